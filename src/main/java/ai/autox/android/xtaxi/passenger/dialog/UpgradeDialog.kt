/*
 * Shows a prompt that cannot be dismissed and, on confirm, starts and binds UpgradeApkService with
 * the APK URL and version, then shows the download progress in the dialog. Once connected, the
 * ServiceConnection registers a listener on the service that swaps the prompt for a progress bar
 * and restores the prompt on cancel or error. The binding state is held in isServiceBound and
 * upgradeApkService, and unbindService clears both together. A lifecycle observer on the host
 * activity asks the service to finish a completed download when the activity starts again, and it
 * is removed on stop or detach.
 */
package ai.autox.android.xtaxi.passenger.dialog

import ai.autox.android.xtaxi.core.common.databinding.DialogUpgradeVersionBinding
import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.core.utils.ResUtils
import ai.autox.android.xtaxi.core.utils.setOnDupClickListener
import ai.autox.android.xtaxi.passenger.R
import ai.autox.android.xtaxi.passenger.fragmentation.SupportActivity
import ai.autox.android.xtaxi.passenger.service.UpgradeApkService
import ai.autox.android.xtaxi.passenger.ui.view.CommonDialog
import ai.autox.android.xtaxi.passenger.utils.ALog
import ai.autox.android.xtaxi.passenger.utils.ToastUtils
import ai.autox.android.xtaxi.passenger.utils.UpgradeVersionUtils
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

private const val TAG = "UpgradeApkDialog"

