/*
 * Starts MainActivity under Robolectric as the launcher would, with Host playing the calendar, the
 * download service binding and the version endpoint, and prints what the screen shows. The
 * endpoint replies with a newer version before launch. The run therefore waits up to five seconds
 * for the activity's dialog, advances the looper one more second and reports again. Text output
 * and screenshots come from LibraryExample's dump and save.
 */
package org.nordefen.wallet;

import static com.ai.widget.example.LibraryExample.dump;
import static com.ai.widget.example.LibraryExample.save;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.smtt.sdk.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher would, under Robolectric, with the host's part from Host: the
 * calendar, the service binding and the version address (answering that 0.4.0 is out). Prints what
 * the screen shows and saves target/screenshots/app.png and app-dialog.png.
 * Start: mvn -q test-compile exec:exec
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "app ran OK" : "app FAILED");
        // Robolectric leaves a non-daemon main thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // install() runs first: it registers the calendar provider and starts the version server
        // once per JVM, both needed before the reply is set and the activity starts.
        Host.install();
        Host.setVersionReply("{\"data\":{\"version\":\"0.4.0\",\"forceUpgrade\":false}}");
        // Registered before launch so that a bind from the activity is answered with the service's
        // binder.
        Host.prepareDownloadService();
        MainActivity activity = Host.launch().get();
        // The web view is taken as the first child of the content frame, so this cast depends on
        // the layout putting it there.
        WebView webView = (WebView) ((FrameLayout) activity.findViewById(R.id.content)).getChildAt(0);
        System.out.println("== " + activity.getString(R.string.app_name) + " started ==");
        System.out.println("  web view loaded: " + shadowOf(webView.getView()).getLastLoadedUrl());
        report(activity);
        System.out.println("screenshot: " + save(activity.getWindow().getDecorView(), "app"));
        // waitFor's result is ignored: if no dialog appears within five seconds, the run goes on
        // and reports that none shows.
        Host.waitFor(() -> activity.getDialog() != null && activity.getDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("== one second later ==");
        report(activity);
        // Only a showing dialog is drawn, so app-dialog.png is written only when one is up.
        if (activity.getDialog() != null && activity.getDialog().isShowing()) {
            System.out.println("dialog screenshot: " + save(activity.getDialog().getWindow().getDecorView(), "app-dialog"));
        }
    }

    private static void report(MainActivity activity) {
        System.out.println("  splash shows: " + (activity.findViewById(R.id.spalash_iv).getVisibility() == View.VISIBLE));
        System.out.println("  loading view shows: " + (activity.findViewById(R.id.loading_container).getVisibility() == View.VISIBLE));
        Dialog dialog = activity.getDialog();
        System.out.println("  dialog shows: " + (dialog != null && dialog.isShowing()));
        if (dialog != null && dialog.isShowing()) dump(dialog.getWindow().getDecorView(), "    ");
    }
}
