/*
 * Runs an active voice call in a full-screen dialog that cannot be cancelled, bound to
 * VoiceCallService. onCreate starts the service with the order id and call info, then binds to it;
 * once connected, the service's call status drives the status text and the network-quality hint,
 * and its speaker state sets the speaker button. A headset receiver, seeded from the wired-headset
 * state, turns the speaker button off while a headset is in. Hanging up unbinds and stops the
 * service, clears the calling flag in CustomerService, then dismisses. Any other dismiss made
 * while the call is still marked as calling hands the call to the service's zoomOut.
 */
package ai.autox.android.xtaxi.passenger.customer.view.fragment

import ai.autox.android.xtaxi.core.common.databinding.DialogCenterBinding
import ai.autox.android.xtaxi.core.servicemanager.ServiceManager
import ai.autox.android.xtaxi.passenger.api.customer.CustomerService
import ai.autox.android.xtaxi.passenger.constant.Constants
import ai.autox.android.xtaxi.passenger.customer.R
import ai.autox.android.xtaxi.passenger.customer.common.checkFloatPermission
import ai.autox.android.xtaxi.passenger.customer.common.getCarCountDownStr
import ai.autox.android.xtaxi.passenger.customer.common.requestFloatPermission
import ai.autox.android.xtaxi.passenger.customer.databinding.FragmentVoiceCallBinding
import ai.autox.android.xtaxi.passenger.customer.receiver.HeadSetReceiver
import ai.autox.android.xtaxi.passenger.customer.service.VoiceCallService
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.ui.view.CustomDialogFragment
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.Job

private const val TAG = "VoiceCallFragment"

class VoiceCallFragment : DialogFragment() {

    companion object {
        /**
         * Either argument may be null; it is stored as a null extra and passed on to the service
         * unchanged.
         */
        fun newInstance(orderId: String? = null, callInfo: String? = null): VoiceCallFragment {
            val args = Bundle()
            args.putString("key_order_id", orderId)
            args.putString("key_call_info", callInfo)
            val fragment = VoiceCallFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var job: Job? = null
    private var _binding: FragmentVoiceCallBinding? = null
    private val binding get() = _binding!!
    private var animationDrawable: AnimationDrawable? = null
    private var headSetReceiver: HeadSetReceiver? = null
    /**
     * Guards unbindService, so the connection is unbound only once, from either hangup or
     * onDestroy.
     */
    private var serviceBound = false
    private var voiceCallService: VoiceCallService? = null
    /**
     * Set in onAttach; used as the host for the confirmation dialogs.
     */
    private lateinit var ctx: SupportActivity
    /**
     * Request code for the overlay-permission screen; onActivityResult matches on it.
     */
    internal val requestCode = 1024

    /**
     * Built lazily on first use in onCreate, after onAttach, so the context exists. The same
     * Intent is later used to stop the service.
     */
    private val intent: Intent by lazy { Intent(context, VoiceCallService::class.java) }
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            // The service is bound within the app, so the binder is cast straight to LocalBinder
            // to reach the service instance.
            val binder = iBinder as VoiceCallService.LocalBinder
            voiceCallService = binder.getService()
            initCallStatusObserver()
            // Speaker setup runs after the status observer, once the service reference is set, so
            // the service's own speaker state decides the button.
            initSpeaker()
            serviceBound = true
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            // Only the flag is cleared; the stale service reference stays in the field.
            serviceBound = false
        }
    }

