package org.nordefen.wallet

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.ServiceConnection
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout

import com.ai.widget.helper.webview.AndroidBug5497Workaround
import com.ai.widget.helper.webview.IWebViewLoadStateListener
import com.ai.widget.helper.webview.X5WebViewHelper
import com.ai.widget.utils.StatusBarUtils
import com.ai.widget.view.WidgetBarActivity
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.smtt.sdk.WebView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URISyntaxException
import java.net.URLDecoder
import java.util.Calendar
import java.util.Date

import org.nordefen.wallet.bean.net.VersionEntity
import org.nordefen.wallet.download.DownloadService
import org.nordefen.wallet.download.OnProgressListener
import org.nordefen.wallet.download.installAPK
import org.nordefen.wallet.utils.Bitmaps
import org.nordefen.wallet.utils.Files
import org.nordefen.wallet.utils.Photos
import org.nordefen.wallet.utils.VersionUtil

import rxhttp.RxHttp

class MainActivity : WidgetBarActivity(), IWebViewLoadStateListener {

    override fun getContentView(): Any {
        return R.layout.activity_main
    }

    /**
     * Built in code rather than inflated; it is nullable so onDestroy can drop it and back
     * handling can fall back to the default when it is gone.
     */
    private var webView: WebView? = null
    private var loadingProgressBar: FrameLayout? = null
    /**
     * Taken right after loadUrl; onWebLoadFinished measures the splash time from this value.
     */
    private var startTime = 0L
    /**
     * The update dialog, which the download callbacks also use as their progress display;
     * onDestroy dismisses it and sets it to null.
     */
    var dialog: AlertDialog? = null
    /**
     * True only while bindService has reported success; every unbindService call checks it first,
     * since unbinding a connection that is not bound throws IllegalArgumentException.
     */
    var isBindService = false
    /**
     * Kept so onDestroy can dispose an image download that is still running.
     */
    private var downloadImg: Disposable? = null
    private val REMIND = "schema://reminder"
    private val REMINDER_SPECIAL = "schema://reminder_special"
    /**
     * The prefix ends in "url=", so everything after the first '=' in the link is the target
     * address.
     */
    private val BROWSER_URL_START = "schema://open_in_browser?url="
    private val BROWSER_SAVE_FOTO = "schema://save_foto?url="
    override fun onBindView(savedInstanceState: Bundle?) {
        setAppType(2,0)

        AndroidBug5497Workaround.assistActivity(this, 0)
        // Pads the container by the status bar height so the page starts below the status bar.
        findViewById<FrameLayout>(R.id.content).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        webView = WebView(this)
        loadingProgressBar = findViewById(R.id.loading_container)
        X5WebViewHelper.bindTbsWebView(webView, this)
        X5WebViewHelper.bindTbsWebViewSetting(webView)
        findViewById<FrameLayout>(R.id.content).addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = Color.BLACK
        }
        webView?.loadUrl("https://mine.nordefen.org?source=Android")
        startTime = System.currentTimeMillis()
        // Hides the splash 1000 ms after startup whatever the page load does; onWebLoadFinished
        // also schedules its own hide.
        findViewById<ConstraintLayout>(R.id.spalash_iv).postDelayed({
            findViewById<ConstraintLayout>(R.id.spalash_iv).visibility = View.GONE
        }, 1000)
        // The request runs on the io scheduler and the result arrives on the main thread; the
        // empty error consumer means a failed check shows nothing.
        RxHttp.postJson("https://api.nordefen.org/api/v2/system/version")
            .add("platform", "ANDROID")
            .asClass(VersionEntity::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                Consumer { versionEntity ->
                    versionEntity.data?.apply {
                        // A dialog appears only when VersionUtil.copareVersion returns true for
                        // the server version against "0.3.6"; otherwise nothing happens.
                        if (VersionUtil.copareVersion(this.version, "0.3.6")) {
                            // Copied to the activity field because onSuc runs outside this block
                            // and needs to know whether to keep the dialog open.
                            force = forceUpgrade
                            val builder = AlertDialog.Builder(this@MainActivity)
                                .setTitle(getString(R.string.has_new_ersion, this.version))
                                .setMessage(getString(R.string.has_new_ersion_desc))
                            // A forced update gets no "later" button and, below, cannot be
                            // cancelled with back or by touching outside.
                            if (!forceUpgrade) {
                                builder.setNegativeButton(R.string.update_later) { dialog, _ ->
                                    dialog?.dismiss()
                                }
                            }
                            // The listener is left null here and set in onShow instead, because
                            // AlertDialog closes itself after a stock button handler, and
                            // getButton only returns the button once the dialog is shown.
                            builder.setPositiveButton(R.string.update_now, null)
                            builder.setCancelable(!forceUpgrade)
                            dialog = builder.create()
                            dialog?.setOnShowListener(object : DialogInterface.OnShowListener {
                                override fun onShow(dialogInterface: DialogInterface?) {
                                    val positiveButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                                    positiveButton?.setOnClickListener {
                                        // Three states: a saved path means install; m_fraction of
                                        // 0.0 means no download yet, so start one; anything else
                                        // means a download is running. For example, after
                                        // onProgress(0.42f) m_fraction is 0.42, so a second tap
                                        // does not bind again.
                                        if (m_path.length > 0) {
                                            installAPK(this@MainActivity, m_path)
                                            // A forced dialog stays open after the installer
                                            // starts, so the user can tap again.
                                            if(!forceUpgrade){
                                                dialog?.dismiss()
                                            }
                                        } else {
                                            if (m_fraction == 0.0) {
                                                bindService(
                                                    "https://nordefen.oss-cn-shanghai.aliyuncs.com/download/nordefen.apk",
                                                    this@apply.version
                                                )
                                            }
                                        }
                                    }
                                }
                            })
                            dialog?.setCanceledOnTouchOutside(!forceUpgrade)
                            dialog?.setOnDismissListener {
                                Log.i("dismiss","dismiss")
                            }
                            dialog?.show()
                        }
                    }
                },
                Consumer { })
    }

    /**
     * Builds the file name from the app name with spaces changed to underscores, e.g. "My App" and
     * version "0.4.0" give "My_App_0.4.0.apk". BIND_AUTO_CREATE creates the service if needed, and
     * the result decides whether unbind is owed later.
     */
    internal fun bindService(apkUrl: String, version: String) {
        val service = Intent(this, DownloadService::class.java)
        service.putExtra("download_url", apkUrl)
        val name = getString(R.string.app_name)
        service.putExtra("fileName", name.replace(" ", "_") + "_" + version + ".apk")
        isBindService = bindService(service, conn, Context.BIND_AUTO_CREATE)
    }

    /**
     * A single instance, because unbindService must receive the same object that was bound.
     */
    val conn: ServiceConnection = DownloadServiceConnection()

    inner class DownloadServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The cast expects DownloadService to return its own DownloadBinder, so the service
            // runs in this process.
            val downloadService = (service as DownloadService.DownloadBinder).getService()
            downloadService.setOnProgressListener(object : OnProgressListener {
                override fun onfail() {
                    // Resetting to 0.0 lets the next positive tap start a fresh download.
                    m_fraction = 0.0
                    if (isBindService) {
                        unbindService(conn)
                        isBindService = false
                    }
                }

                override fun onProgress(fraction: Float) {
                    Log.i("update", "下载进度：" + fraction)
                    m_fraction = fraction.toDouble()
                    // toInt truncates, so a fraction of 0.375 shows "downloading...37%".
                    dialog?.setMessage("downloading..." + (fraction * 100).toInt() + "%")
                }

                override fun onSuc(path: String) {
                    // The file is installed only when the service's URL matches the update URL; in
                    // both cases the service is unbound afterwards.
                    if (downloadService.downloadUrl == "https://nordefen.oss-cn-shanghai.aliyuncs.com/download/nordefen.apk") {
                        installAPK(this@MainActivity, path)
                        // Saved so that a later tap on the positive button installs this file
                        // without downloading again.
                        m_path = path
                        dialog?.setMessage("finish downlad")
                        if(!force){
                            dialog?.dismiss()
                        }
                    }
                    if (isBindService) {
                        unbindService(conn)
                        isBindService = false
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }
    /**
     * The WebView is taken out of its container before destroy. The dialog is dismissed before the
     * window goes away. The binding and the image subscription are released before
     * super.onDestroy.
     */
    override fun onDestroy() {
        webView?.removeAllViews()
        findViewById<FrameLayout>(R.id.content).removeAllViews()
        if (webView != null) {
            webView?.destroy()
            webView = null
        }
        dialog?.dismiss()
        dialog = null
        if(isBindService){
            unbindService(conn)
            isBindService = false
        }
        if(downloadImg!=null&&!downloadImg!!.isDisposed){
            downloadImg!!.dispose()
        }
        super.onDestroy()
    }

    /**
     * Back steps through the WebView history first and leaves the activity only when there is
     * none.
     */
    override fun onBackPressedSupport() {
        if (webView != null) {
            if (webView!!.canGoBack()) {
                webView!!.goBack()
            } else {
                super.onBackPressedSupport()
            }
        } else {
            super.onBackPressedSupport()
        }
    }
    override fun onReceivedTitle(webView: WebView?, title: String?) {

    }

    override fun onWebLoadError(webView: WebView?, errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onWebLoadFinished(webView: WebView?, url: String?) {
        val nowTime = System.currentTimeMillis()
        // Keeps the splash up for at least 1800 ms from startTime. A load finished after 500 ms
        // schedules the hide 1300 ms later; one finished after 2000 ms hides it at once.
        if (nowTime - startTime > 1800) {
            findViewById<ConstraintLayout>(R.id.spalash_iv).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.spalash_iv).postDelayed({
                findViewById<ConstraintLayout>(R.id.spalash_iv).visibility = View.GONE
            }, 1800 - (nowTime - startTime))
        }
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
        // The prefix checks below run on the decoded form, so percent-encoded schema links match
        // too.
        val url = URLDecoder.decode(s, "UTF-8")
        // REMIND is a prefix of REMINDER_SPECIAL, so the special form must be excluded here
        if (url != null && url.startsWith(REMIND) && !url.startsWith(REMINDER_SPECIAL)) {
            val startId = url.indexOf("?")
            val daysString = url.substring(startId + 1)
            val daysId = daysString.indexOf("=")
            val days = daysString.substring(daysId + 1)
            addCalendarReminder(true, days.toInt())
            // Returning true keeps the WebView from trying to load the schema link itself.
            return true
        } else if (url != null && url.startsWith(REMINDER_SPECIAL)) {
            val startId = url.indexOf("?")
            val daysString = url.substring(startId + 1)
            val daysId = daysString.indexOf("=")
            val days = daysString.substring(daysId + 1)
            // The special form passes needExpires = false, so no expiry event is added on the last
            // day.
            addCalendarReminder(false, days.toInt())
            return true
        } else if (url != null && url.startsWith(BROWSER_URL_START)) {
            /**用浏览器打开链接**/
            try {
                val startId = url.indexOf("=")
                val params = url.substring(startId + 1)
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                // Uri.decode runs on top of the URLDecoder pass above, so the target is decoded
                // twice. A missing handler raises an exception and ends in the toast.
                val uri = Uri.parse(Uri.decode(params))
                intent.data = uri
                startActivity(intent)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                Toast.makeText(this, "please install browser", Toast.LENGTH_SHORT).show()
            }
            return true
        } else if (url != null && url.startsWith(BROWSER_SAVE_FOTO)) {
            val startId = url.indexOf("?")
            val imageUrlStart = url.indexOf("=")
            val params = url.substring(startId + 1)
            val imageUrl = url.substring(imageUrlStart + 1).substringBefore("&tips=")
            val paramPairs = params.split("&")
            val paramsMap = mutableMapOf<String,String>()
            paramPairs.forEach {
                val param = it.split("=")
                paramsMap[param.get(0)] = param.get(1)
            }
            downloadImg(imageUrl, paramsMap["tips"])
            return true
        }
        // loadUrlByApp gets the original, undecoded string.
        if (loadUrlByApp(s ?: "")) {
            return true
        }
        // Other links are loaded in the same WebView, and true is returned so the view does not
        // also handle them.
        webView?.loadUrl(s)
        return true
    }

    private fun downloadImg(url: String?, tips: String?) {
        if (url == null) return
        // The URL is decoded once more here, after the decode in shouldOverrideUrlLoading.
        val imgUrl = URLDecoder.decode(url, "UTF-8")
        loadingProgressBar?.visibility = View.VISIBLE
        // The bitmap is fetched on the io scheduler and saved on the main thread. doFinally hides
        // the spinner after success or error. A null bitmap saves nothing and shows no toast, and
        // errors are dropped by the empty consumer.
        downloadImg = Flowable.just(imgUrl)
            .subscribeOn(Schedulers.io())
            .map { _ ->
                return@map Bitmaps.httpImageUrlToBitmap(imgUrl)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                loadingProgressBar?.visibility = View.GONE
            }
            .subscribe(Consumer { result ->
                if (result != null) {
                    Photos.saveSignImage(this, packageName, Files.createNewFileName(".jpg"), result)
                    // Shows the page's tips text, or an empty toast when none was given.
                    Toast.makeText(this, tips ?: "", Toast.LENGTH_SHORT).show()
                }

            }, Consumer { })
    }

    override fun onWebLoadProgress(webView: WebView?, progress: Int) {

    }

    override fun onWebLoadStart(webView: WebView?, url: String?, favicon: Bitmap?) {

    }

    /**
     * Returns true when the URL was sent to another app or that was tried; false tells the caller
     * to load it in the WebView.
     */
    private fun loadUrlByApp(newurl: String): Boolean {
        try {
            if (newurl.startsWith("intent://")) {
                try {
                    val intent = Intent.parseUri(newurl, Intent.URI_INTENT_SCHEME)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.component = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.selector = null
                    }
                    // 是否有可响应Intent的Activity
                    val info = packageManager.queryIntentActivities(intent, 0)
                    if (info.isNotEmpty()) {
                        startActivity(intent)
                    }
                    return true
                } catch (e: URISyntaxException) {
                    e.printStackTrace()
                }
            }
            if (!newurl.startsWith("http")
                && !newurl.startsWith("https")
                && !newurl.startsWith("ftp")
            ) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(newurl))
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(this, "Not Install this App!", Toast.LENGTH_SHORT).show()
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Nothing is written to the calendar until the user taps "yes" and the permissions are
     * granted.
     */
    fun addCalendarReminder(needExpires: Boolean, dayNum: Int) {
        AlertDialog.Builder(this)
            .setMessage("Do you want to set reminder for mining?")
            .setPositiveButton(
                "yes"
            ) { dialog, _ ->
                getPermission(needExpires, dayNum)

            }
            .setNegativeButton("no") { dialog, _ ->
                dialog.dismiss()
            }.create()
            .show()
    }

    /**
     * The subscription is not stored, hence the suppressed CheckResult warning.
     */
    @SuppressLint("CheckResult")
    fun getPermission(needExpires: Boolean, dayNum: Int) {
        // requestEachCombined emits one combined result, granted only when both calendar
        // permissions are granted.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_CALENDAR
            )
            .subscribe { permission ->
                if (permission.granted) {
                    // 权限已授予
                    val mCalendar = Calendar.getInstance()
                    mCalendar.time = Date()
                    val year = mCalendar[Calendar.YEAR]
                    val month = mCalendar[Calendar.MONTH]
                    val day = mCalendar[Calendar.DATE]
                    // The base time is noon today in local time.
                    mCalendar.set(year, month, day, 12, 0, 0)

                    val dayTime = mCalendar.timeInMillis
                    // An empty range when dayNum is 0 or less, so nothing is added.
                    for (index in 1..dayNum) {

                        // Each event starts index days after noon today and lasts one hour; dayNum
                        // 3 gives events at noon on the next three days. The 1000L makes the
                        // product a Long.
                        val eventTime = dayTime + 24 * 60 * 60 * 1000L * index
                        val yyyymmdd = DateUtils.format("yyyy-MM-dd HH:mm", Date(eventTime))
                        // The same date-keyed title is passed to the delete and then to the add.
                        CalendarEventUtil.deleteCalendarEvent(this, "${yyyymmdd}_mine Pi Futures")
                        CalendarEventUtil.addCalendarEvent(
                            this,
                            "${yyyymmdd}_mine Pi Futures",
                            " mine Pi Futures ",
                            eventTime,
                            eventTime + 60 * 60 * 1000
                        )
                        // Only on the last day, and only when needExpires is set, a second event
                        // at the same time is added.
                        if (needExpires && index == dayNum) {
                            CalendarEventUtil.deleteCalendarEvent(
                                this,
                                "${yyyymmdd}_Pi Futures miner expires today"
                            )
                            CalendarEventUtil.addCalendarEvent(
                                this,
                                "${yyyymmdd}_Pi Futures miner expires today",
                                " Pi Futures miner expires today ",
                                eventTime,
                                eventTime + 60 * 60 * 1000
                            )
                        }
                    }


                } else if (permission.shouldShowRequestPermissionRationale) {
                    // 用户拒绝了该权限，但没有选中‘不再提醒’`
                } else {
                    // 用户拒绝了该权限，并且选中‘不再提醒’`
                }
            }
    }

    /**
     * Shared by the update dialog and the download callbacks. force mirrors forceUpgrade, m_path
     * stays empty until onSuc, and an m_fraction of 0.0 means no download is running.
     */
    var force = false
    var m_path = ""
    var m_fraction = 0.0

}
