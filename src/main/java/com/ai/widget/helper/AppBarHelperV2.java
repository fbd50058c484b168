/*
 * Wraps an activity's or fragment's content in an inflated app-bar container, then drives its
 * status bar, toolbar, title texts and icons. An activity calls onActivityCreate first and
 * onPostCreate once its own layout is set. onPostCreate moves the decor view's first child into
 * base_container and puts the container in its place, while onFragmentCreate places the fragment
 * view there and returns the container. Both create methods find the bar views and hand the left,
 * right and content frames to the IAppBar callback. setAppType and setAppBarType configure
 * ImmersionBar, the status-bar placeholder view and the toolbar colour, and record a bar mode that
 * initAppBar later reads to pick the default back icon; clicks on the side frames go back to the
 * same IAppBar.
 */
package com.ai.widget.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ai.widget.R;
import com.ai.widget.annotation.BarMode;
import com.ai.widget.utils.StatusBarUtils;
import com.ai.widget.view.BarConfig;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public class AppBarHelperV2 {
        /**
         * The array last handed to setStatusBar, kept as the same reference and returned by
         * getBarColors; it is empty until then and becomes null if a caller passes null
         * explicitly.
         */
        private int[] barColors = {};
        /**
         * The inflated base_bar_container; null until a create method runs, so most methods return
         * early while it is null, and findViewById searches only inside it.
         */
        private View contentView;
        private AppCompatActivity mActivity;
        /**
         * Receives the three frames after inflation and every left or right frame click.
         */
        private IAppBar mBarContainer;
        private TextView mTitleView, mLeftTitleTv, mRightTitleTv;
        private View mTopView;
        private ImageView mLeftIconIv, mRightIconIv, mTitleIcon;
        private ConstraintLayout mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout;
        /**
         * Current BarMode value; initToolBarView resets it to NORM_LIGHT, and setBarMode,
         * setAppType and setAppBarType overwrite it.
         */
        private int mBarMode;
        /**
         * The three colour fields hold colour resource ids, not ARGB values; each setter replaces
         * its field only while it still holds colorBlack or colorWhite.
         */
        private int mLeftTitleColor;
        private int mTitleColor;
        private int mRightTitleColor;
        /**
         * The size fields record the last sp size passed to the size setters, which also apply it
         * straight to the text view.
         */
        private int mLeftTitleSize;
        private int mTitleSize;
        private int mRightTitleSize;

        /**
         * Only stores the two references; no view exists until onActivityCreate or
         * onFragmentCreate runs.
         */
        public AppBarHelperV2(AppCompatActivity mActivity, IAppBar barContainer) {
                this.mActivity = mActivity;
                this.mBarContainer = barContainer;
        }

        public void onActivityCreate() {
                // Inflating with a null parent drops the layout root's own layout params, so
                // MATCH_PARENT params are set explicitly to make the container fill the decor view
                // later.
                contentView = LayoutInflater.from(mActivity).inflate(R.layout.base_bar_container, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                contentView.setLayoutParams(params);
                initToolBarView();
                // Called after initToolBarView so the callback gets the looked-up frames; a frame
                // is null if the layout lacks its id.
                mBarContainer.onAppBar(mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout);
        }

        /**
         * The parameter is the fragment's own view and shadows the field; the field is replaced by
         * a newly inflated container and the parameter is placed inside its base_container.
         */
        public View onFragmentCreate(View contentView) {
                this.contentView = LayoutInflater.from(mActivity).inflate(R.layout.base_bar_container, null);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                this.contentView.setLayoutParams(params);
                initToolBarView();
                mBarContainer.onAppBar(mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                FrameLayout baseContainer = findViewById(R.id.base_container);
                // Without a base_container the fragment view is not attached anywhere, and the
                // bare container is still returned.
                if (baseContainer != null)
                        baseContainer.addView(contentView, layoutParams);
                return this.contentView;
        }

        /**
         * Needs onActivityCreate first, or contentView is null and nothing happens. The decor
         * view's first child, which holds the activity's own layout, is detached before it goes
         * under base_container because a view can have only one parent.
         */
        public void onPostCreate() {
                if (contentView != null) {
                        ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView();
                        ViewGroup container = (ViewGroup) parent.getChildAt(0);
                        parent.removeView(container);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        FrameLayout baseContainer = findViewById(R.id.base_container);
                        if (baseContainer != null)
                                baseContainer.addView(container, layoutParams);
                        // Added last so the container takes the detached child's place in the
                        // decor view; addView without params uses the MATCH_PARENT params set at
                        // inflation.
                        parent.addView(contentView);
                }
        }

        /**
         * Runs on every create call and rebinds each view field; it also resets the mode and the
         * three title colours, so custom title colours set before are dropped back to white.
         */
        private void initToolBarView() {
                if (contentView == null) return;
                mTopView = findViewById(R.id.appbar_top_view);
                mLeftIconIv = findViewById(R.id.appbar_left_icon_iv);
                mLeftTitleTv = findViewById(R.id.appbar_left_title_tv);
                mLeftFrameLayout = findViewById(R.id.appbar_left);
                mTitleView = findViewById(R.id.appbar_title);
                mTitleIcon = findViewById(R.id.appbar_title_icon);
                mContentFrameLayout = findViewById(R.id.appbar_content);
                mRightIconIv = findViewById(R.id.appbar_right_icon_iv);
                mRightTitleTv = findViewById(R.id.appbar_right_title_tv);
                mRightFrameLayout = findViewById(R.id.appbar_right);
                // With this default, initAppBar picks the light back drawable for icon -1 until a
                // type or mode is set.
                mBarMode = BarMode.NORM_LIGHT;
                mLeftTitleColor = R.color.colorWhite;
                mRightTitleColor = R.color.colorWhite;
                mTitleColor = R.color.colorWhite;
        }

        /**
         * Only FULL_SCREEN_LIGHT, FULL_SCREEN_DARK and NORM_LIGHT change the bars here; any other
         * mode value is just recorded by setBarMode.
         */
        public void setAppType(Activity activity, int barMode,int... barColors) {
                if(contentView==null)return;
                ImmersionBar immersionBar = ImmersionBar.with(activity);
                // The mode is recorded before the bars are applied, so a following initAppBar call
                // already sees it.
                setBarMode(barMode);
                switch (barMode) {
                        case BarMode.FULL_SCREEN_LIGHT:
                                immersionBar
                                        .fullScreen(true)
                                        .transparentBar()
                                        .statusBarDarkFont(false)
                                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                                        .init();
                                // With isShowTitleBar false, the toolbar and divider are hidden,
                                // so the colour is never shown.
                                initTitleBar(0, false, Color.WHITE);
                                break;
                        // Unlike the light variant, transparentBar is not requested and the
                        // status-bar font is dark.
                        case BarMode.FULL_SCREEN_DARK:
                                immersionBar
                                        .fullScreen(true)
                                        .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                                        .statusBarDarkFont(true)
                                        .init();
                                initTitleBar(0, false, Color.WHITE);
                                break;
                        // Binds mTopView to ImmersionBar as the status-bar placeholder with dark
                        // font; the toolbar itself is left as it is.
                        case BarMode.NORM_LIGHT:
                                immersionBar
                                        .statusBarView(mTopView)
                                        .statusBarDarkFont(true)
                                        .init();
                                break;
                }
        }

        /**
         * Maps each of six modes onto setStatusBar: barType 1 for the DARK modes and 0 for the
         * LIGHT ones, transparent and without toolbar for FULL_SCREEN, opaque with toolbar for
         * NORM, opaque without toolbar for NO_TITLE. Example: NORM_DARK becomes setStatusBar(bar,
         * 1, false, true, barColors).
         */
        public void setAppType(Fragment fragment, int barMode, int... barColors) {
                if(contentView==null)return;
                ImmersionBar immersionBar = ImmersionBar.with(fragment);
                setBarMode(barMode);
                switch (barMode) {
                        case BarMode.FULL_SCREEN_LIGHT:
                                setStatusBar(immersionBar, 0, true, false, barColors);
                                break;
                        case BarMode.FULL_SCREEN_DARK:
                                setStatusBar(immersionBar, 1, true, false, barColors);
                                break;
                        case BarMode.NORM_LIGHT:
                                setStatusBar(immersionBar, 0, false, true, barColors);
                                break;
                        case BarMode.NORM_DARK:
                                setStatusBar(immersionBar, 1, false, true, barColors);
                                break;
                        case BarMode.NO_TITLE_LIGHT:
                                setStatusBar(immersionBar, 0, false, false, barColors);
                                break;
                        case BarMode.NO_TITLE_DARK:
                                setStatusBar(immersionBar, 1, false, false, barColors);
                                break;
                }
        }

        /**
         * Applies the bars first, then derives a mode from the flags, the inverse of the Fragment
         * setAppType table. A transparent bar with the toolbar shown matches no branch, so in both
         * colour branches the previous mode is kept.
         */
        public void setAppBarType(Activity activity, int barType, boolean isTransparent, boolean isShowTitleBar, int... barColors) {
                 if(contentView==null)return;
                setStatusBar(ImmersionBar.with(activity), barType, isTransparent, isShowTitleBar, barColors);
                // Any barType other than 1 counts as light, matching setStatusBar, which asks for
                // dark font only for 1.
                if (barType != 1) {
                        if (isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.FULL_SCREEN_LIGHT);
                        } else if (!isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.NO_TITLE_LIGHT);
                        } else if (!isTransparent) {
                                setBarMode(BarMode.NORM_LIGHT);
                        }
                } else {
                        if (isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.FULL_SCREEN_DARK);
                        } else if (!isTransparent && isShowTitleBar) {
                                setBarMode(BarMode.NORM_DARK);
                        } else if (!isTransparent) {
                                setBarMode(BarMode.NO_TITLE_DARK);
                        }
                }
        }

        /**
         * Same flag-to-mode table as the Activity variant, but ImmersionBar is bound to the
         * fragment; the two tables need to stay in step.
         */
        public void setAppBarType(Fragment fragment, int barType, boolean isTransparent, boolean isShowTitleBar, int... barColors) {
                 if(contentView==null)return;
                setStatusBar(ImmersionBar.with(fragment), barType, isTransparent, isShowTitleBar, barColors);
                if (barType != 1) {
                        if (isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.FULL_SCREEN_LIGHT);
                        } else if (!isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.NO_TITLE_LIGHT);
                        } else if (!isTransparent) {
                                setBarMode(BarMode.NORM_LIGHT);
                        }
                } else {
                        if (isTransparent && !isShowTitleBar) {
                                setBarMode(BarMode.FULL_SCREEN_DARK);
                        } else if (!isTransparent && isShowTitleBar) {
                                setBarMode(BarMode.NORM_DARK);
                        } else if (!isTransparent) {
                                setBarMode(BarMode.NO_TITLE_DARK);
                        }
                }
        }

        /**
         * More than two values means a gradient on include_appbar with the toolbar left clear. One
         * or two values means the last one is the toolbar colour. With none or null, white is used.
         */
        private void setStatusBar(ImmersionBar immersionBar, int barType, boolean isTransparent, boolean isShowTitleBar, int... barColors) {
                if(contentView==null)return;
                // Stored before the null check below, so getBarColors can return null.
                this.barColors = barColors;
                // Dark status-bar font only when barType is 1; init applies it before the
                // placeholder and toolbar are coloured.
                immersionBar.statusBarDarkFont(barType == 1).init();
                // Null is replaced by an empty array so the length checks in initTopView hold.
                initStatusBar(barType, isTransparent, barColors == null ? new int[0] : barColors);
                View view = contentView.findViewById(R.id.include_appbar);
                if (barColors != null) {
                        // Example: {90, red, blue} gives include_appbar a top-to-bottom
                        // red-to-blue gradient and a transparent toolbar; {red, blue} paints the
                        // toolbar blue.
                        if (barColors.length > 2) {
                                if (view != null) {
                                        view.setBackground(createGradientDrawable(barColors));
                                }
                                // Whatever is drawn behind the toolbar stays visible.
                                initTitleBar(barType, isShowTitleBar, Color.TRANSPARENT);
                        } else if (barColors.length >= 1) {
                                initTitleBar(barType, isShowTitleBar, barColors[barColors.length - 1]);
                        } else {
                                initTitleBar(barType, isShowTitleBar, Color.WHITE);
                        }
                } else {
                        initTitleBar(barType, isShowTitleBar, Color.WHITE);
                }
        }

        /**
         * Sizes and colours the top view first, then requests the status-bar icon mode, so an
         * unsupported result can override the colour just set.
         */
        private void initStatusBar(int barType, boolean isTransparent, int... barColors) {
                if(contentView==null)return;
                        initTopView(isTransparent, mTopView, barColors);
                // barType 1 requests the dark mode and any other value the light one. Only an
                // unsupported dark mode repaints a visible mTopView.
                switch (barType == 1 ? StatusBarUtils.StatusBarDarkMode(mActivity) : StatusBarUtils.StatusBarLightMode(mActivity)) {
                        // When the requested mode call returns RESULT_UNSUPPORTED, a visible top
                        // view gets a solid black background in place of what initTopView set; any
                        // other result leaves it.
                        case StatusBarUtils.RESULT_UNSUPPORTED:
                                if (mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
                                        mTopView.setBackground(createTopViewColor());
                                }
                                break;
                }
        }

        public int getBarMode() {
                return mBarMode;
        }

        /**
         * Only records the mode; no bar is redrawn, but the default back icon chosen by the next
         * initAppBar follows it.
         */
        public void setBarMode(int barMode) {
                this.mBarMode = barMode;
        }

        /**
         * barColor is an ARGB colour, not a resource id. barType 1 gives black title texts, and any
         * other value gives white.
         */
        private void initTitleBar(int barType, boolean isShowTitleBar, int barColor) {
                if(contentView==null)return;
                ConstraintLayout title = findViewById(R.id.toolbar);
                View divider = findViewById(R.id.appbar_divider);
                if (title != null) {
                        if (isShowTitleBar) {
                                title.setVisibility(View.VISIBLE);
                                title.setBackgroundColor(barColor);
                                // All three title colours are gated on the centre title view
                                // existing; each setter may still ignore the call when its field
                                // holds a custom colour.
                                if (mTitleView != null)
                                        if (barType == 1) {
                                                // barType 1 gives black title texts.
                                                setCentreTitleColor(R.color.colorBlack);
                                                setLeftTitleColor(R.color.colorBlack);
                                                setRightTitleColor(R.color.colorBlack);
                                        } else {
                                                setCentreTitleColor(R.color.colorWhite);
                                                setLeftTitleColor(R.color.colorWhite);
                                                setRightTitleColor(R.color.colorWhite);
                                        }
                        } else {
                                // The divider is hidden together with the toolbar; the shown
                                // branch does not change the divider's visibility.
                                title.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                        }
                }
        }

        private void initTopView(boolean isTransparent, View topView, int[] barColors) {
                if(contentView==null)return;
                        if (topView != null) {
                                // Set on every call so the placeholder always matches the current
                                // status-bar height.
                                topView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(mActivity);
                                // A transparent bar hides the placeholder and colours the real
                                // status bar, or a fake one below Lollipop, instead.
                                if (isTransparent) {
                                        topView.setVisibility(View.GONE);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                if (barColors.length > 0) {
                                                        // Uses the last element; with {red, blue} the status
                                                        // bar turns blue.
                                                        mActivity.getWindow().setStatusBarColor(barColors[barColors.length - 1]);
                                                } else {
                                                        mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                                                }
                                        } else {
                                                // Below Lollipop the window has no status-bar colour
                                                // call, so a coloured view in the decor view stands
                                                // in, reused by its id when an earlier call already
                                                // added it.
                                                ViewGroup viewGroup = (ViewGroup) mActivity.getWindow().getDecorView();
                                                View fakeStatusBarView = viewGroup.findViewById(R.id.fake_status_bar_view);
                                                if (fakeStatusBarView != null) {
                                                        if (fakeStatusBarView.getVisibility() == View.GONE) {
                                                                fakeStatusBarView.setVisibility(View.VISIBLE);
                                                        }
                                                        if (barColors.length > 0) {
                                                                // This path uses the first element; with {red, blue}
                                                                // the fake bar turns red.
                                                                fakeStatusBarView.setBackgroundColor(barColors[0]);
                                                        } else {
                                                                fakeStatusBarView.setBackgroundColor(Color.TRANSPARENT);
                                                        }
                                                } else {
                                                        if (barColors.length > 0)
                                                                viewGroup.addView(createStatusBarView(mActivity, barColors[0]));
                                                        else
                                                                viewGroup.addView(createStatusBarView(mActivity, Color.TRANSPARENT));
                                                }
                                        }
                                } else {
                                        // For an opaque bar the real status bar is made
                                        // transparent and the visible placeholder carries the
                                        // colour behind it.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                                        }
                                        topView.setVisibility(View.VISIBLE);
                                        // With no colours the placeholder keeps whatever
                                        // background it had before.
                                        if (barColors.length > 0) {
                                                if (barColors.length > 2) {
                                                        topView.setBackground(createGradientDrawable(barColors));
                                                } else {
                                                        topView.setBackground(new ColorDrawable(barColors[barColors.length - 1]));
                                                }
                                        }
                                }
                        }
        }

        /**
         * Maps 1 to 3 titles onto centre, left and right in that order, and any other count to no
         * texts; the icons go on in the order left, right, title, which is what the other overload
         * expects.
         */
        public void initAppBar(@DrawableRes int titleIcon, @DrawableRes int leftIcon, @DrawableRes int rightIcon, String... title) {
                if (title.length == 1) {
                        initAppBar(title[0], null, null, leftIcon, rightIcon, titleIcon);
                } else if (title.length == 2) {
                        initAppBar(title[0], title[1], null, leftIcon, rightIcon, titleIcon);
                } else if (title.length == 3) {
                        initAppBar(title[0], title[1], title[2], leftIcon, rightIcon, titleIcon);
                } else {
                        initAppBar(null, null, null, leftIcon, rightIcon, titleIcon);
                }
        }

        /**
         * icons[0] is the left icon, icons[1] the right one and icons[2] the title icon; for the
         * left, -1 picks the default back drawable and 0 hides the whole left frame.
         */
        public void initAppBar(String title, String leftTitle, String rightTitle, @DrawableRes int... icons) {
                if(contentView==null)return;
                // A non-empty title wins over the title icon; the icon is set only when the title
                // is empty and is neither 0 nor -1, and text from an earlier call is not cleared.
                if (!TextUtils.isEmpty(title)) {
                        mTitleView.setText(title);
                } else {
                        if (icons.length >= 3 && icons[2] != 0 && icons[2] != -1) {
                                mTitleIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, icons[2]));
                        }
                }
                //Left
                if (TextUtils.isEmpty(leftTitle)) {
                        mLeftIconIv.setVisibility(View.VISIBLE);
                        mLeftTitleTv.setVisibility(View.GONE);
                        if (icons != null && icons.length >= 1) {
                                // The cast applies to getDimension before the arithmetic, so a
                                // 56.5 px bar height gives 56 * 2 / 3 = 37 px.
                                int iconSize = (int) mActivity.getResources().getDimension(R.dimen.app_bar_height) * 2 / 3;
                                switch (icons[0]) {
                                        // Hiding the frame, not just the icon, removes the left
                                        // slot, and nothing in this method makes the frame visible
                                        // again.
                                        case 0:
                                                mLeftIconIv.setVisibility(View.GONE);
                                                mLeftFrameLayout.setVisibility(View.GONE);
                                                break;
                                        case -1:
                                                // Light modes get the drawable from
                                                // getBackLTDrawable, every other mode the one from
                                                // getBackDKDrawable, so the mode must be set before
                                                // this call.
                                                if (mBarMode == BarMode.FULL_SCREEN_LIGHT || mBarMode == BarMode.NO_TITLE_LIGHT || mBarMode == BarMode.NORM_LIGHT)
                                                        mLeftIconIv.setImageDrawable(BarConfig.getInstance().getBackLTDrawable(iconSize));//白色
                                                else
                                                        mLeftIconIv.setImageDrawable(BarConfig.getInstance().getBackDKDrawable(iconSize));//黑色
                                                break;
                                        default:
                                                mLeftIconIv.setImageDrawable(ContextCompat.getDrawable(mActivity, icons[0]));
                                                break;
                                }
                        } else {
                                // No icon values at all hide the left side the same way as icon 0.
                                mLeftIconIv.setVisibility(View.GONE);
                                mLeftFrameLayout.setVisibility(View.GONE);
                        }
                } else {
                        mLeftIconIv.setVisibility(View.GONE);
                        mLeftTitleTv.setVisibility(View.VISIBLE);
                        mLeftTitleTv.setText(leftTitle);
                }
                // Attached in every case, even when the left frame was just hidden.
                mLeftFrameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                mBarContainer.onAppBarLeftListener(view);
                        }
                });
                //Right
                if (!TextUtils.isEmpty(rightTitle)) {
                        mRightIconIv.setVisibility(View.GONE);
                        mRightTitleTv.setVisibility(View.VISIBLE);
                        mRightTitleTv.setText(rightTitle);
                        mRightFrameLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        mBarContainer.onAppBarRightListener(view);
                                }
                        });
                } else {
                        if (icons != null && icons.length >= 2) {
                                mRightIconIv.setVisibility(View.VISIBLE);
                                mRightTitleTv.setVisibility(View.GONE);
                                // -1 keeps whatever image the right icon view already shows.
                                if (icons[1] != -1) {
                                        mRightIconIv.setImageResource(icons[1]);
                                }
                                mRightFrameLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                                mBarContainer.onAppBarRightListener(view);
                                        }
                                });
                        } else {
                                // With neither text nor icon both views are hidden, but the right
                                // frame stays visible and keeps any click listener set earlier.
                                mRightIconIv.setVisibility(View.GONE);
                                mRightTitleTv.setVisibility(View.GONE);
                        }
                }
        }

        /**
         * setColor gives a single solid black fill, so the orientation set above has no visible
         * effect.
         */
        private GradientDrawable createTopViewColor() {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                drawable.setColor(Color.BLACK);
                return drawable;
        }

        /**
         * The first element is a direction in degrees and the rest are the gradient colours, so
         * callers pass more than two values.
         */
        private GradientDrawable createGradientDrawable(int... colors) {
                GradientDrawable drawable = new GradientDrawable();
                // The double modulo maps negative angles into 0 to 359 before dividing into
                // 45-degree steps: -90 gives (360 - 90) % 360 / 45 = 6, BOTTOM_TOP, and 100 gives
                // 100 / 45 = 2, TOP_BOTTOM.
                int angle = (360 + colors[0] % 360) % 360 / 45;
                switch (angle) {
                        case 0: //左→右
                                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                                break;
                        case 1: //左上→右下
                                drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
                                break;
                        case 2: //上→下
                                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                                break;
                        case 3: //右上→左下
                                drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
                                break;
                        case 4: //右→左
                                drawable.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                                break;
                        case 5: //右下→左上
                                drawable.setOrientation(GradientDrawable.Orientation.BR_TL);
                                break;
                        case 6: //下→上
                                drawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                                break;
                        case 7: //左下→右上
                                drawable.setOrientation(GradientDrawable.Orientation.BL_TR);
                                break;
                        default:
                                //设置渐变色方向，默认左→右
                                drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                                break;
                }
                // Copies everything after the direction; {90, red, blue} yields the colours {red,
                // blue}.
                int[] newColors = new int[colors.length - 1];
                System.arraycopy(colors, 1, newColors, 0, colors.length - 1);
                drawable.setColors(newColors);
                return drawable;
        }

        /**
         * 生成假的StatusBar，给4.4及以下版本使用
         */
        private View createStatusBarView(Context activity, int color) {
                // The view is as tall as the status bar and fills the width.
                View statusBarView = new View(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(mActivity));
                statusBarView.setLayoutParams(layoutParams);
                statusBarView.setBackgroundColor(color);
                // The id lets later initTopView calls find this view and recolour it instead of
                // adding another one.
                statusBarView.setId(R.id.fake_status_bar_view);
                return statusBarView;
        }

        /**
         * Once a colour other than colorBlack or colorWhite is stored, later calls, including the
         * ones from initTitleBar, are ignored.
         */
        public void setRightTitleColor(@ColorRes int rightTitleColor) {
                if(mRightTitleColor==R.color.colorBlack||mRightTitleColor==R.color.colorWhite){
                        mRightTitleColor = rightTitleColor;
                        if (mRightTitleTv != null)
                                mRightTitleTv.setTextColor(ContextCompat.getColor(mActivity, mRightTitleColor));
                }
        }

        /**
         * The size is applied in sp units, so it follows the user's font scale.
         */
        public void setRightTitleSize(int rightTitleSize) {
                mRightTitleSize = rightTitleSize;
                if (mRightTitleTv != null)
                        mRightTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,rightTitleSize);
        }

        /**
         * Same rule as the right title: only a black or white current value is replaced, so a
         * custom colour survives later toolbar resets by initTitleBar.
         */
        public void setCentreTitleColor(@ColorRes int centreTitleColor) {
                if (mTitleColor == R.color.colorBlack||mTitleColor==R.color.colorWhite) {
                        mTitleColor = centreTitleColor;
                        if (mTitleView != null) {
                                mTitleView.setTextColor(ContextCompat.getColor(mActivity, mTitleColor));
                        }

                }
        }

        public void setCentreTitleSize(int centreTitleSize) {
                mTitleSize = centreTitleSize;
                if (mTitleView != null) {
                        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,centreTitleSize);
                }

        }

        /**
         * Fake bold thickens the drawn strokes on the existing typeface instead of switching to a
         * bold typeface.
         */
        public void setCentreTitleBold(boolean bold) {
                if (mTitleView != null)
                        mTitleView.getPaint().setFakeBoldText(bold); // 设置字体加粗
        }

        /**
         * Same replace-only-black-or-white rule as the other title colour setters.
         */
        public void setLeftTitleColor(@ColorRes int leftTitleColor) {
                if(mLeftTitleColor==R.color.colorBlack||mLeftTitleColor==R.color.colorWhite) {
                        mLeftTitleColor = leftTitleColor;
                        if(mLeftTitleTv!=null) {
                                mLeftTitleTv.setTextColor(ContextCompat.getColor(mActivity, mLeftTitleColor));
                        }
                }
        }

        public TextView getTitleView() {
                return mTitleView;
        }

        public TextView getLeftTitleTv() {
                return mLeftTitleTv;
        }

        public TextView getRightTitleTv() {
                return mRightTitleTv;
        }

        public ImageView getTitleIconIv() {
                return mTitleIcon;
        }

        public ImageView getLeftIconIv() {
                return mLeftIconIv;
        }

        public ImageView getRightIconIv() {
                return mRightIconIv;
        }

        public ConstraintLayout getLeftFrameLayout() {
                return mLeftFrameLayout;
        }

        public ConstraintLayout getRightFrameLayout() {
                return mRightFrameLayout;
        }

        public ConstraintLayout getContentFrameLayout() {
                return mContentFrameLayout;
        }

        /**
         * Returns the stored array itself, so changes by the caller show up in later reads.
         */
        public int[] getBarColors() {
                return barColors;
        }
        /**
         * A wrong target type fails with ClassCastException at the caller. Calling this before either create method throws NullPointerException.
         */
        public final <T extends View> T findViewById(int id) {
                return contentView.findViewById(id);
        }
}
