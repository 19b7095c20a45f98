/*
 * Downloads an APK from a URL handed in by a start intent into an update folder under the app's
 * files directory, then opens the system installer for it. onStartCommand only stores the URL,
 * version and path; a client bound through DownloadBinder must then call initService, which starts
 * a coroutine collecting downloadFlow. The flow reads the body on the IO dispatcher and emits
 * DownloadStatus values, and each one is handled on the main thread and passed to every
 * OnDownloadListener. Cancel and Error end in releaseResources, and so does Done when the app is
 * in the foreground.
 */
package ai.autox.android.xtaxi.passenger.service

import ai.autox.android.xtaxi.core.utils.ResContext
import ai.autox.android.xtaxi.passenger.retrofitapi.VersionApi
import ai.autox.android.xtaxi.passenger.utils.ALog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.content.FileProvider
import androidx.lifecycle.LifecycleService
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.ResponseBody
import retrofit2.Call

class UpgradeApkService : LifecycleService() {

    companion object {
        const val APK_URL = "apkUrl"
        const val APK_VERSION = "apkVersion"
    }

    private var job: Job? = null
    /**
     * True while a download runs, so initService ignores a second request; only releaseResources
     * clears it.
     */
    private var downloadState: Boolean = false

    /**
     * Written by releaseResources on the main thread and read by the copy loop on an IO thread;
     * true stops the loop and produces Cancel.
     */
    @Volatile
    private var shutdown: Boolean = false
    /**
     * Null until done runs, then true even when the app was in the background and no install was
     * started.
     */
    var isDone: Boolean? = null

    /**
     * Last percent sent to listeners, so chunk events that round to the same whole percent are not
     * forwarded.
     */
    private var lastProgress = 0
    private val downloadBinder = DownloadBinder()
    private val TAG = "UpgradeApkService"

    private var downloadPath = ""
    private var apkName = ""
    private var apkVersion = ""
    private var apkUrl = ""

    private val serviceScope = CoroutineScope(Dispatchers.Default + CoroutineName("UpgradeApk"))