    /**
     * Fragment跟activity产生关联后 会回调该函数(可用于获取activity实例)
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a SupportActivity; any other host throws ClassCastException here.
        ctx = context as SupportActivity
    }

    private fun initSpeaker() {
        if (voiceCallService?.isSpeakerOn() == true) {
            openSpeaker()
        } else {
            closeSpeaker()
        }
        // Re-emit the headset state so the unavailable icon and hint stay while a headset is in.
        headSetReceiver?.isHeadSet?.let { it.value = it.value }
    }

    private fun initCallStatusObserver() {
        if (voiceCallService?.callStatus?.value != Constants.CALL_CONNECT) {
            callSuccess()
        }
        // Call status codes reported by VoiceCallService
        voiceCallService?.callStatus?.observe(viewLifecycleOwner) { status ->
            when (status) {
                Constants.CALL_SUCCESS -> {
                    callSuccess()
                }
                // Quality levels map to three UI states: unknown, excellent and good hide the
                // hint; poor and bad show the first warning; very bad and down show the second
                // warning.
                Constants.QUALITY_UNKNOWN, Constants.QUALITY_EXCELLENT, Constants.QUALITY_GOOD -> {
                    binding.errorHint.visibility = View.INVISIBLE
                }
                Constants.QUALITY_POOR, Constants.QUALITY_BAD -> {
                    binding.errorHint.text = getString(R.string.voice_call_network_exception1)
                    binding.errorHint.visibility = View.VISIBLE
                }
                Constants.QUALITY_VBAD, Constants.QUALITY_DOWN -> {
                    binding.errorHint.text = getString(R.string.voice_call_network_exception2)
                    binding.errorHint.visibility = View.VISIBLE
                }
                // A call ended by the service shows a toast before the shared hang-up path; a
                // network error hangs up silently.
                Constants.CALL_FINISH -> {
                    ToastUtils.show(getString(R.string.voice_call_call_ended))
                    hangup()
                }
                Constants.CALL_NETWORK_ERROR -> {
                    hangup()
                }
                else -> {
                    binding.errorHint.visibility = View.INVISIBLE
                }
            }
        }
    }

    private fun callSuccess() {
        // This replaces the animated background that initView started with the static in-call
        // image.
        binding.stateImage.background = AppCompatResources.getDrawable(requireActivity(), R.drawable.on_the_phone)
        _binding?.stateHint?.post {
            // Shows the formatted elapsed time at once, and the callback below keeps it updated.
            // Both go through post, so the text is set on the UI thread, and _binding?. skips the
            // update once the view is gone.
            _binding?.stateHint?.text = voiceCallService?.callTime?.let { getCarCountDownStr(it) }
        }
        voiceCallService?.onTimeUpdate = {
            _binding?.stateHint?.post {
                _binding?.stateHint?.text = it
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen dialog style; it must be set in onCreate, before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.Dialog_FullScreen)
        // Started from onCreate rather than from a view callback, so the call starts before any
        // layout exists and keeps running if the view is recreated.
        startVoiceCallService()
    }

    private fun startVoiceCallService() {
        intent.putExtra("key_order_id", arguments?.getString("key_order_id"))
        intent.putExtra("key_call_info", arguments?.getString("key_call_info"))
        // From Android O on, a background app must use startForegroundService for the service to
        // be allowed to run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.startForegroundService(intent)
        } else {
            activity?.startService(intent)
        }
        // BIND_AUTO_CREATE creates the service if starting it has not already done so.
        activity?.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        // Set as soon as bindService is called, so unbindService unbinds even when
        // onServiceConnected never fired.
        serviceBound = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With these two settings, Back and taps outside the dialog cannot close the call; only
        // the buttons, the status observer or the permission flow can.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        _binding = FragmentVoiceCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: the receiver must exist before initObserver observes it, and openSpeaker
        // sets the default icon that the headset observer may then override.
        initView()
        initReceiver()
        initListener()
        openSpeaker()
        initObserver()
    }

    private fun initView() {
        // The layout's state image background must be an AnimationDrawable for this cast to work.
        animationDrawable = binding.stateImage.background as AnimationDrawable
        animationDrawable?.start()
    }

    private fun initReceiver() {
        headSetReceiver = HeadSetReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG)
        // Bluetooth headset connection changes, which the wired-plug action does not cover.
        intentFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")
        // Registered on the activity, so it must be unregistered there in onDestroyView.
        activity?.registerReceiver(headSetReceiver, intentFilter)
    }

    private fun initObserver() {
        headSetReceiver?.isHeadSet?.observe(viewLifecycleOwner) {
            // With a headset in, the speaker is deactivated and shown as unavailable. Without one,
            // the icon follows isSelected, so the earlier on/off choice comes back when the
            // headset is removed.
            if (it == true) {
                binding.speaker.isActivated = false
                binding.speaker.setImageResource(R.mipmap.ic_speaker_unavailable)
                binding.speakerHint.text = getString(R.string.voice_call_speaker_off)
            } else {
                binding.speaker.isActivated = true
                if (binding.speaker.isSelected) {
                    binding.speaker.setImageResource(R.mipmap.ic_speaker_wave)
                    binding.speakerHint.text = getString(R.string.voice_call_speaker_on)
                } else {
                    binding.speaker.setImageResource(R.mipmap.ic_speaker_close)
                    binding.speakerHint.text = getString(R.string.voice_call_speaker_off)
                }
            }
        }
        // Seeds the state with the wired headset only; Bluetooth is picked up only when the
        // receiver gets a broadcast.
        headSetReceiver?.isHeadSet?.value = isHeadSet()
    }

    private fun isHeadSet(): Boolean {
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn
    }

    private fun initListener() {
        binding.zoomOut.setOnClickListener {
            // Without overlay permission, a prompt offers the settings screen or cancel. Cancel
            // still dismisses, and dismiss then zooms the call out if it is still active. With
            // permission, dismiss alone shrinks the call.
            if (!checkFloatPermission(requireActivity())) {
                CustomDialogFragment(ctx) { dialog, it ->
                    val binding = it as? DialogCenterBinding
                    binding?.title?.text = getString(R.string.voice_call_setting_tips)
                    binding?.content?.visibility = View.GONE
                    binding?.ok?.text = getString(R.string.voice_call_setting)
                    binding?.ok?.setOnClickListener {
                        // The result comes back in onActivityResult, which dismisses the dialog
                        // whatever the result code.
                        requestFloatPermission(this@VoiceCallFragment.requireActivity(), requestCode)
                        dialog.dismissDialog()
                    }
                    binding?.cancel?.setOnClickListener {
                        this@VoiceCallFragment.dismiss()
                        dialog.dismissDialog()
                    }
                }.show()
            } else {
                dismiss()
            }
        }

        binding.hangUp.setOnClickListener {
            CustomDialogFragment(ctx) { dialog, it ->
                val binding = it as? DialogCenterBinding
                binding?.title?.text = getString(R.string.voice_call_hang_up)
                binding?.content?.visibility = View.GONE
                binding?.ok?.setOnClickListener {
                    // Hang-up is confirmed first; the call is only ended after the OK tap.
                    hangup()
                    dialog.dismissDialog()
                }
                binding?.cancel?.setOnClickListener {
                    dialog.dismissDialog()
                }
            }.show()
        }

        binding.speaker.setOnClickListener {
            // isActivated is false only while the headset observer sees a headset; isSelected
            // holds the speaker's on/off state.
            if (!binding.speaker.isActivated) {
                ToastUtils.show(getString(R.string.voice_call_speaker_unavailable))
                return@setOnClickListener
            }
            if (binding.speaker.isSelected) {
                closeSpeaker()
            } else {
                openSpeaker()
            }
        }
    }

    internal fun hangup() {
        // The order matters: unbind and stop the service, then clear the calling flag before
        // dismiss, so dismiss's isCalling check is false and no zoom-out starts.
        unbindService()
        activity?.stopService(intent)
        ServiceManager.getInstance().getService(CustomerService::class.java).setCalling(false)
        dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The serviceBound guard makes this a no-op if hangup has already unbound.
        unbindService()
    }

    private fun unbindService() {
        job?.cancel()
        if (serviceBound) {
            activity?.unbindService(connection)
            serviceBound = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registerReceiver in initReceiver for each view that is created.
        activity?.unregisterReceiver(headSetReceiver)
        _binding = null
        // Stops the animation frames, which initView started.
        animationDrawable?.stop()
        animationDrawable = null
    }

    private fun openSpeaker() {
        // isSelected records the speaker as on; the headset observer and the click listener read
        // it back.
        binding.speaker.isSelected = true
        binding.speaker.setImageResource(R.mipmap.ic_speaker_wave)
        binding.speakerHint.text = getString(R.string.voice_call_speaker_on)
        voiceCallService?.openSpeaker()
    }

    private fun closeSpeaker() {
        // Mirrors openSpeaker: the button state, icon and hint are updated first, and the service
        // is told last.
        binding.speaker.isSelected = false
        binding.speaker.setImageResource(R.mipmap.ic_speaker_close)
        binding.speakerHint.text = getString(R.string.voice_call_speaker_off)
        voiceCallService?.closeSpeaker()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any return from the overlay-permission screen dismisses the dialog; the granted or
        // denied result is not checked here.
        if (requestCode == this.requestCode) {
            dismiss()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun dismiss() {
        // super.dismiss runs first, and the zoom-out is only started while CustomerService still
        // reports a call; hangup clears that flag before it gets here.
        super.dismiss()
        if (ServiceManager.getInstance().getService(CustomerService::class.java).isCalling()) {
            voiceCallService?.zoomOut(requireActivity())
        }
        // The fragment reference held by CustomerService is cleared on every dismiss.
        ServiceManager.getInstance().getService(CustomerService::class.java).setVoiceCallFragment(null)
    }
}
