/*
 * Fetches surrounding camera images through MapApi and shows them in a pager, with a title that
 * follows each page's camera position and an error view when the request fails. inflateView sets
 * _binding, then initViewCreated styles the status bar, starts the request in initView and wires
 * the back button. The request's disposable and _binding are shared state: onDestroyView runs
 * backAction, cancels the request and clears _binding, so the async callbacks read _binding
 * defensively.
 */
package ai.autox.android.xtaxi.passenger.order.ui.fragment

import ai.autox.android.xtaxi.core.utils.StatusBarUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.BaseFragment
import ai.autox.android.xtaxi.passenger.order.R
import ai.autox.android.xtaxi.passenger.order.databinding.FragmentPictureBinding
import ai.autox.android.xtaxi.passenger.order.ui.view.banner.CustomPagerAdapter
import ai.autox.android.xtaxi.passenger.retrofitapi.map.MapApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private const val TAG = "PictureFragment"

/**
 * [backAction] defaults to nothing for the fragment the system rebuilds after recreation, which
 * needs a no-argument constructor and cannot restore the callback.
 */
class PictureFragment(private val backAction: () -> Unit = {}) : BaseFragment() {
    private var _binding: FragmentPictureBinding? = null
    // Throws IllegalStateException if read before inflateView or after onDestroyView clears
    // _binding.
    private val binding get() = checkNotNull(_binding)
    private var disposable: Disposable? = null

    companion object {
        fun newInstance(backAction: () -> Unit) =
            PictureFragment(backAction).apply {
                // Arguments are set to an empty bundle; no values are passed through it.
                arguments = Bundle().apply {
                }
            }
    }

    override fun getFragmentName(): String {
        return "PictureFragment"
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?): View {
        _binding = FragmentPictureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun initViewCreated(view: View, savedInstanceState: Bundle?) {
        StatusBarUtils.initStatusBar(binding.root)
        initView(view)
        initListener()
    }

    private fun initView(view: View){
        // Cancels any earlier request first, so at most one subscription can update these views.
        onDispose()
        disposable = MapApi.service.getSurroundingImg().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ it ->
            if (it.code == 40012) {
                ToastUtils.show(basicContext.getString(R.string.toast_network_failed))
            }
            // A response with code 40012 shows the network toast but still falls through here,
            // hiding the error view and filling the pager from whatever content came back.
            isShowError(false)
            _binding?.viewPager?.apply {
                // Sorting by camera_position keeps images and positions in the same order, so
                // location[i] describes page i; images with a null position sort first and map to
                // 0.
                val sortContent = it.content?.images?.sortedBy { it.camera_position }
                val location = sortContent?.map { it.camera_position?:0 } ?: arrayListOf()
                // Sets the title for the first page, e.g. sorted positions [2, 3] give the front
                // title; 0 or any value outside 1..3 leaves the title unchanged.
                when(location.getOrNull(0)) {
                    1 -> {
                        binding.surroundingTitle.text = getString(R.string.find_robotaxi_left)
                    }
                    2 -> {
                        binding.surroundingTitle.text = getString(R.string.find_robotaxi_front)
                    }
                    3 -> {
                        binding.surroundingTitle.text = getString(R.string.find_robotaxi_right)
                    }
                    else -> {
                    }
                }
                // A missing uri becomes an empty string rather than being dropped, so images stays
                // the same length as location.
                val images = sortContent?.map { it.uri?:""} ?: arrayListOf()
                val adapter = CustomPagerAdapter(images)
                offscreenPageLimit = 3
                setAdapter(adapter)
                // Indexes location by page, which holds only while the adapter shows exactly one
                // page per entry in images.
                _binding?.circleIndicatorView?.onPageChangeCallBack = { position ->
                    when(location[position]) {
                        1 -> {
                            binding.surroundingTitle.text = getString(R.string.find_robotaxi_left)
                        }
                        2 -> {
                            binding.surroundingTitle.text = getString(R.string.find_robotaxi_front)
                        }
                        3 -> {
                            binding.surroundingTitle.text = getString(R.string.find_robotaxi_right)
                        }
                        else -> {
                        }
                    }
                }
                _binding?.circleIndicatorView?.setViewPager(this)
            }
        }, {
            ALog.i(TAG, "getSurroundingImg error:$it")
            ToastUtils.show(basicContext.getString(R.string.toast_network_failed))
            // Shows the error image and tip instead of the pager content; the old adapter, if any,
            // is left in place.
            isShowError(true)
        })

    }

    private fun isShowError(isError: Boolean) {
        // The request can finish after onDestroyView, so this returns instead of failing in
        // binding.
        if (_binding == null) {
            return
        }
        if (isError) {
            binding.errorImg.visibility = View.VISIBLE
            binding.errorTip.visibility = View.VISIBLE
        } else {
            binding.errorImg.visibility = View.GONE
            binding.errorTip.visibility = View.GONE
        }
    }

    private fun initListener(){
        binding.pageBack.setOnDupClickListener {
            pop()
        }
    }

    private fun onDispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        return super.onBackPressedSupport()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view destruction, before the pending request is cancelled.
        backAction.invoke()
        onDispose()
        _binding = null
    }
}
