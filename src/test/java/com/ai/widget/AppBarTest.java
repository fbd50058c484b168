/*
 * Robolectric tests build activities and fragments on the bar bases, then check the view tree each
 * base produces, the colours each bar mode paints, the icons initAppBar picks, ripple foregrounds,
 * page navigation through the back stack, and keyboard hiding on touch. The screens are created by
 * Robolectric from their class, so per-test switches reach them through static fields, which each
 * test resets itself. BarConfig is one shared instance, so tests that change it restore its
 * default in a finally block; barDefaultsAndBackArrows relies on those defaults.
 */
package com.ai.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;
import android.view.inputmethod.InputMethodManager;
import android.widget.*;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.ai.widget.base.WidgetBaseActivity;
import com.ai.widget.base.WidgetBaseFragment;
import com.ai.widget.helper.IAppBar;
import com.ai.widget.utils.StatusBarUtils;
import com.ai.widget.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;

/** Bar screens and pages, navigation, keyboard and bar defaults. */
@RunWith(RobolectricTestRunner.class)
public class AppBarTest {
    /**
     * Hand-picked ids let findViewById find the body and the child page's container inside
     * whatever wrapper the bases add.
     */
    static final int BODY = 0x0B0D1;
    static final int INNER = 0x0B0D2;
    /**
     * The shared checks loop over both activity bases, so each assertion holds for both helpers.
     */
    static final List<Class<? extends AppCompatActivity>> BOTH = Arrays.asList(BarScreen.class, BasicScreen.class);
    /**
     * Static because the screens cannot take constructor arguments; rightClicks counts right-slot
     * taps, and hideBar is read by isHideAppBar while the screen is being set up.
     */
    static int rightClicks;
    static boolean hideBar;

    static TextView body(Context context) {
        TextView body = new TextView(context);
        body.setId(BODY);
        body.setText("body");
        return body;
    }

    /** On AppBarHelper: centre title, default back arrow, right title. */
    public static class BarScreen extends WidgetBarActivity {
        @Override public Object getContentView() { return body(this); }
        @Override public void onBindView(Bundle state) { initAppBar("Title", null, "Save", -1); }
        @Override public void onAppBarRightListener(View view) { rightClicks++; }
        @Override protected boolean isHideAppBar() { return hideBar; }
    }

    /** The same on AppBarHelperV2. */
    public static class BasicScreen extends BasicBarActivity {
        @Override public Object getContentView() { return body(this); }
        @Override public void onBindView(Bundle state) { initAppBar("Title", null, "Save", -1); }
        /**
         * super runs first so the base's own right-tap handling still happens; the counter proves
         * the override is reached.
         */
        @Override public void onAppBarRightListener(View view) { super.onAppBarRightListener(view); rightClicks++; }
        @Override protected boolean isHideAppBar() { return hideBar; }
    }

    /**
     * An activity with no content of its own, used to host pages and as the form in the keyboard
     * test.
     */
    public static class Host extends WidgetBaseActivity {
    }

    public static class BarPage extends WidgetBarFragment {
        @Override public Object getContentView() { return body(getContext()); }
        /**
         * Mode 4 with red after initAppBar; checkBarComesBack expects this red on the toolbar, and
         * the basic page also expects it on the spacer.
         */
        @Override public void onBindView(Bundle state) { initAppBar("Page", null, null, -1); setAppType(4, Color.RED); }
    }

    public static class BasicPage extends BasicBarFragment {
        @Override public Object getContentView() { return body(getContext()); }
        @Override public void onBindView(Bundle state) { initAppBar("Page", null, null, -1); setAppType(4, Color.RED); }
    }

