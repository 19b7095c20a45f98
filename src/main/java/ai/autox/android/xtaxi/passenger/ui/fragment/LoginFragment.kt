/*
 * Runs the phone-number login screen: the number field formats digits into space-separated groups
 * as the user types, and enables the get-code button once enough digits are present. The privacy
 * checkbox (iv_rb) is toggled by a throttled click handler and also by two privacyViewModel
 * LiveData observers, so its selected state is shared among all three. forward() checks the number
 * and the privacy state, requests a verification code through loginViewModel, and opens
 * InputVerifyCodeFragment on success. animationSetPrivacy is loaded in initViewCreated, played by
 * forward() and released in onDestroyView.
 */
package ai.autox.android.xtaxi.passenger.ui.fragment

import ai.autox.android.xtaxi.core.utils.SpannableUtil
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.control.viewmodel.LoginViewModel
import ai.autox.android.xtaxi.passenger.control.viewmodel.PrivacyDialogViewModel
import ai.autox.android.xtaxi.passenger.login.R
import ai.autox.android.xtaxi.passenger.ui.view.CustomProgressDialog
import ai.autox.android.xtaxi.passenger.ui.view.XTaxiGeneralButton
import ai.autox.android.xtaxi.passenger.utils.CountryUtils
import ai.autox.android.xtaxi.passenger.utils.ToastUtils

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import java.util.regex.Pattern

import kotlin.LazyThreadSafetyMode

class LoginFragment : BaseFragment() {

    companion object {
        /**
         * Minimum gap in milliseconds between two accepted clicks on the privacy checkbox.
         */
        const val TIME_INTERVAL = 1000L

        /**
         * These are read once, when the companion object is first initialized, and keep those
         * values unless reassigned; click handlers read them at click time.
         */
        var URL_AGREEMENT = CountryUtils.getCountryAgreement()
        var URL_PRIVACY = CountryUtils.getCountryPrivacy()
        var URL_PLATFORM_SERVICE = CountryUtils.getCountryService()
    }

    private var animationSetPrivacy: AnimationSet? = null

    /**
     * Time of the last accepted checkbox click; starting at zero lets the first click through.
     */
    private var mLastClickTime = 0L

    /**
     * Bound to the activity and built on first access; both the success and error paths of the
     * code request cancel it.
     */
    private val progressDialog by lazy(LazyThreadSafetyMode.NONE) {
        CustomProgressDialog.createLoadingDialog(
            requireActivity(),
            getString(R.string.login_verify_code_sending)
        )
    }

