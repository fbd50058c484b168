/*
 * Robolectric tests that drive MainActivity through its splash screen, its launch-time version
 * check and update download, and the links its web view hands to its client, then read the results
 * from shadows: started activities and services, toasts, download manager requests, and the
 * calendar and media content providers. Every test starts from setUp, which installs Host and
 * clears the version reply, and launches through Host. A test that wants an update dialog must set
 * the version reply before launch, because the check runs as the activity starts. tearDown clears
 * the reply again and destroys the activity unless the test already has.
 */
package org.nordefen.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ai.widget.utils.StatusBarUtils;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordefen.wallet.download.DownloadService;
import org.nordefen.wallet.download.ProgressBean;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * Address the update is expected to come from; it is compared with both the bind intent's
     * extra and the download manager request's uri.
     */
    private static final String APK = "https://nordefen.oss-cn-shanghai.aliyuncs.com/download/nordefen.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.setVersionReply(null);
    }

    @After
    public void tearDown() {
        Host.setVersionReply(null);
        // Skipped when no activity was launched, and when it is already destroyed, so the
        // controller never drives destroy twice.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    private MainActivity launch() {
        controller = Host.launch();
        return activity = controller.get();
    }

    /**
     * Assumes the web view is the first child of the content frame; the cast fails if the layout
     * puts anything before it.
     */
    private WebView x5() {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(0);
    }

    /** A link the page opens, as the web view hands it to its client. */
    private boolean link(String url) {
        // Calls the client's shouldOverrideUrlLoading directly on the platform view behind the X5
        // view; a true result means the activity handled the link itself instead of letting the
        // page load it.
        android.webkit.WebView view = x5().getView();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /**
     * Gives null when the dialog has no view with that id, so a missing title or message fails the
     * comparison rather than throwing.
     */
    private static String text(AlertDialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Version 0.4.0 is newer than the installed one, while 0.3.6 gives no dialog in
     * sameVersionShowsNothing; the reply is set before launch because the check runs at start, and
     * the wait covers a reply that lands after launch returns.
     */
    private AlertDialog newerVersionDialog(boolean forced) throws Exception {
        Host.setVersionReply("{\"data\":{\"version\":\"0.4.0\",\"forceUpgrade\":" + forced + "}}");
        launch();
        assertTrue(Host.waitFor(() -> activity.getDialog() != null && activity.getDialog().isShowing()));
        return activity.getDialog();
    }

    @Test
    public void launchShowsPageUnderSplash() {
        launch();
        WebView webView = x5();
        // The web view's parent is padded by exactly the status bar height so the page starts
        // below it.
        assertEquals(StatusBarUtils.getStatusBarHeight(activity), ((View) webView.getParent()).getPaddingTop());
        assertEquals("https://mine.nordefen.org?source=Android", shadowOf(webView.getView()).getLastLoadedUrl());
        assertEquals(Color.BLACK, activity.getWindow().getNavigationBarColor());
        assertEquals(View.GONE, activity.findViewById(com.ai.widget.R.id.toolbar).getVisibility());
        View splash = activity.findViewById(R.id.spalash_iv);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Moving the main looper's clock on by 1000 ms runs the delayed step that hides the
        // splash; before it the splash is still visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void newerVersionShowsUpdateDialog() throws Exception {
        AlertDialog dialog = newerVersionDialog(false);
        // The version request's body names only the platform.
        assertEquals("{\"platform\":\"ANDROID\"}", Host.lastVersionRequest());
        assertEquals(activity.getString(R.string.has_new_ersion, "0.4.0"), text(dialog, androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.has_new_ersion_desc), text(dialog, android.R.id.message));
        assertEquals("update now", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("update later", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // In a dialog that is not forced, the later button is shown; forcedUpdateCannotBeLeft
        // checks that it is hidden when forced.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void forcedUpdateCannotBeLeft() throws Exception {
        AlertDialog dialog = newerVersionDialog(true);
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // Back on a forced dialog is ignored: after the looper idles it is still showing.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        Host.setVersionReply("{\"data\":{\"version\":\"0.3.6\",\"forceUpgrade\":true}}");
        launch();
        // First wait proves the reply came back; the second must then time out after 1000 ms
        // without any dialog appearing.
        assertTrue(Host.waitFor(() -> Host.lastVersionRequest() != null));
        assertFalse(Host.waitFor(() -> activity.getDialog() != null, 1000));
    }

    @Test
    public void updateNowDownloadsThenInstalls() throws Exception {
        // The service is prepared before the click so the bind that the click triggers can be
        // answered with it.
        DownloadService service = Host.prepareDownloadService();
        AlertDialog dialog = newerVersionDialog(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file name is built from the reply's version, so 0.4.0 gives Demo_Wallet_0.4.0.apk.
        Intent bind = Host.deliverBind(service);
        assertEquals(APK, bind.getStringExtra("download_url"));
        assertEquals("Demo_Wallet_0.4.0.apk", bind.getStringExtra("fileName"));
        shadowOf(Looper.getMainLooper()).idle();

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        assertEquals(1, shadowManager.getRequestCount());
        long id = 0;
        while (id < 10 && shadowManager.getRequest(id) == null) id++;
        DownloadManager.Request request = shadowManager.getRequest(id);
        assertEquals(Uri.parse(APK), shadowOf(request).getUri());
        // Progress 50 of 200 bytes is 50/200 = 0.25, which the dialog must show as
        // downloading...25%.
        service.getDownLoadHandler().obtainMessage(DownloadService.HANDLE_DOWNLOAD,
                new ProgressBean(50, 200, DownloadManager.STATUS_RUNNING)).sendToTarget();
        assertTrue(Host.waitFor(() -> "downloading...25%".equals(text(dialog, android.R.id.message))));

        // Marking the request successful and then broadcasting its id as complete makes the
        // activity start the package installer.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("finish downlad", text(dialog, android.R.id.message));
        // Once the download finishes, the activity has unbound its connection to the service.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(activity.getConn()));

        // A second click after finishing reopens the same file: an install intent with the same
        // data, and no service is started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void failedUpdateDownloadCanBeStartedAgain() throws Exception {
        DownloadService service = Host.prepareDownloadService();
        AlertDialog dialog = newerVersionDialog(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.deliverBind(service);
        // A running update followed by a failure; after it, the positive button must start a new
        // bind rather than do nothing.
        for (int status : new int[]{DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_FAILED}) {
            service.getDownLoadHandler().obtainMessage(DownloadService.HANDLE_DOWNLOAD, new ProgressBean(50, 200, status)).sendToTarget();
        }
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(Host.deliverBind(service));

        ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Searching down from id 9 finds the highest id present, which is the request made by the
        // second try.
        long id = 9;                                                // the second try fails too
        while (manager.getRequest(id) == null) id--;
        shadowOf(manager.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download starts no installer, and the button still rebinds for a third try.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(Host.deliverBind(service));
    }

    /**
     * Titles of every row in the calendar provider's events table, sorted so the comparison does
     * not depend on insertion order.
     */
    private List<String> eventTitles() {
        List<String> titles = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            while (c.moveToNext()) titles.add(c.getString(c.getColumnIndexOrThrow(CalendarContract.Events.TITLE)));
        }
        Collections.sort(titles);
        return titles;
    }

    /**
     * Today at 12:00 plus daysAhead days, formatted as the title prefix; with daysAhead 1 this is
     * tomorrow's date followed by 12:00.
     */
    private static String day(int daysAhead) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 12, 0, 0);
        calendar.add(Calendar.DATE, daysAhead);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(calendar.getTime());
    }

    /**
     * Feeds the link, checks the question shown in the latest dialog, answers with the given
     * button and idles so the answer's work runs.
     */
    private void answerReminder(String link, int button) {
        assertTrue(link(link));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to set reminder for mining?", text(dialog, android.R.id.message));
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderLinkAddsDailyMiningEvents() {
        launch();
        answerReminder("schema://reminder?days=2", AlertDialog.BUTTON_POSITIVE);
        // Agreeing first asks for WRITE_CALENDAR, and nothing is written until the permission
        // arrives.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(eventTitles().isEmpty());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        // The permission result is delivered by hand, with 0 (PERMISSION_GRANTED) for both
        // permissions, as the system would after the user agrees.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR}, new int[]{0, 0});
        shadowOf(Looper.getMainLooper()).idle();
        // With days=2 there is one mining event for each of days 1 and 2, plus an expiry event on
        // day 2: three events with three reminders.
        List<String> expected = new ArrayList<>();
        expected.add(day(1) + "_mine Pi Futures");
        expected.add(day(2) + "_mine Pi Futures");
        expected.add(day(2) + "_Pi Futures miner expires today");
        Collections.sort(expected);
        assertEquals(expected, eventTitles());
        try (Cursor c = app.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            assertEquals(3, c.getCount());
            c.moveToFirst();
            // The first reminder fires one minute ahead as an alert.
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(CalendarContract.Reminders.MINUTES)));
            assertEquals(CalendarContract.Reminders.METHOD_ALERT, c.getInt(c.getColumnIndexOrThrow(CalendarContract.Reminders.METHOD)));
        }

        // The special link with days=3 adds just one mining event on day 3 and no expiry event;
        // the earlier three stay.
        answerReminder("schema://reminder_special?days=3", AlertDialog.BUTTON_POSITIVE);
        expected.add(day(3) + "_mine Pi Futures");
        Collections.sort(expected);
        assertEquals(expected, eventTitles());
        // Declining the question leaves the events unchanged.
        answerReminder("schema://reminder?days=1", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(expected, eventTitles());
    }

    @Test
    public void openInBrowserLink() {
        launch();
        // The url parameter is percent-decoded before it becomes the view intent's data.
        assertTrue(link("schema://open_in_browser?url=https%3A%2F%2Fexample.org%2Fpage"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/page"), intent.getData());
        // With activity checking on, starting an intent that nothing resolves fails, and the
        // activity reports it with a toast.
        shadowOf(app).checkActivities(true);
        assertTrue(link("schema://open_in_browser?url=https%3A%2F%2Fexample.org%2Fpage"));
        assertEquals("please install browser", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savePhotoLinkSavesJpegInMediaStore() throws Exception {
        // A 4x4 red PNG is served; the saved file must start with the JPEG marker bytes 0xFF 0xD8,
        // which shows it was re-encoded.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
            server.start();
            launch();
            assertTrue(link("schema://save_foto?url=" + server.url("/photo.png?w=4") + "&tips=Saved"));
            // The loading overlay shows at once, while the download is still running.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_container).getVisibility());
            assertTrue(Host.waitFor(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));
            // The path and query reach the server unchanged.
            assertEquals("/photo.png?w=4", server.takeRequest().getPath());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.loading_container).getVisibility());
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // The image is filed under DCIM in a folder named after the package.
            assertEquals("DCIM/org.nordefen.wallet", c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.RELATIVE_PATH)));
            assertTrue(c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)).endsWith(".jpg"));
            Uri saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(c.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID)));
            try (InputStream in = app.getContentResolver().openInputStream(saved)) {
                assertTrue(in.read() == 0xFF && in.read() == 0xD8);
            }
        }
    }

    @Test
    public void savePhotoFromAFailingAddressSavesNothing() throws Exception {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        // Collects errors that RxJava could not deliver; an empty list shows the 404 was handled
        // inside the stream. finally resets the handler so later tests keep the default.
        RxJavaPlugins.setErrorHandler(errors::add);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(404));
            server.start();
            launch();
            assertTrue(link("schema://save_foto?url=" + server.url("/missing.png?w=4") + "&tips=Saved"));
            assertTrue(Host.waitFor(() -> activity.findViewById(R.id.loading_container).getVisibility() == View.GONE));
            // Proves the request was actually made before the provider is checked.
            server.takeRequest();
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), errors);
        assertNull(ShadowToast.getTextOfLatestToast());
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void otherLinksOpenAppsOrLoadInPage() {
        launch();
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.example.scanner";
        info.name = "ScanActivity";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = info;
        Intent scan = new Intent(Intent.ACTION_VIEW, Uri.parse("zxing://scan/")).addCategory(Intent.CATEGORY_BROWSABLE);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(scan, resolve);
        assertTrue(link("intent://scan/#Intent;scheme=zxing;action=android.intent.action.VIEW;end"));
        assertEquals(Uri.parse("zxing://scan/"), shadowOf(app).getNextStartedActivity().getData());

        // A market: link is started as its own view intent; once activity checking is on and
        // nothing handles it, a toast says so.
        assertTrue(link("market://details?id=com.example"));
        assertEquals(Uri.parse("market://details?id=com.example"), shadowOf(app).getNextStartedActivity().getData());
        shadowOf(app).checkActivities(true);
        assertTrue(link("market://details?id=com.example"));
        assertEquals("Not Install this App!", ShadowToast.getTextOfLatestToast());

        // An ordinary https link is loaded in the page, with its percent-escapes and plus sign
        // kept as they were.
        assertTrue(link("https://mine.nordefen.org/wallet?q=a%2Bb+c%26d"));
        assertEquals("https://mine.nordefen.org/wallet?q=a%2Bb+c%26d", shadowOf(x5().getView()).getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInPageThenLeaves() {
        launch();
        link("https://mine.nordefen.org/wallet");
        // Two history entries let the page go back: the first back press goes back in the page,
        // and once the history runs out the second one finishes the activity.
        shadowOf(x5().getView()).pushEntryToHistory("https://mine.nordefen.org?source=Android");
        shadowOf(x5().getView()).pushEntryToHistory("https://mine.nordefen.org/wallet");
        activity.onBackPressed();
        assertEquals(1, shadowOf(x5().getView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