    /** A page holding a child page, as a tab page does. */
    public static class Outer extends WidgetBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout frame = new FrameLayout(getContext());
            frame.setId(INNER);
            return frame;
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            // commitNow makes the child exist as soon as the outer view is created, so child() can
            // return it at once.
            getChildFragmentManager().beginTransaction().add(INNER, new Leaf()).commitNow();
        }

        WidgetBaseFragment child() {
            return (WidgetBaseFragment) getChildFragmentManager().findFragmentById(INNER);
        }
    }

    public static class Leaf extends WidgetBaseFragment {
    }

    /**
     * Throws ClassCastException when the background is not a plain colour, which fails the test
     * too.
     */
    static int colorOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Runs queued main-looper work so navigation and other posted tasks finish before the asserts.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both bar bases: layout wrapped under spacer and bar, slots filled and routed. */
    @Test
    public void barActivityWrapsContentAndRoutesTheBarSlots() {
        for (Class<? extends AppCompatActivity> type : BOTH) {
            // Reset for each type so the count of 1 below belongs to this screen only.
            rightClicks = 0;
            AppCompatActivity screen = Robolectric.buildActivity(type).setup().get();
            // decor > wrapper > {spacer, title bar}, then base_container > old window content > body
            ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
            ViewGroup appBar = screen.findViewById(R.id.include_appbar);
            // The wrapper holding the bar must be the decor's last child, placed over the old
            // window content.
            assertSame(decor.getChildAt(decor.getChildCount() - 1), appBar.getParent());
            assertEquals(R.id.toolbar, appBar.getChildAt(1).getId());
            View top = appBar.getChildAt(0);
            // The spacer is exactly the system status-bar height, so the title bar starts below
            // the status bar.
            assertEquals(StatusBarUtils.getStatusBarHeight(screen), top.getLayoutParams().height);
            View body = screen.findViewById(BODY);
            while (body.getId() != R.id.base_container) body = (View) body.getParent();

            assertEquals("Title", ((TextView) screen.findViewById(R.id.appbar_title)).getText().toString());
            TextView right = screen.findViewById(R.id.appbar_right_title_tv);
            assertEquals("Save", right.getText().toString());
            assertEquals(View.VISIBLE, right.getVisibility());
            // Both bases lock the screen to portrait.
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());

            screen.findViewById(R.id.appbar_right).performClick();
            assertEquals(1, rightClicks);
            // A right tap must not finish the screen; only the left slot acts as back.
            assertFalse(screen.isFinishing());
            screen.findViewById(R.id.appbar_left).performClick();
            // The type's name is the failure message, so a failure shows which base broke.
            assertTrue(type.getSimpleName(), screen.isFinishing());

            hideBar = true;                              // isHideAppBar: layout left alone
            screen = Robolectric.buildActivity(type).setup().get();
            // Cleared right after building, since setup has already read it; left true it would
            // hide the bar for every later screen.
            hideBar = false;
            assertNotNull(screen.findViewById(BODY));
            assertNull(screen.findViewById(R.id.include_appbar));
        }
    }

    /** AppBarHelper modes: one colour on spacer or system bar, {angle, colours...} as a gradient. */
    @Test
    public void appBarHelperModesPaintOneColourOrAGradient() {
        BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
        View top = screen.findViewById(R.id.appbar_top_view);
        View toolbar = screen.findViewById(R.id.toolbar);

        // Mode 3 paints the colour on toolbar and spacer and leaves the system bar transparent.
        screen.setAppType(3, Color.RED);
        assertEquals(Color.RED, colorOf(toolbar));
        assertEquals(Color.RED, colorOf(top));
        assertEquals(Color.TRANSPARENT, screen.getWindow().getStatusBarColor());

        // Mode 1 hides toolbar and spacer and gives the colour to the system bar instead.
        screen.setAppType(1, Color.BLUE);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(Color.BLUE, screen.getWindow().getStatusBarColor());
        screen.setAppBarType(1, true, false, Color.GREEN);     // type 1: dark status-bar icons
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        // With more than one colour argument the first number is an angle: 90 gives a TOP_BOTTOM
        // gradient over the whole bar include, and the toolbar turns transparent so the gradient
        // shows through.
        screen.setAppType(4, 90, Color.RED, Color.BLUE);
        GradientDrawable gradient = (GradientDrawable) screen.findViewById(R.id.include_appbar).getBackground();
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, gradient.getOrientation());
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, gradient.getColors());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(Color.TRANSPARENT, colorOf(toolbar));

        // The finally block puts back white, the default that barDefaultsAndBackArrows asserts.
        BarConfig.getInstance().setTitileMainColor(0);                // no main colour: each title keeps its own
        try {
            screen.setLeftTitleColor(Color.RED);
            screen.setCentreTitleColor(Color.BLUE);
            screen.setAppType(3, Color.GREEN);
            assertEquals(Color.BLUE, ((TextView) screen.findViewById(R.id.appbar_title)).getCurrentTextColor());
            assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.appbar_left_title_tv)).getCurrentTextColor());
        } finally {
            BarConfig.getInstance().setTitileMainColor(Color.WHITE);
        }
    }

    /** initAppBar icons in both helpers: -1 arrow by mode, resources, 0 hides the left slot. */
    @Test
    public void initAppBarIconRulesInBothHelpers() {
        for (Class<? extends AppCompatActivity> type : BOTH) {
            AppCompatActivity screen = Robolectric.buildActivity(type).setup().get();
            IAppBar bar = (IAppBar) screen;
            ImageView left = screen.findViewById(R.id.appbar_left_icon_iv);
            ImageView right = screen.findViewById(R.id.appbar_right_icon_iv);
            // Resources are compared by ConstantState, since each getDrawable call returns a new
            // drawable that shares its state.
            Drawable.ConstantState logo = screen.getDrawable(R.drawable.splash_logo).getConstantState();
            assertSame(BarConfig.getInstance().getBackLTDrawable(0), left.getDrawable());   // mode 3

            // initAppBar runs again after each mode change because the -1 arrow is picked when the
            // bar is initialised: black titles take the DK arrow, white titles the LT one.
            bar.setAppBarType(1, false, true, Color.WHITE);             // black titles: mode 4
            bar.initAppBar("T", null, null, -1);
            assertSame(BarConfig.getInstance().getBackDKDrawable(0), left.getDrawable());
            bar.setAppBarType(0, false, true, Color.BLUE);              // white titles: mode 3
            bar.initAppBar("T", null, null, -1);
            assertSame(BarConfig.getInstance().getBackLTDrawable(0), left.getDrawable());

            // (centre, left, right) icons, no titles
            bar.initAppBar(R.drawable.splash_logo, R.drawable.splash_logo, R.drawable.splash_logo);
            assertSame(logo, left.getDrawable().getConstantState());
            assertSame(logo, ((ImageView) screen.findViewById(R.id.appbar_title_icon)).getDrawable().getConstantState());
            assertEquals(View.VISIBLE, right.getVisibility());
            assertNotNull(right.getDrawable());

            // An icon of 0 hides the whole left slot, and with no right title or icon the right
            // icon is gone too.
            bar.initAppBar("T", null, null, 0);
            assertEquals(View.GONE, screen.findViewById(R.id.appbar_left).getVisibility());
            assertEquals(View.GONE, right.getVisibility());
        }
    }

    /** Pages wrap their view, paint the container, restore their bar when shown again. */
    @Test
    public void barFragmentsWrapTheirViewAndReapplyTheBarWhenVisible() {
        Drawable normal = new ColorDrawable(Color.GREEN);
        // The shared normal background must end up on the host's content container; the finally
        // block resets it to null, the default.
        BarConfig.getInstance().setNormalBackground(normal);
        try {
            ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
            FragmentManager fm = controller.get().getSupportFragmentManager();
            BarPage page = new BarPage();
            fm.beginTransaction().add(android.R.id.content, page).commitNow();
            // A page's own root view is the wrapper that holds the bar, not the activity's decor.
            assertSame(page.getView(), page.findViewById(R.id.include_appbar).getParent());
            assertNotNull(page.findViewById(BODY));
            assertSame(normal, controller.get().findViewById(android.R.id.content).getBackground());
            checkBarComesBack(controller, page.findViewById(R.id.toolbar));

            BasicPage basic = new BasicPage();
            // replace removes the first page, so the second page builds its bar on its own.
            fm.beginTransaction().replace(android.R.id.content, basic).commitNow();
            assertSame(basic.getView(), basic.findViewById(R.id.include_appbar).getParent());
            assertNotNull(basic.findViewById(BODY));
            checkBarComesBack(controller, basic.findViewById(R.id.toolbar));
            View top = basic.findViewById(R.id.appbar_top_view);
            assertEquals(Color.RED, colorOf(top));                      // mode 4 colours the spacer
            // Mode 1 hides the spacer and gives the colour to the system bar, as it does on
            // screens.
            basic.setAppType(1, Color.BLUE);                            // transparent: the system bar takes it
            assertEquals(View.GONE, top.getVisibility());
            assertEquals(Color.BLUE, controller.get().getWindow().getStatusBarColor());
            basic.setAppBarType(0, false, true, Color.DKGRAY);          // white titles
            // After the pause and resume the page must reapply its latest bar setting, here the
            // white titles.
            controller.pause().resume();
            assertEquals(Color.WHITE, ((TextView) basic.findViewById(R.id.appbar_title)).getCurrentTextColor());
        } finally {
            BarConfig.getInstance().setNormalBackground(null);
        }
    }

    /** setRipple in all four bar bases: bounded has a mask, borderless has none. */
    @Test
    public void rippleBoundedOrBorderless() {
        BarScreen bar = Robolectric.buildActivity(BarScreen.class).setup().get();
        BasicScreen basic = Robolectric.buildActivity(BasicScreen.class).setup().get();
        checkRipple(bar, bar::setRipple);
        checkRipple(bar, basic::setRipple);
        // These pages are never attached, so setRipple must work on a page that has no view or
        // host; the started screen only lends its Context.
        checkRipple(bar, new BarPage()::setRipple);
        checkRipple(bar, new BasicPage()::setRipple);
    }

    static void checkRipple(Context context, BiConsumer<View, Boolean> setRipple) {
        View bounded = new View(context), borderless = new View(context);
        setRipple.accept(bounded, true);
        setRipple.accept(borderless, false);
        // A mask layer bounds the ripple to the view; a ripple with no mask and no content spreads
        // beyond it.
        assertNotNull(((RippleDrawable) bounded.getForeground()).findDrawableByLayerId(android.R.id.mask));
        assertNull(((RippleDrawable) borderless.getForeground()).findDrawableByLayerId(android.R.id.mask));
    }

    static void checkBarComesBack(ActivityController<Host> controller, View toolbar) {
        // Red comes from setAppType(4, RED) in the page's onBindView.
        assertEquals(Color.RED, colorOf(toolbar));
        toolbar.setBackgroundColor(Color.BLUE);      // restyled by another screen
        // Only becoming visible again can restore the red, so this checks that pages reapply their
        // bar on resume.
        controller.pause().resume();
        assertEquals(Color.RED, colorOf(toolbar));
    }

    /** A child page starts pages from its outer page; back pops them, then leaves. */
    @Test
    public void topStartFromAChildPageAndBackOut() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FragmentManager fm = host.getSupportFragmentManager();
        Outer first = new Outer();
        fm.beginTransaction().add(android.R.id.content, first).commitNow();
        Outer second = new Outer();
        // The child page's topStart replaces the outer page in the activity's container, not in
        // its own child manager.
        first.child().topStart(second);
        idle();
        assertSame(second, fm.findFragmentById(android.R.id.content));
        Leaf third = new Leaf();
        second.child().topStartForResult(third, 7);
        idle();
        assertSame(third, fm.findFragmentById(android.R.id.content));
        // The first page went in without a back stack entry, so each of the two starts added
        // exactly one.
        assertEquals(2, fm.getBackStackEntryCount());

        // Two backs pop both starts and bring the first page back without leaving.
        host.onBackPressed();
        host.onBackPressed();
        idle();
        assertSame(first, fm.findFragmentById(android.R.id.content));
        assertFalse(host.isFinishing());
        // With the back stack empty, back finishes the activity.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    /** A touch-down outside the focused field hides the keyboard; inside it does not. */
    @Test
    public void touchOutsideTheFieldHidesTheKeyboard() {
        Host form = Robolectric.buildActivity(Host.class).setup().get();
        EditText field = new EditText(form);
        // A fixed 100 px height puts the two touches below on either side of the field's edge.
        form.setContentView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        idle();
        field.requestFocus();
        shadowOf(form).setCurrentFocus(field);      // Robolectric keeps the activity's focus apart
        InputMethodManager imm = (InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, 0);
        int[] at = new int[2];
        field.getLocationInWindow(at);

        // 50 px down is inside the field, so the keyboard must stay.
        form.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 50, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // 250 px down lies below the 100 px field, so the keyboard must hide.
        form.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 250, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /** Bar defaults; default arrows white and black, sized by their first use. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void barDefaultsAndBackArrows() {
        // The untouched defaults are mode 3, white titles, a single black bar colour and no normal
        // background.
        BarConfig config = BarConfig.getInstance();
        assertEquals(3, config.getBarMode());
        assertEquals(Color.WHITE, config.getTitileMainColor());
        assertArrayEquals(new int[]{Color.BLACK}, config.getBarColor());
        assertNull(config.getNormalBackground());

        // a bar asks with 2/3 of its height
        BarScreen screen = Robolectric.buildActivity(BarScreen.class).setup().get();
        // Integer math after the cast, e.g. a 56 px bar gives 37.
        int size = (int) screen.getResources().getDimension(R.dimen.app_bar_height) * 2 / 3;
        Drawable white = ((ImageView) screen.findViewById(R.id.appbar_left_icon_iv)).getDrawable();
        Drawable black = config.getBackDKDrawable(size);
        // Asking later with a larger size returns the same cached arrows, so their size is fixed
        // by the first use.
        assertSame(white, config.getBackLTDrawable(size * 3));
        assertSame(black, config.getBackDKDrawable(size * 3));
        for (Drawable arrow : new Drawable[]{white, black}) {
            // Compared as one string so a failure shows both dimensions.
            assertEquals(size + "x" + size, arrow.getIntrinsicWidth() + "x" + arrow.getIntrinsicHeight());
            // Native graphics mode lets the arrow draw real pixels into this bitmap.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            arrow.draw(new Canvas(bitmap));
            // the middle of the arrow's shaft
            assertEquals(arrow == white ? Color.WHITE : Color.BLACK, bitmap.getPixel(size / 2, size / 2));
        }
    }
}
