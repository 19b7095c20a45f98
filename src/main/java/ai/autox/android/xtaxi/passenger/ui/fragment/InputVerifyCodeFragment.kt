/*
 * Shows a four-box numeric code entry for a phone number passed in the arguments and submits the
 * joined code through the activity-shared LoginViewModel. initViewCreated reads the phone text,
 * observes loginLiveData to open the main or refuse screen or show an error state, and observes
 * countDownLiveData to switch the resend label between a countdown and a clickable state.
 * setInputRule adds watchers that move focus to the first empty box and enable login only when the
 * joined code has four characters, and key listeners on boxes 2 to 4 that step back on delete. The
 * view getters call requireView, so they work only while the fragment's view exists.
 */
package ai.autox.android.xtaxi.passenger.ui.fragment

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.bean.map.status.StatusCode
import ai.autox.android.xtaxi.passenger.control.viewmodel.LoginViewModel
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter

class InputVerifyCodeFragment : BaseFragment() {

    companion object {

        const val KEY_PHONE = "key_code"
        /**
         * Stores the given string under KEY_PHONE; initViewCreated reads it back as the phone text
         * for the title, login and resend requests.
         */
        fun newInstance(url: String): InputVerifyCodeFragment {
            val args = Bundle()
            args.putString(KEY_PHONE, url)
            val fragment = InputVerifyCodeFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Null when the arguments hold no KEY_PHONE value; login and resend clicks then do nothing,
     * since both run only inside phoneText?.let.
     */
    private var phoneText: String? = null

    // The views of fragment_verify_code, looked up in this fragment's view.
    private val tv_tip get() = requireView().findViewById<TextView>(R.id.tv_tip)
    private val tv_resend get() = requireView().findViewById<TextView>(R.id.tv_resend)
    private val tv_phone_error get() = requireView().findViewById<TextView>(R.id.tv_phone_error)
    private val back get() = requireView().findViewById<View>(R.id.back)
    private val btn_login get() = requireView().findViewById<View>(R.id.btn_login)
    private val et_input1 get() = requireView().findViewById<EditText>(R.id.et_input1)
    private val et_input2 get() = requireView().findViewById<EditText>(R.id.et_input2)
    private val et_input3 get() = requireView().findViewById<EditText>(R.id.et_input3)
    private val et_input4 get() = requireView().findViewById<EditText>(R.id.et_input4)

    /**
     * Scoped to the activity, so other fragments of the same activity get this same instance, and
     * its LiveData may already hold a value when observed here.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    }

    /**
     * The resend click handler compares the label with this text to tell whether the countdown is
     * over.
     */
    private val TEXT_RESEND: String by lazy {
        basicContext.getString(R.string.verify_code_send)
    }

    /**
     * Format string that each countdown value from countDownLiveData is put into.
     */
    private val TEXT_COUNT_DOWN by lazy {
        basicContext.getString(R.string.verify_code_count_down)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.fragment_verify_code, container, false)

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let { bundle ->
            phoneText = bundle.getString(KEY_PHONE)
        }
        // A non-null Boolean in data means a login result: true opens the main activity and
        // finishes this one, false calls ResContext.finishAllActivity and then opens the refuse
        // screen. Null data goes to the error branch.
        loginViewModel.loginLiveData.observe(viewLifecycleOwner) { liveData ->
            (liveData.data as Boolean?)?.let {
                if (it) {
                    ARouter.getInstance()
                        .build("/taxi/main_activity")
                        .navigation(activity)
                    activity?.finish()
                } else {
                    ResContext.finishAllActivity()
                    ARouter.getInstance()
                        .build("/login/refuseactivity")
                        .navigation(activity)
                }
            } ?: run {
                // An error is shown only if StatusCode.isLocalErr is false for the code and a
                // message exists; the error tip stays until the next text change in any box hides
                // it.
                if (!StatusCode.isLocalErr(liveData.errCode) && !liveData.errMsg.isNullOrEmpty()) {
                    ToastUtils.show(liveData.errMsg, 0)
                    setErrorTipsVisible(true)
                }
            }
        }
        setInputStyle()

        val string = if (CountryUtils.isUs()) {
            resources.getString(R.string.verify_code_title_us)
        } else {
            resources.getString(R.string.verify_code_title)
        }
        // String.format puts phoneText into the title's placeholder; a null phoneText prints as
        // "null".
        tv_tip.text = String.format(string, phoneText)

        back.setOnClickListener {
            pop()
        }

        // Starts disabled; the afterTextChanged watchers enable it once the joined code is four
        // characters long.
        btn_login.isEnabled = false
        btn_login.setOnClickListener {
            phoneText?.let {
                loginViewModel.login(it, inputCode)
            }
        }
        setInputRule()

        tv_resend.setOnClickListener {
            // Acts only when the label equals TEXT_RESEND, so taps while the countdown text is
            // shown do nothing.
            if (TEXT_RESEND == tv_resend.text.toString()) {
                // Each setText fires that box's watcher, which disables login and hides the error
                // tip, before focus goes back to the first box.
                et_input1.setText("")
                et_input2.setText("")
                et_input3.setText("")
                et_input4.setText("")
                et_input1.requestFocus()
                //重新请求验证码接口
                phoneText?.let {
                    // Any response code other than 10000, and any error, shows the same network
                    // failure toast.
                    loginViewModel.reqVerificationCode(it).subscribe({ baseResponse ->
                        if (baseResponse.code != 10000) {
                            ToastUtils.show(getString(R.string.toast_operation_failed_network))
                        }
                    }, { e ->
                        ToastUtils.show(getString(R.string.toast_operation_failed_network))
                    }).apply { autoDispose() }
                }
            }
        }
        tv_resend.text = resources.getString(R.string.verify_code_send)
        loginViewModel.countDownLiveData.observe(viewLifecycleOwner) {
            // Only -1 enables the label and shows TEXT_RESEND; any other value, null included, is
            // formatted into TEXT_COUNT_DOWN and disables it, so 30 shows the countdown text with
            // 30.
            if (it != null && it == -1) {
                tv_resend.isEnabled = true
                tv_resend.text = TEXT_RESEND
            } else {
                tv_resend.isEnabled = false
                tv_resend.text = String.format(TEXT_COUNT_DOWN, it)
            }
        }

        showSoftKeyboard()
    }

    private fun setInputStyle() {
        et_input1.inputType = EditorInfo.TYPE_CLASS_NUMBER
        et_input2.inputType = EditorInfo.TYPE_CLASS_NUMBER
        et_input3.inputType = EditorInfo.TYPE_CLASS_NUMBER
        et_input4.inputType = EditorInfo.TYPE_CLASS_NUMBER
    }

    private fun setInputRule() {
        et_input1.requestFocus()
        // In onTextChanged, count is the number of characters just inserted: typing one digit
        // gives 1, a deletion gives 0.
        et_input1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                resetFocus(count, et_input1)
            }

            override fun afterTextChanged(s: Editable?) {
                // The check is on the joined length, not on each box, so it depends on all four
                // boxes together.
                btn_login.isEnabled = inputCode.length == 4
                setErrorTipsVisible(false)
            }
        })

        et_input2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                resetFocus(count, et_input2)
            }

            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = inputCode.length == 4
                setErrorTipsVisible(false)
            }
        })

        et_input3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unlike the other boxes, the third box's watcher also clears focus from the first
                // box.
                et_input1.clearFocus()
                et_input3.isActivated = count == 1
                resetFocus(count, et_input3)
            }

            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = inputCode.length == 4
                setErrorTipsVisible(false)
            }
        })

        et_input4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                resetFocus(count, et_input4)
            }

            override fun afterTextChanged(s: Editable?) {
                btn_login.isEnabled = inputCode.length == 4
                setErrorTipsVisible(false)
            }
        })

        // Delete pressed in an already empty fourth box clears and focuses the third box and
        // consumes the event; otherwise false lets the EditText handle the key. The first box has
        // no such listener.
        et_input4.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (et_input4.text?.length == 0) {
                    et_input3.setText("")
                    et_input3.requestFocus()
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }

        et_input3.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (et_input3.text?.length == 0) {
                    et_input2.setText("")
                    et_input2.requestFocus()
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }

        et_input2.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                if (et_input2.text?.length == 0) {
                    et_input1.setText("")
                    et_input1.requestFocus()
                    return@setOnKeyListener true
                }
            }

            return@setOnKeyListener false
        }
    }

    /**
     * true shows tv_phone_error and marks all four boxes selected; false hides it and unmarks
     * them. Every watcher calls this with false after each text change.
     */
    private fun setErrorTipsVisible(bool: Boolean) {
        if (bool) {
            tv_phone_error.visibility = View.VISIBLE

            et_input1.isSelected = true
            et_input2.isSelected = true
            et_input3.isSelected = true
            et_input4.isSelected = true
        } else {
            tv_phone_error.visibility = View.GONE

            et_input1.isSelected = false
            et_input2.isSelected = false
            et_input3.isSelected = false
            et_input4.isSelected = false
        }
    }

    /**
     * Marks the changed box activated only when exactly one character was inserted, then focuses
     * the first empty box in order 1 to 4. Example: boxes 1 and 2 filled, a digit typed into 3
     * moves focus to 4. If all boxes are filled, or count is 0 as on a deletion, focus stays where
     * it is.
     */
    private fun resetFocus(count: Int, view: View) {
        view.isActivated = count == 1
        if (count == 1) {
            if (et_input1.text?.length == 0) {
                et_input1.requestFocus()
                return
            }
            if (et_input2.text?.length == 0) {
                et_input2.requestFocus()
                return
            }
            if (et_input3.text?.length == 0) {
                et_input3.requestFocus()
                return
            }
            if (et_input4.text?.length == 0) {
                et_input4.requestFocus()
                return
            }
        }
    }

    /**
     * Joins the four boxes in order, so digits 1, 2, 3, 4 give "1234"; the leading "" makes the
     * result a String built by concatenation.
     */
    private val inputCode: String
        get() = "" + et_input1.text + et_input2.text + et_input3.text + et_input4.text

    private fun showSoftKeyboard() {
        // Runs 100 ms later on the current thread's looper and returns quietly if the view or
        // activity is gone by then.
        Handler().postDelayed({
            val input = view?.findViewById<EditText>(R.id.et_input1) ?: return@postDelayed
            val inputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return@postDelayed

            inputMethodManager.showSoftInput(input, 0)
        }, 100)
    }

}