    inner class DownloadBinder : Binder() {
        fun getService(): UpgradeApkService = this@UpgradeApkService
    }

    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        return downloadBinder
    }

    /**
     * Missing extras become empty strings, which initService then rejects; for example, version
     * 1.2 gives apkName AutoX_Mobility_1.2.apk.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            ALog.e(TAG, "intent is null")
            return START_NOT_STICKY
        }
        apkUrl = intent.getStringExtra(APK_URL) ?: ""
        apkVersion = intent.getStringExtra(APK_VERSION) ?: ""
        apkName = "AutoX_Mobility_$apkVersion.apk"
        downloadPath = ResContext.appContext.filesDir.absolutePath + "/update"
        ALog.i(TAG, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    fun initService() {
        // Rejects the call if a download is already running or onStartCommand has not yet supplied
        // the URL, version and path.
        if (downloadState || apkUrl.isEmpty() || apkVersion.isEmpty() || downloadPath.isEmpty()) {
            ALog.e(TAG, "initService:${downloadState} ${apkUrl.isEmpty()} ${apkName.isEmpty()} ${downloadPath.isEmpty()}")
            return
        }
        downloadState = true
        createDirDirectory(downloadPath)
        download()
    }

    private fun download() {
        // Cancels any earlier job before replacing it, so that only one collector runs.
        job?.cancel()
        job = serviceScope.launch {
            // Reset here because releaseResources leaves shutdown true after an earlier run.
            shutdown = false
            val downloadFlow = downloadFlow()
            downloadFlow.collect { state ->
                withContext(Dispatchers.Main) {
                    when (state) {
                        is DownloadStatus.Start -> {
                            start()
                        }

                        is DownloadStatus.Downloading -> {
                            downloading(state.max, state.progress)
                        }

                        is DownloadStatus.Done -> {
                            done(state.apkFile)
                        }

                        is DownloadStatus.Cancel -> {
                            cancel()
                        }

                        is DownloadStatus.Error -> {
                            error(state.e)
                        }
                    }
                }
            }
        }
    }

    /**
     * Emits Start, then Downloading per chunk, then exactly one of Error, Cancel or Done; any
     * exception, including a failing request or resolveApkFile, is turned into Error by catch.
     */
    private fun downloadFlow(): Flow<DownloadStatus> = flow {
        emit(DownloadStatus.Start)

        val apkFile = resolveApkFile()

        val call: Call<ResponseBody> = VersionApi.service.downloadFile(apkUrl)

        // Blocking call; the flow runs on the IO dispatcher
        val response = call.execute()

        if (!response.isSuccessful) {
            emit(DownloadStatus.Error(Exception("Download failed with code: ${response.code()}")))
            return@flow
        }

        // With a null body the flow ends after Start without emitting Done, Cancel or Error.
        val responseBody: ResponseBody = response.body() ?: return@flow

        // contentLength is -1 when the size is unknown; in that case no Downloading events are
        // sent.
        val fileSize = responseBody.contentLength()
        var fileSizeDownloaded: Long = 0

        // A 6144-byte buffer, so each read adds at most that much to the progress count.
        val buffer = ByteArray((4096 * 1.5).toInt())
        var bytesRead: Int

        val inputStream = responseBody.byteStream()
        val outputStream = FileOutputStream(apkFile)

        inputStream.use { input ->
            outputStream.use { output ->
                while (input.read(buffer).also { bytesRead = it } != -1) {
                    // Checked before the chunk is written, so after a cancel the rest is dropped
                    // and the partial file stays on disk.
                    if (shutdown) {
                        break
                    }
                    output.write(buffer, 0, bytesRead)
                    fileSizeDownloaded += bytesRead

                    if (fileSize > 0) {
                        // One event per chunk read; downloading() reduces these to changes of
                        // whole percent.
                        emit(DownloadStatus.Downloading(fileSize, fileSizeDownloaded))
                    }
                }

                output.flush()
            }
        }
        inputStream.close()
        outputStream.close()

        // Cancel is emitted only when the loop stopped because of shutdown, not at end of stream.
        if (shutdown) {
            emit(DownloadStatus.Cancel)
            return@flow
        }

        emit(DownloadStatus.Done(apkFile))

    }.catch { e ->
        emit(DownloadStatus.Error(e))
    }.flowOn(Dispatchers.IO)


    private fun start() {
        onDownloadListeners.forEach { listener ->
            listener.start()
        }
    }

    private fun downloading(max: Long, progress: Long) {
        // For example, 3,000,000 of 12,000,000 bytes gives 25; max is always positive here,
        // because the flow emits only when fileSize > 0.
        val curr = (progress.toDouble() / max.toDouble() * 100.0).toInt()
        if (curr != lastProgress) {
            lastProgress = curr
            onDownloadListeners.forEach { listener ->
                listener.downloading(curr)
            }
        }
    }

    /**
     * With no file given, it uses downloadPath/apkName. In the background it only sets isDone and
     * returns, so listeners are not told and the service keeps running.
     */
    fun done(file: File? = null) {
        isDone = true
        if (!ResContext.isAppForeGround()) {
            ALog.i(TAG, "isAppInForeground=false")
            return
        }
        val apkFile = file ?: File(downloadPath, apkName)
        onDownloadListeners.forEach { listener ->
            listener.done(apkFile)
        }
        val packageName = application.packageName
        // The authority is the package name plus .fileProvider, and FileProvider can only create a
        // URI if a provider with that authority serves this path.
        installApk(this, "$packageName.fileProvider", apkFile)
        releaseResources()
    }

    private fun cancel() {
        onDownloadListeners.forEach { listener ->
            listener.cancel()
        }
        releaseResources()
    }

    private fun error(e: Throwable) {
        onDownloadListeners.forEach { listener ->
            listener.error(e)
        }
        releaseResources()
    }

    interface OnDownloadListener {
        fun start()
        fun downloading(percent: Int)
        fun done(apkFile: File)
        fun cancel()
        fun error(e: Throwable)
    }

    /**
     * Reached from cancel, error, done and onDestroy, so it can run more than once for one
     * download; a repeat only sets the same fields again.
     */
    private fun releaseResources() {
        ALog.i(TAG, "releaseResources")
        downloadState = false
        shutdown = true
        job?.cancel()
        job = null
        stopSelf()
    }

    private fun createDirDirectory(path: String) {
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    /**
     * Both paths are made canonical and the file must sit directly in the folder; for example,
     * version 1/2 gives parent AutoX_Mobility_1 and is rejected.
     */
    private fun resolveApkFile(): File {
        val dir = File(downloadPath).canonicalFile
        val apkFile = File(dir, apkName).canonicalFile
        if (apkFile.parentFile != dir) {
            throw IllegalArgumentException("Invalid apk name: $apkName")
        }
        return apkFile
    }

    /**
     * Each forwarded status goes to every listener in list order.
     */
    var onDownloadListeners: MutableList<OnDownloadListener> = mutableListOf()

    /**
     * Sealed, so the when in download() covers every case without an else branch.
     */
    sealed class DownloadStatus {
        object Start : DownloadStatus()
        data class Downloading(val max: Long, val progress: Long) : DownloadStatus()
        class Done(val apkFile: File) : DownloadStatus()
        object Cancel : DownloadStatus()
        data class Error(val e: Throwable) : DownloadStatus()
    }

    private fun installApk(context: Context, authorities: String, apkFile: File) {
        try {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addCategory(Intent.CATEGORY_DEFAULT)
            }
            val uri: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 高版本要用FileProvider.getUriForFile
                val contentUri = FileProvider.getUriForFile(context, authorities, apkFile)
                // The installer reads the APK through the content URI, so it needs this read
                // grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                contentUri
            } else {
                Uri.fromFile(apkFile)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            context.startActivity(intent)
        } catch (e: Exception) {
            ALog.e(TAG, "installApk:$e")
            // Reports the failure to listeners and releases the service; done then calls
            // releaseResources a second time.
            error(e)
        }
    }

    /**
     * Stops any running loop and job before the service goes away.
     */
    override fun onDestroy() {
        releaseResources()
        ALog.i(TAG, "onDestroy")
        super.onDestroy()
    }
}