class UpgradeDialog(
    private val ctx: SupportActivity,
    private val version: String?,
    private val content: String?,
    private val apkUrl: String?,
) : CommonDialog(ctx) {
    /**
     * Assigned in onCreateView, and initView returns early if it is still unset.
     */
    private lateinit var binding : DialogUpgradeVersionBinding

    /** 更新版本-服务  */
    private var upgradeApkService: UpgradeApkService? = null

    /**
     * True only between onServiceConnected and an unbind or disconnect. It decides whether
     * startDownload binds and whether unbindService does anything.
     */
    private var isServiceBound = false

    override fun onCreateView(container: FrameLayout): View {
        val contentView = LayoutInflater.from(ctx).inflate(R.layout.dialog_upgrade_version, container, false)
        binding = DialogUpgradeVersionBinding.bind(contentView)
        return contentView
    }

    override fun initFeature() {
        super.initFeature()
        // Both calls are turned off, so back and outside taps cannot close the prompt.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

    }

    override fun initView() {
        super.initView()

        if (!::binding.isInitialized) {
            return
        }

        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Places the content 70dp above the bottom at 85% of the screen width, for example 918px
        // on a 1080px display. Both values apply only when the child has FrameLayout.LayoutParams.
        val params = (childView?.layoutParams as? FrameLayout.LayoutParams)?.also {
            it.bottomMargin = ResUtils.dp2px(70F)
        }

        params?.width = (ResContext.displayMetrics.widthPixels * 0.85F).toInt()

        childView?.layoutParams = params

        // Removed again in onStop and in onDetachedFromWindow.
        ctx.lifecycle.addObserver(lifecycleObserver)
        binding.tvTitle.text = ctx.getText(R.string.new_version_title)
        binding.tvVersion.text = "${ctx.getText(R.string.new_version_number)} $version"

        // A null changelog hides the text view.
        if (content != null) {
            binding.tvContent.text = content
        } else {
            binding.tvContent.visibility = View.GONE
        }

        binding.tvConfirm.also {
            it.text = ctx.getText(R.string.new_version_update)
            it.setOnDupClickListener {
                startDownload()
            }
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload() {
        // The same intent is used to bind and to start the service, so both calls carry the URL
        // and version.
        val startIntent = Intent(ctx, UpgradeApkService::class.java).also {
            it.putExtra("apkUrl", apkUrl)
            it.putExtra("apkVersion", version)
        }

        // The flag turns true only in onServiceConnected, so a retry after operateFailed binds
        // again, while a service that is already connected is reused.
        if(!isServiceBound){
            ALog.i(TAG,"bindService")
            ctx.bindService(startIntent,connection, Context.BIND_AUTO_CREATE)
        }

        // Starting the service as well as binding it keeps the service alive after the dialog
        // unbinds.
        ctx.startService(startIntent)
        ALog.i(TAG,"startService")
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            ALog.i(TAG,"onServiceConnected")
            // Assumes the binder is UpgradeApkService's DownloadBinder, which hands back the
            // service instance itself.
            val mDownloadBinder = service as UpgradeApkService.DownloadBinder
            val downloadService = mDownloadBinder.getService()
            // The dialog's listener is added first, then the service is initialised, and only then
            // is it recorded as bound.
            initDownloadService(downloadService)
            downloadService.initService()
            upgradeApkService = downloadService
            isServiceBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            ALog.i(TAG,"onServiceDisconnected")
            // Clears every listener on the service, so no later callback touches this dialog's
            // views.
            upgradeApkService?.onDownloadListeners?.clear()
            upgradeApkService = null
            isServiceBound = false
        }

    }

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            super.onStart(owner)
            // Runs on each start of the host activity. While the dialog is unbound,
            // upgradeApkService is null and nothing happens.
            if (upgradeApkService?.isDone == true) {
                upgradeApkService?.done()
            }
        }
    }

    private fun initDownloadService(upgradeApkService: UpgradeApkService) {
        // start switches to the progress view at 0%. downloading shows the value as given, so 42
        // sets the bar to 42 and the text to "42%". cancel and error restore the prompt.
        val mOnDownloadListener = object : UpgradeApkService.OnDownloadListener {
            override fun start() {
                ALog.i(TAG, "downloadService start")
                binding.tvTitle.text = ctx.getText(R.string.new_version_title_downloading)
                binding.tvConfirm.visibility = View.INVISIBLE
                binding.tvContent.visibility = View.INVISIBLE
                binding.progressGroup.visibility = View.VISIBLE
                binding.percent.text = "0%"
                binding.progressBar.progress = 0
            }

            override fun downloading(percent: Int) {
                binding.progressBar.progress = percent
                binding.percent.text = "$percent%"

            }

            // Only logs, so the dialog keeps showing its progress view after success.
            override fun done(apkFile: File) {
                ALog.e(TAG, "downloadService done")
            }

            override fun cancel() {
                ALog.e(TAG, "downloadService cancel")
                operateFailed()
            }

            override fun error(e: Throwable) {
                ALog.e(TAG, "downloadService error:$e")
                operateFailed()
            }
        }
        // Added to the service's listener list, which unbindService and onServiceDisconnected
        // clear.
        upgradeApkService.onDownloadListeners.add(mOnDownloadListener)
    }

    /**
     * Brings the prompt back so confirm can be tapped again, and unbinds so the next tap rebinds
     * with a new listener.
     */
    private fun operateFailed() {
        binding.tvTitle.text = ctx.getText(R.string.new_version_title)
        binding.tvContent.visibility = View.VISIBLE
        binding.tvConfirm.visibility = View.VISIBLE
        binding.progressGroup.visibility = View.GONE
        unbindService()
        ToastUtils.show(ctx.getString(R.string.toast_operate_failed))
    }

    override fun onStop() {
        super.onStop()
        ALog.i(TAG,"onStop")
        // Calling unbindService both here and on detach does nothing the second time, because it
        // checks isServiceBound first.
        unbindService()
        ctx.lifecycle.removeObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Re-enables the upgrade query in UpgradeVersionUtils once the dialog leaves the window.
        UpgradeVersionUtils.enableQuery = true
        unbindService()
        ctx.lifecycle.removeObserver(lifecycleObserver)
        ALog.i(TAG,"onDetachedFromWindow")
    }

    private fun unbindService() {
        if (isServiceBound) {
            ALog.i(TAG,"unbindService")
            // The listeners and the reference are dropped before unbinding, so no callback reaches
            // the dialog afterwards.
            upgradeApkService?.onDownloadListeners?.clear()
            upgradeApkService = null
            try {
                // Exceptions such as an unregistered connection are logged, and the flag is still
                // reset.
                ctx.unbindService(connection)
            } catch (e: Exception) {
                ALog.e(TAG,"unbindService:$e")
            }
            isServiceBound = false
        }
    }
}