    /**
     * Scoped to the activity, so fragments in the same activity share this instance.
     */
    private val loginViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LoginViewModel::class.java)
    }

    private val privacyViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity()).get(PrivacyDialogViewModel::class.java)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(
            R.layout.fragment_new_login,
            container, false
        )
    }

    /**
     * Releases the dialog and the animation, and drops the reference so a recreated view loads its
     * animation afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        progressDialog.cancel()
        animationSetPrivacy?.cancel()
        animationSetPrivacy = null
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        setSwipeBackEnable(false)
        view.findViewById<AppCompatImageView>(R.id.iv_rb).setOnClickListener {
            // Clicks at 5000 ms and 5600 ms: the second is ignored because 600 < 1000. An accepted
            // click unticks a ticked box; otherwise it ticks only if the phone already passed the
            // privacy check, else checkRegistered reports back through the observers below.
            val nowTime = System.currentTimeMillis()
            if (nowTime - mLastClickTime < TIME_INTERVAL) {
                return@setOnClickListener
            }
            mLastClickTime = nowTime
            if (view.findViewById<AppCompatImageView>(R.id.iv_rb).isSelected) {
                view.findViewById<AppCompatImageView>(R.id.iv_rb).setSelected(false)
            } else {
                if (privacyViewModel.hasPrivacyPassCheck(phoneText)) {
                    view.findViewById<AppCompatImageView>(R.id.iv_rb).setSelected(true)
                } else {
                    privacyViewModel.checkRegistered(phoneText)
                }
            }
        }
        initPrivacy()
        // Stays disabled until the text watcher counts enough digits.
        view.findViewById<XTaxiGeneralButton>(R.id.bt_get_code).isEnabled = false
        view.findViewById<XTaxiGeneralButton>(R.id.bt_get_code).setOnClickListener { forward() }
        privacyViewModel.passCheck.observe(viewLifecycleOwner) {
            view.findViewById<AppCompatImageView>(R.id.iv_rb).setSelected(it)
        }
        // True opens PrivacyFragment with the agreement URL; false ticks the box directly.
        privacyViewModel.showPrivacyDialogLiveData.observe(viewLifecycleOwner) {
            if (it) {
                start(PrivacyFragment.newInstance(URL_AGREEMENT))
            } else {
                view.findViewById<AppCompatImageView>(R.id.iv_rb).setSelected(true)
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_phone_error).setVisibility(View.GONE)

        // Each setter replaces the type set before it; setRawInputType then reports number with
        // the decimal flag while keeping the key listener from the TYPE_CLASS_NUMBER assignment.
        view.findViewById<AppCompatEditText>(R.id.et_phone).inputType = InputType.TYPE_NULL
        view.findViewById<AppCompatEditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_TEXT
        view.findViewById<AppCompatEditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_PHONE
        view.findViewById<AppCompatEditText>(R.id.et_phone).inputType = InputType.TYPE_CLASS_NUMBER
        view.findViewById<AppCompatEditText>(R.id.et_phone)
            .setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        view.findViewById<AppCompatEditText>(R.id.et_phone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int, i1: Int,
                i2: Int
            ) {
                view.findViewById<AppCompatTextView>(R.id.tv_phone_error).setVisibility(View.GONE)
            }

            // i2 is the number of characters just inserted, so 0 means a deletion and 1 means one
            // typed character. k counts digits only, ignoring spaces. Each setText below re-enters
            // this watcher with the new text.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (charSequence == null) return
                val receiverNum = charSequence.toString()
                val receiverNumber = receiverNum.replace(" ", "")
                val k = receiverNumber.length
                view.findViewById<XTaxiGeneralButton>(R.id.bt_get_code)
                    .isEnabled = k >= CountryUtils.getPhoneLength()
                val length = charSequence.length
                // Deleting the trailing space of "138 " leaves length 3, so the digit before it is
                // also dropped, giving "13"; the same happens at spaceLoc.
                if (i2 == 0) {// 删除数据 即 before= 1 ,count = 0
                    // 删除至第3位或 spaceLoc 位时需要进行空格处理
                    if (length == 3 || length == spaceLoc) {
                        val content = charSequence.substring(0, length - 1)
                        view.findViewById<AppCompatEditText>(R.id.et_phone)
                            .setText(content)
                        view.findViewById<AppCompatEditText>(R.id.et_phone).setSelection(
                            view.findViewById<AppCompatEditText>(R.id.et_phone).text.toString().length
                        )
                    }
                } else if (i2 == 1) {// 新增数据 before= 0,count = 1
                    // 输入三位，前三位后都需要增添空格进行分割
                    if (length == 3 || length == spaceLoc) {
                        view.findViewById<AppCompatEditText>(R.id.et_phone)
                            .setText("$receiverNum ")
                        view.findViewById<AppCompatEditText>(R.id.et_phone).setSelection(
                            view.findViewById<AppCompatEditText>(R.id.et_phone).text.toString().length
                        )
                    }
                }
                // Covers pasted or unformatted input. For "13812345678", inserting at 3 gives "138
                // 12345678", and inserting at 8 gives "138 1234 5678". Once both spaces are in
                // place, the re-entered call skips this block.
                if (k >= CountryUtils.getPhoneLength()) {
                    // 新增手机号方式填写手机号时
                    if (charSequence[3] != ' ' || charSequence[spaceLoc] != ' ') {
                        val resultReceiverNumber = StringBuilder(receiverNumber)
                        resultReceiverNumber.insert(3, " ")
                        resultReceiverNumber.insert(spaceLoc, " ")
                        view.findViewById<AppCompatEditText>(R.id.et_phone)
                            .setText(resultReceiverNumber.toString())
                        view.findViewById<AppCompatEditText>(R.id.et_phone).setSelection(
                            view.findViewById<AppCompatEditText>(R.id.et_phone).text.toString().length
                        )
                    }
                }
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })

        // Caps the formatted length, spaces included: 12 fits 3+3+4 digits with two spaces, and 13
        // fits 3+4+4 digits with two spaces.
        if (CountryUtils.isUs) {
            view.findViewById<AppCompatEditText>(R.id.et_phone).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(12))
        } else {
            view.findViewById<AppCompatEditText>(R.id.et_phone).filters =
                arrayOf<InputFilter>(InputFilter.LengthFilter(13))
        }

        val animation = AnimationUtils.loadAnimation(activity, R.anim.unselect_priacy_anim)
        // The cast needs the animation resource's root to be a set, or it throws
        // ClassCastException.
        animationSetPrivacy = animation as AnimationSet
        // Tapping the background clears focus from the number field and hides the soft keyboard.
        view.findViewById<ConstraintLayout>(R.id.cl_login).setOnClickListener {
            view.findViewById<AppCompatEditText>(R.id.et_phone).clearFocus()
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }

        view.findViewById<AppCompatTextView>(R.id.area_code).setText(CountryUtils.getCountryCode())
    }

    /**
     * Index of the second space in the formatted number: "123 456 " puts it at 7 and "138 1234 "
     * at 8.
     */
    private val spaceLoc get() = if (CountryUtils.isUs) 7 else 8

    /**
     * Strips the formatting spaces; view!! throws if this is read while the fragment has no view.
     */
    private val phoneText get() = view!!.findViewById<AppCompatEditText>(R.id.et_phone)
        .editableText.toString().replace(" ", "")

    /**
     * Has three outcomes: show the format error, request a code when privacy is passed or ticked,
     * or play the animation on the checkbox and privacy text.
     */
    private fun forward() {
        val phoneText = this.phoneText
        if (!isMatcher(phoneText)) {
            view!!.findViewById<AppCompatTextView>(R.id.tv_phone_error)
                .setVisibility(View.VISIBLE)
        } else if (privacyViewModel.hasPrivacyPassCheck(phoneText) || view!!.findViewById<AppCompatImageView>(
                R.id.iv_rb
            ).isSelected
        ) {
            progressDialog.show()
            loginViewModel.reqVerificationCode(phoneText)
                .subscribe({
                    progressDialog.cancel()
                    if (it.code == 10000) {
                        start(InputVerifyCodeFragment.newInstance(phoneText))
                    }
                }, {
                    ToastUtils.show(getString(R.string.toast_operation_failed_network))
                    progressDialog.cancel()
                }).autoDispose()
        } else {
            view!!.findViewById<AppCompatImageView>(R.id.iv_rb)
                .startAnimation(animationSetPrivacy)
            view!!.findViewById<AppCompatTextView>(R.id.tv_privacy)
                .startAnimation(animationSetPrivacy)
        }
    }

    /**
     * check phone before get code
     */
    private fun isMatcher(phoneNum: CharSequence): Boolean {
        // US numbers skip the check. Otherwise find() looks for 1, then a digit from 3 to 9, then
        // nine digits, anywhere in the text: "13812345678" passes and "12812345678" fails.
        if (CountryUtils.isUs) return true
        val pattern = Pattern.compile("[1][3456789][0-9]{9}")
        val matcher = pattern.matcher(phoneNum)
        return matcher.find()
    }


    /**
     * Builds the consent sentence from the login_privacy string array. Each part that contains one
     * of the three protocol titles becomes a clickable span that opens NewProtocolFragment with
     * the matching URL, and other parts are plain text. The titles are tested in order, so a part
     * containing two titles links to the first one matched.
     */
    private fun initPrivacy() {
        var builder: SpannableUtil
        val privacyArr = resources.getStringArray(R.array.login_privacy)
        builder = SpannableUtil.newInstance()
        val informProtocol = resources.getString(R.string.login_informed_consent)
        val privacyProtocol = resources.getString(R.string.login_privacy)
        val platformProtocol = resources.getString(R.string.login_platform_service)
        for (str in privacyArr) {
            if (str.contains(informProtocol)) {
                builder.append(str, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        start(NewProtocolFragment.newInstance(URL_AGREEMENT))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        // Keeps the default link styling but removes the underline.
                        ds.isUnderlineText = false
                    }
                })
            } else if (str.contains(privacyProtocol)) {
                builder.append(str, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        start(NewProtocolFragment.newInstance(URL_PRIVACY))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                })
            } else if (str.contains(platformProtocol)) {
                builder.append(str, object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        start(NewProtocolFragment.newInstance(URL_PLATFORM_SERVICE))
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                })
            } else {
                builder.append(str)
            }

        }
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        view!!.findViewById<AppCompatTextView>(R.id.tv_privacy)
            .setMovementMethod(LinkMovementMethod.getInstance())
        view!!.findViewById<AppCompatTextView>(R.id.tv_privacy).text = builder.build()
    }


}
