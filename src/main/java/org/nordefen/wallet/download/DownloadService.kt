/*
 * Downloads one file per bind through the system DownloadManager and reports progress, failure and
 * the finished file path to one OnProgressListener. Binding with a URL enqueues the request and
 * registers a content observer and a completion receiver. A change notification starts a 400 ms
 * poll on a background executor, and each poll posts a ProgressBean to DownLoadHandler, which
 * turns it into listener calls. The completion broadcast stops polling, rechecks the status and
 * reports failure or the local path. onDestroy stops polling and unregisters both callbacks.
 */
package org.nordefen.wallet.download

import android.app.DownloadManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class DownloadService : Service() {

    /**
     * Downloads provider URI watched for changes; descendants are not watched, so only
     * notifications on this exact URI start polling.
     */
    private val CONTENT_OBSERVER_PATH = "content://downloads/my_downloads"


    private var downloadManager: DownloadManager? = null
    private lateinit var path: String
    var downloadUrl: String? = null
    private var fileName = ""
    private var downLoadBroadcast: BroadcastReceiver? = null
    /**
     * Id returned by enqueue, which broadcasts and queries are matched against; it stays 0 until a
     * download is enqueued.
     */
    private var downloadId: Long = 0
    private var downloadObserver: DownloadChangeObserver? = null
    private var onProgressListener: OnProgressListener? = null
    private lateinit var binder: DownloadBinder
    /**
     * Created by DownloadChangeObserver's init, so it exists only after downloadApk has run.
     */
    private var scheduledExecutorService: ScheduledExecutorService? = null

    companion object{
        const val HANDLE_DOWNLOAD = 1
        class DownLoadHandler(private val downloadService: DownloadService) : Handler() {
            override fun handleMessage(msg: Message) { //此方法在ui线程运行
                super.handleMessage(msg)
                val obj = msg.obj
                // Messages are dropped while no listener is set, so progress sent before
                // setOnProgressListener is lost rather than queued.
                if (obj is ProgressBean && downloadService.onProgressListener != null && HANDLE_DOWNLOAD == msg.what) {
                    val bean = obj
                    when (bean.status) {
                        DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {
                            // Total is -1 while the size is unknown, so no fraction is reported
                            // then; e.g. 512 of 2048 bytes gives onProgress(0.25). A bean left at
                            // status 0 matches no branch and is ignored.
                            if (bean.progress >= 0 && bean.total > 0) {
                                downloadService.onProgressListener!!.onProgress(1F * bean.progress / bean.total)
                            }
                        }
                        DownloadManager.STATUS_FAILED -> downloadService.onProgressListener!!.onfail()
                        DownloadManager.STATUS_SUCCESSFUL ->
                            downloadService.onProgressListener!!.onProgress(1F)
                    }
                }
            }
        }
        const val BUNDLE_KEY_DOWNLOAD_URL = "download_url"
        const val BUNDLE_KEY_FILE_NAME = "fileName"
    }
    var downLoadHandler: Handler = DownLoadHandler(this)

    private val progressRunnable: Runnable = Runnable { updateProgress() }

    override fun onCreate() {
        super.onCreate()
        binder = DownloadBinder()
        path = applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.absolutePath ?: ""
    }



    override fun onBind(intent: Intent): IBinder {
        // A missing extra becomes the empty string, so the check below throws for both a missing
        // and an empty URL and the bind fails.
        downloadUrl = intent.getStringExtra(BUNDLE_KEY_DOWNLOAD_URL) ?: ""
        if (downloadUrl.isNullOrEmpty()) {
            throw RuntimeException("downloadUrl must not be empty or null")
        }
        fileName = intent.getStringExtra(BUNDLE_KEY_FILE_NAME) ?: ""
        if (fileName.isEmpty()) {
            var name = fileName
            if (!downloadUrl.isNullOrEmpty()) {
                name = downloadUrl!!.substring(downloadUrl!!.lastIndexOf("/") + 1)
            }
            fileName = if (name.isEmpty()) fileName else name
        }
        // The download is enqueued before the binder is returned, so a client can attach its
        // listener only after the request is already running.
        downloadApk(downloadUrl)
        return binder
    }

    inner class DownloadBinder : Binder() {
        fun getService(): DownloadService {
            return this@DownloadService
        }
    }

    private fun downloadApk(url: String?) {
        downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        // The observer must exist before registration, because registerContentObserver skips a
        // null observer and the observer's init creates the polling executor.
        downloadObserver = DownloadChangeObserver()
        registerContentObserver()
        val request = DownloadManager.Request(Uri.parse(url))
        // Mobile and Wi-Fi are allowed but roaming is not; the file goes to the app-specific
        // external Downloads directory under fileName.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
        request.setAllowedOverRoaming(false)
        request.setVisibleInDownloadsUi(true)
        request.setDestinationInExternalFilesDir(applicationContext, Environment.DIRECTORY_DOWNLOADS, fileName)
        downloadId = downloadManager!!.enqueue(request)
        registerBroadcast()
    }

    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
        downLoadBroadcast = DownLoadBroadcast()
        registerReceiver(downLoadBroadcast, filter)
    }

    private fun unregisterBroadcast() {
        if (downLoadBroadcast != null) {
            unregisterReceiver(downLoadBroadcast)
            downLoadBroadcast = null
        }
    }

    private fun registerContentObserver() {
        if (downloadObserver != null) {
            val uri = Uri.parse(CONTENT_OBSERVER_PATH)
            contentResolver.registerContentObserver(uri, false, downloadObserver!!)
        }
    }

    private fun unregisterContentObserver() {
        if (downloadObserver != null) {
            contentResolver.unregisterContentObserver(downloadObserver!!)
        }
    }

    private fun close() {
        if (scheduledExecutorService != null && !scheduledExecutorService!!.isShutdown) {
            // Shutdown also cancels the repeating progress task, since periodic tasks of a
            // scheduled executor do not continue after shutdown by default.
            scheduledExecutorService!!.shutdown()
        }
        // Clearing the queue drops progress messages already posted by the poller.
        downLoadHandler.removeCallbacksAndMessages(null)
    }

    /**
     * 更新进度条
     */
    private fun updateProgress() {
        val bytesAndStatus = getBytesAndStatus(downloadId)
        // Runs on the executor thread; the bean travels as msg.obj, so the listener is called only
        // from the handler's thread.
        downLoadHandler.obtainMessage(HANDLE_DOWNLOAD, bytesAndStatus).sendToTarget()
    }

    /**
     * 通过query查询下载状态，包括已下载数据大小，总大小，下载状态
     */
    private fun getBytesAndStatus(downloadId: Long): ProgressBean {
        val bean = ProgressBean()
        val query = DownloadManager.Query().setFilterById(downloadId)
        var c: Cursor? = null
        try {
            c = downloadManager!!.query(query)
            // If the id has no row, the bean keeps its defaults of -1, -1 and status 0; finally
            // closes the cursor even when a column lookup throws.
            if (c != null && c.moveToFirst()) {
                bean.progress = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                bean.total = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                bean.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        } finally {
            c?.close()
        }
        return bean
    }

    private fun getUri(downloadId: Long): String {

        val query = DownloadManager.Query().setFilterById(downloadId)
        var c: Cursor? = null
        var path = ""
        try {
            c = downloadManager!!.query(query)
            if (c != null && c.moveToFirst()) {
                // COLUMN_LOCAL_URI holds a URI string; only its path part is returned, or an empty
                // string when the id has no row.
                path = Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path ?: ""
            }
        } finally {
            c?.close()
        }
        return path
    }

    fun setOnProgressListener(onProgressListener: OnProgressListener?) {
        this.onProgressListener = onProgressListener
    }

    override fun onDestroy() {
        super.onDestroy()
        // Polling stops before the callbacks are unregistered, and each unregister step skips a
        // callback that was never created.
        close()
        unregisterBroadcast()
        unregisterContentObserver()
    }

    inner class DownloadChangeObserver : ContentObserver(downLoadHandler) {
        init {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
        }

        override fun onChange(selfChange: Boolean) {
            if (scheduledExecutorService != null) {
                // Each change notification schedules another fixed-rate task that runs
                // updateProgress at once and then every 400 ms.
                scheduledExecutorService!!.scheduleAtFixedRate(progressRunnable, 0, 400L, TimeUnit.MILLISECONDS)
            }
        }
    }

    inner class DownLoadBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            when (intent.action) {
                // Broadcasts for other downloads, and those without the id extra (which then reads
                // as -1), are ignored.
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> if (downloadId == id && id != -1L) {
                    if (downloadManager == null) {
                        return
                    }
                    // Polling stops first, so no progress message reaches the listener after
                    // onfail or onSuc.
                    this@DownloadService.close()
                    // The broadcast also comes when the download failed.
                    if (getBytesAndStatus(downloadId).status != DownloadManager.STATUS_SUCCESSFUL) {
                        onProgressListener?.onfail()
                        return
                    }
                    val uri = this@DownloadService.getUri(downloadId)
                    onProgressListener?.onSuc(uri)
                }
            }
        }
    }
}
