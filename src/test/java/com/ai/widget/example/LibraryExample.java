/*
 * Runnable demo of the widget library under Robolectric. It configures WidgetRoute once, starts a
 * bar activity whose content is a FrameLayout of pages, adds HomePage, and clicks its button to
 * open DetailsPage. After each step it prints the visible texts, and at the end it draws the
 * window to a PNG. It runs as a JUnit test, from the build or through main(). dump() and save()
 * are public and static so other launchers reuse them.
 */
package com.ai.widget.example;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.widget.config.WidgetRoute;
import com.ai.widget.view.BasicBarActivity;
import com.ai.widget.view.WidgetBarFragment;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The library in one screen: configure once, then a bar activity holding a page that opens another.
 * Start: mvn -q test-compile exec:exec -Dlauncher=com.ai.widget.example.LibraryExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LibraryExample {
    static final int BLUE = 0xFF1E3A8A;
    /**
     * View id of the page container. The activity adds pages into it, and show() finds the top
     * page by it.
     */
    static final int PAGES = 0x0E0A1;

    public static class WalletActivity extends BasicBarActivity {
        @Override
        public Object getContentView() {
            // Returning the container as the content view is what lets pages be added into it by
            // id.
            FrameLayout pages = new FrameLayout(this);
            pages.setId(PAGES);
            return pages;
        }

        @Override
        public void onBindView(Bundle savedInstanceState) {
            setAppBarType(0, false, true, BLUE);         // a blue title bar, white titles
            initAppBar("Wallet", null, "Help", -1);      // -1: the default back arrow
            // Only on a fresh start: after recreation the fragment manager restores the page
            // itself, and adding it again would stack a second HomePage.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(PAGES, new HomePage()).commit();
            }
        }
    }

    /** A page under the activity's bar, so it hides its own. */
    public static class HomePage extends WidgetBarFragment {
        /**
         * Kept in a field so the example can click it from outside the fragment.
         */
        Button details;

        @Override
        public Object getContentView() {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(32, 48, 32, 32);
            column.addView(text("Balance: 12.5 NDF"));
            details = new Button(getContext());
            details.setText("Details");
            // The click only asks topStart to open the page; the example idles the looper before
            // printing which page is on top.
            details.setOnClickListener(v -> topStart(new DetailsPage()));
            column.addView(details);
            return column;
        }

        TextView text(String s) {
            TextView text = new TextView(getContext());
            text.setText(s);
            text.setTextSize(20);
            return text;
        }

        @Override public void onBindView(Bundle savedInstanceState) { }
        /**
         * True hides the fragment's own bar, since the activity already shows one.
         */
        @Override protected boolean isHideAppBar() { return true; }
    }

    /**
     * Reuses HomePage's text() helper and hidden bar and replaces only the content. It builds no
     * button, so its details field stays null.
     */
    public static class DetailsPage extends HomePage {
        @Override
        public Object getContentView() {
            TextView text = text("Mined today: 0.25 NDF");
            text.setPadding(32, 48, 32, 32);
            return text;
        }
    }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(LibraryExample.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(result.wasSuccessful() ? "library example ran OK" : "library example FAILED");
        System.exit(result.wasSuccessful() ? 0 : 1);     // Robolectric leaves a non-daemon thread
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // once, at application start: mode 3, default arrows, white titles, light page ground, bar colour
        WidgetRoute.init(app)
                .initDefBar(3, null, null, Color.WHITE, new ColorDrawable(0xFFF3F4F6), BLUE)
                .initResHelper(app)
                .configure();

        WalletActivity screen = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // commit() in onBindView is asynchronous, so the looper is idled before the page is looked
        // up by id.
        ShadowLooper.idleMainLooper();
        show(screen);
        ((HomePage) screen.getSupportFragmentManager().findFragmentById(PAGES)).details.performClick();
        // Runs the page change posted by the click before the second print.
        ShadowLooper.idleMainLooper();
        show(screen);

        System.out.println("screenshot: " + save(screen.getWindow().getDecorView(), "library"));
    }

    static void show(WalletActivity screen) {
        // findFragmentById prefers the most recently added fragment in the container, so this
        // names the page on top.
        String top = screen.getSupportFragmentManager().findFragmentById(PAGES).getClass().getSimpleName();
        System.out.println("== " + screen.getClass().getSimpleName() + ", page on top: " + top + " ==");
        dump(screen.getWindow().getDecorView(), "  ");
    }

    /** Prints the visible texts under v. */
    public static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree, so hidden bars
        // print nothing.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        // The instanceof check in the loop condition ends the loop at once for leaf views. The
        // indent is not deepened, so the output is a flat list.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            dump(((ViewGroup) v).getChildAt(i), indent);
        }
    }

    /** Draws view, laid out at 360 px wide first if it has no size yet, to target/screenshots/name.png. */
    public static String save(View view, String name) throws Exception {
        // A view that was never laid out gets exactly 360 px of width and at most 640 px of
        // height, matching the w360dp-h640dp-mdpi qualifiers at density 1.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots if needed. FileOutputStream overwrites an existing file of
        // the same name.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png.getAbsolutePath();
    }
}
