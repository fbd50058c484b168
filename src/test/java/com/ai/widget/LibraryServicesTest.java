/*
 * Robolectric tests for the widget library's runtime services: permission requests from an
 * activity and a fragment, the WidgetRoute configuration chain, lifecycle-bound status-bar
 * helpers, and the X5 web view helpers. The permission tests drive AndPermission end to end. The
 * screen asks, answer() finds the bridge activity the library started and feeds it a grant or a
 * denial, and waitUntil() idles the main looper while the library's background threads finish. A
 * denial leads to a settings page started for result. The test then grants the permission in the
 * shadow application and returns a result, expecting the host to recheck and report a grant.
 */
package com.ai.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ai.widget.base.WidgetBaseActivity;
import com.ai.widget.base.WidgetBaseFragment;
import com.ai.widget.config.WidgetRoute;
import com.ai.widget.helper.webview.AndroidBug5497Workaround;
import com.ai.widget.helper.webview.IWebViewLoadStateListener;
import com.ai.widget.helper.webview.X5WebViewHelper;
import com.ai.widget.utils.StatusBarUtils_v2;
import com.ai.widget.view.BarConfig;
import com.android.providers.calendar.CalendarProvider;
import com.tencent.smtt.sdk.WebView;
import com.yanzhenjie.permission.bridge.BridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Permissions, configuration, status-bar binding, web view helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryServicesTest {
    /**
     * Calendar permissions are used because the CalendarProvider the tests register lets
     * AndPermission's double-check read the calendar after a grant.
     */
    static final String READ = Manifest.permission.READ_CALENDAR;
    static final String WRITE = Manifest.permission.WRITE_CALENDAR;

    /** Asks for permissions and records how each request ends. */
    public static class PermissionScreen extends WidgetBaseActivity {
        /**
         * One entry per callback, in call order, such as "granted [perm]" or "denied [perm]". The
         * tests compare whole lists, so an extra or duplicate callback fails them.
         */
        final List<String> results = new ArrayList<>();

        /**
         * The outcome does not come back from this call; it arrives later through one of the two
         * callbacks below.
         */
        void ask(String... permissions) { applyPermission(permissions); }
        @Override protected void onPermissionSucceed(String... permissions) { results.add("granted " + Arrays.toString(permissions)); }
        @Override protected void onPermissionFail(String... permissions) { results.add("denied " + Arrays.toString(permissions)); }
    }

    /**
     * Overrides only the success callback, so the fragment test can observe grants only.
     */
    public static class PermissionPage extends WidgetBaseFragment {
        final List<String> results = new ArrayList<>();

        @Override protected void onPermissionSucceed(String... permissions) { results.add("granted " + Arrays.toString(permissions)); }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper while AndPermission's threads work, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 rounds. Each round advances the main looper clock by 20 ms and sleeps
        // 10 ms of real time so other threads can post work. The wait therefore fails with "timed
        // out" after about 300 × 20 = 6000 ms of looper time.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Plays the system permission dialog: answers AndPermission's bridge screen. */
    static void answer(Activity screen, boolean grant, String permission) throws Exception {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] bridge = new Intent[1];
        // getNextStartedActivity consumes each intent it returns, so the bridge intent is kept the
        // moment it appears.
        waitUntil(() -> (bridge[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The grant is set in the shadow application before the result arrives, so a later
        // permission check agrees with the granted result code.
        if (grant) shadowOf(app()).grantPermissions(permission);
        // The bridge screen is built from the intent the library sent and answered as the system
        // would after its dialog. 0 and -1 are PackageManager's PERMISSION_GRANTED and
        // PERMISSION_DENIED.
        Robolectric.buildActivity(BridgeActivity.class, bridge[0]).setup().get()
                .onRequestPermissionsResult(1, new String[]{permission}, new int[]{grant ? 0 : -1});
    }

    /** Granted in the system dialog; denied for good, sent to settings, rechecked on return. */
    @Test
    public void applyPermissionEndsInSucceedOrGoesToSettings() throws Exception {
        // AndPermission double-checks calendar grants by reading the calendar
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        // First round: a grant in the system dialog must end in exactly one success record.
        PermissionScreen screen = Robolectric.buildActivity(PermissionScreen.class).setup().get();
        screen.ask(READ);
        answer(screen, true, READ);
        waitUntil(() -> screen.results.size() == 1);
        assertEquals("granted [" + READ + "]", screen.results.get(0));

        // Second round: a denial. The test expects a prompt to open settings, not a fail record.
        screen.ask(WRITE);
        answer(screen, false, WRITE);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The prompt is identified by its message text, which must equal the go_setting_title
        // string.
        assertEquals(screen.getString(R.string.go_setting_title), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog posts work to the main looper. Idling runs that work, so the
        // settings intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Still one record: neither the denial nor the trip to settings has called a callback yet.
        assertEquals(1, screen.results.size());

        shadowOf(app()).grantPermissions(WRITE);     // allowed in the settings page
        // Returning with RESULT_CANCELED, as a settings page does, must still trigger the recheck.
        // With WRITE now granted, that recheck appends the second success record.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("granted [" + READ + "]", "granted [" + WRITE + "]"), screen.results);
    }

    /** On a fragment a permanent denial goes straight to settings, and the fragment rechecks. */
    @Test
    public void fragmentRechecksAfterSettings() throws Exception {
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        PermissionScreen screen = Robolectric.buildActivity(PermissionScreen.class).setup().get();
        PermissionPage page = new PermissionPage();
        screen.getSupportFragmentManager().beginTransaction().add(page, "p").commitNow();
        // The fragment asks on its own, but the bridge activity is started from the host screen,
        // which is why answer() watches the screen.
        page.applyPermission(WRITE);
        answer(screen, false, WRITE);
        Intent[] settings = new Intent[1];
        waitUntil(() -> {     // the settings page, past the system dialog and the bridge
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            // Other started intents, such as the bridge, are passed over until the app-details
            // settings intent appears.
            if (started != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(started.intent.getAction())) settings[0] = started.intent;
            return settings[0] != null;
        });
        shadowOf(app()).grantPermissions(WRITE);
        // The result is delivered to the host screen. The assertions below expect it to reach only
        // the fragment's recheck: a grant on the page and nothing on the screen.
        shadowOf(screen).receiveResult(settings[0], Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("granted [" + WRITE + "]"), page.results);
        assertTrue(screen.results.isEmpty());
    }

    /** Install and overlay permissions have their own methods; applyPermission throws on them. */
    @Test
    public void applyPermissionRefusesInstallAndOverlayPermissions() {
        PermissionScreen screen = Robolectric.buildActivity(PermissionScreen.class).setup().get();
        PermissionPage page = new PermissionPage();
        screen.getSupportFragmentManager().beginTransaction().add(page, "p").commitNow();
        String install = Manifest.permission.REQUEST_INSTALL_PACKAGES;
        for (String special : new String[]{install, Manifest.permission.SYSTEM_ALERT_WINDOW}) {
            // Reference comparison works here because special is read from the same array that
            // holds install.
            String expected = special == install ? "please call applyInstallPackagesPermission method!"
                    : "please call applyAlertWindowPermission method!";
            // READ is mixed in to show that one special permission makes the whole request throw,
            // even beside a normal permission.
            assertEquals(expected, assertThrows(RuntimeException.class, () -> screen.ask(READ, special)).getMessage());
            assertEquals(expected, assertThrows(RuntimeException.class, () -> page.applyPermission(special)).getMessage());
        }
        // Nothing was started, so both refusals happened before any request reached the system.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The configuration chain; readable once configure() has run. */
    @Test
    public void widgetRouteConfiguresTheLibrary() {
        WidgetRoute.setConfiguration(0, false);
        // Each init step returns the configurator, and the chain ends with configure(), after
        // which reads are allowed.
        WidgetRoute.init(app()).initDefBar(3, Color.BLACK).initResHelper(app())
                .initX5WebView(app(), "https://mine.nordefen.org").configure();
        assertSame(app(), WidgetRoute.getApplicationContext());
        assertEquals(3, BarConfig.getInstance().getBarMode());
        // The colour comes back as the first element of BarConfig's colour array.
        assertEquals(Color.BLACK, BarConfig.getInstance().getBarColor()[0]);
    }

    /** Before configure(), even after init(), reading the configuration throws. */
    @Test
    public void configurationIsNotReadyBeforeConfigure() {
        WidgetRoute.setConfiguration(0, false);
        WidgetRoute.init(app());
        String message = "Configuration is not ready,call configure";
        assertEquals(message, assertThrows(RuntimeException.class, WidgetRoute::getApplicationContext).getMessage());
        // The context getter and keyed reads fail with the same message until configure() has run.
        assertEquals(message, assertThrows(RuntimeException.class, () -> WidgetRoute.getConfiguration(1)).getMessage());
        // The configurator returned by getConfigurator is finished here, and only then does the
        // same application context become readable.
        WidgetRoute.getConfigurator().configure();
        assertSame(app(), WidgetRoute.getApplicationContext());
    }

    /** Bars bound to an activity and to a fragment are released with their hosts. */
    @Test
    public void statusBarUtilsAreReleasedWithTheirHosts() {
        ActivityController<PermissionScreen> controller = Robolectric.buildActivity(PermissionScreen.class).setup();
        PermissionScreen host = controller.get();
        // The counter lives in an array so the anonymous subclasses can increment it.
        int[] released = {0};
        StatusBarUtils_v2 screenBar = new StatusBarUtils_v2(host) {
            @Override public void onDestroy() { super.onDestroy(); released[0]++; }
        };
        // Each bar is registered as an observer of its own host's lifecycle, and the test expects
        // that host's destruction to reach onDestroy.
        host.getLifecycle().addObserver(screenBar);
        screenBar.setStatusBar(null, null, 0, true);
        Fragment page = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        StatusBarUtils_v2 pageBar = new StatusBarUtils_v2(page) {
            @Override public void onDestroy() { super.onDestroy(); released[0]++; }
        };
        page.getLifecycle().addObserver(pageBar);
        pageBar.setStatusBar(null, null, 0, false);

        // Removing only the fragment must release only its bar, so the count is 1 while the
        // activity is still alive.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(1, released[0]);
        // Taking the activity through pause, stop and destroy releases the second bar.
        controller.pause().stop().destroy();
        assertEquals(2, released[0]);
    }

    /** A full-screen page whose visible frame shrinks to {@code visible} px while a keyboard shows. */
    public static class FullScreen extends Activity {
        /**
         * Height in px to report as visible. A value of 0 means no keyboard, and the frame is left
         * as the system reports it.
         */
        int visible;
        View content;

        @Override
        protected void onCreate(android.os.Bundle state) {
            super.onCreate(state);
            content = new View(this) {
                @Override
                public void getWindowVisibleDisplayFrame(Rect frame) {
                    super.getWindowVisibleDisplayFrame(frame);
                    // The frame is cut to visible px below its top, which is what any helper
                    // measuring this frame will see.
                    if (visible > 0) frame.bottom = frame.top + visible;
                }
            };
            setContentView(content);
        }
    }

    /** X5 page events reach the listener, settings on; content kept above the keyboard. */
    @Test
    public void webViewHelpersForwardEventsAndKeepContentAboveTheKeyboard() {
        FullScreen screen = Robolectric.buildActivity(FullScreen.class).setup().get();
        WebView x5 = new WebView(screen);
        List<String> events = new ArrayList<>();
        // records "<is it the X5 view> <event> <arguments>"; links to schema: are taken over
        X5WebViewHelper.bindTbsWebView(x5, (IWebViewLoadStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IWebViewLoadStateListener.class}, (proxy, method, args) -> {
                    // args[0] is the view handed to the listener, and "true" means the helper
                    // passed the X5 wrapper rather than the system view that fired the event.
                    events.add((args[0] == x5) + " " + method.getName() + " " + Arrays.asList(args).subList(1, args.length));
                    // Boolean methods answer whether the URL in args[1] starts with "schema:".
                    // Every other method gets null, as its return type is void.
                    return method.getReturnType() == boolean.class ? ((String) args[1]).startsWith("schema:") : null;
                }));
        X5WebViewHelper.bindTbsWebViewSetting(x5);

        android.webkit.WebView system = x5.getView();
        // The shadow of the system view exposes the clients the helper installed, so events can be
        // fired at them directly.
        android.webkit.WebViewClient client = shadowOf(system).getWebViewClient();
        android.webkit.WebChromeClient chrome = shadowOf(system).getWebChromeClient();
        String page = "https://mine.nordefen.org/";
        // The events are fired in page-load order, and the recorded list must match that order
        // exactly.
        client.onPageStarted(system, page, null);
        chrome.onProgressChanged(system, 60);
        chrome.onReceivedTitle(system, "Mine");
        client.onPageFinished(system, page);
        client.onReceivedError(system, -2, "offline", page);
        // The schema: link is taken over (true), while the page URL is left to the web view
        // (false). Both calls still reach the listener.
        assertTrue(client.shouldOverrideUrlLoading(system, "schema://reminder"));
        assertFalse(client.shouldOverrideUrlLoading(system, page));
        assertEquals(Arrays.asList("true onWebLoadStart [" + page + ", null]", "true onWebLoadProgress [60]",
                "true onReceivedTitle [Mine]", "true onWebLoadFinished [" + page + "]", "true onWebLoadError [-2, offline, " + page + "]",
                "true shouldOverrideUrlLoading [schema://reminder]", "true shouldOverrideUrlLoading [" + page + "]"), events);
        android.webkit.WebSettings settings = system.getSettings();
        assertTrue(settings.getJavaScriptEnabled() && settings.getDomStorageEnabled());
        assertTrue(settings.getUseWideViewPort() && settings.getLoadWithOverviewMode());

        // The 10 is added to the visible height. With a root 800 px high, for example, the
        // keyboard-up height is 400 + 10 = 410.
        AndroidBug5497Workaround.assistActivity(screen, 10);
        int full = screen.content.getRootView().getHeight();
        screen.visible = full / 2;                       // keyboard up
        screen.content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(full / 2 + 10, screen.content.getLayoutParams().height);
        screen.visible = 0;                              // keyboard down
        screen.content.getViewTreeObserver().dispatchOnGlobalLayout();
        // Once the frame is full again, the height goes back to MATCH_PARENT instead of staying at
        // a fixed pixel value.
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, screen.content.getLayoutParams().height);
    }
}
