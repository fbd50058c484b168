/*
 * Wraps an activity's or fragment's content in an inflated bar layout and drives its status-bar
 * spacer, title bar and its left, right and centre slots. onActivityCreate or onFragmentCreate
 * inflates base_bar_container and binds the slot views; onPostCreate then moves the activity's
 * existing decor content into that layout's base_container. setAppType or setAppBarType records a
 * bar mode and paints both bars through setStatusBar, initStatusBar and initTopView. initAppBar
 * then fills in titles and icons, choosing the back icon by the recorded mode. The IAppBar
 * callback receives the three slot layouts at creation and every click on the left and right
 * slots.
 */
package com.ai.widget.helper;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.ai.widget.R;
import com.ai.widget.annotation.BarMode;
import com.ai.widget.utils.StatusBarUtils;
import com.ai.widget.view.BarConfig;

public class AppBarHelper {
    private AppCompatActivity mActivity;
    private TextView mRightTitleTv, mLeftTitleTv, mTitleView;
    private ConstraintLayout mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout;
    private ImageView mRightIconIv, mLeftIconIv, mTitleIcon;
    private IAppBar mBarContainer;
    /**
     * The title colors treat 0 as unset: initTitleBar then substitutes black, white or the
     * BarConfig main color.
     */
    private int mLeftTitleColor;
    private int mRightTitleColor;
    private int mTitleColor;
    private int mRightTitleSize;
    private int mTitleSize;
    private int mLeftTitleSize;
    /**
     * Set by setAppType and setAppBarType and read by initAppBar to pick the light or dark back
     * drawable; initToolBarView resets it to NORM_LIGHT.
     */
    private int mBarMode;
    /**
     * contentView is the inflated wrapper and stays null until a create method runs; most view
     * methods return early while it is null.
     */
    private View mTopView, contentView;
    /**
     * Holds the last colors given to setStatusBar as the same array reference, or null if null was
     * passed.
     */
    private int[] barColors = new int[]{};

    public AppBarHelper(AppCompatActivity activity, IAppBar appBar) {
        this.mActivity = activity;
        this.mBarContainer = appBar;

    }

    public void onActivityCreate() {
        // Inflating with a null root drops the layout root's own layout parameters, so
        // MATCH_PARENT is set explicitly on the next lines.
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.base_bar_container, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        // Views must be bound before onAppBar, which receives the slot layouts found here.
        initToolBarView();
        mBarContainer.onAppBar(mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout);
    }

    public View onFragmentCreate(View view) {
        contentView = LayoutInflater.from(mActivity).inflate(R.layout.base_bar_container, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);
        initToolBarView();
        mBarContainer.onAppBar(mLeftFrameLayout, mRightFrameLayout, mContentFrameLayout);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        FrameLayout container = contentView.findViewById(R.id.base_container);
        // The fragment view goes full size inside base_container, and the wrapper is returned as
        // the fragment's root; without that container the view is not attached.
        if (container != null) {
            container.addView(view, containerParams);
        }
        return contentView;
    }

    public void onPostCreate() {
        // Needs onActivityCreate first, otherwise nothing happens. The decor's first child, the
        // window's existing content root, is moved into base_container, and the wrapper takes its
        // place in the decor view.
        if (contentView != null) {
            ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
            ViewGroup rootView = (ViewGroup) decorView.getChildAt(0);
            // The root has to leave the decor before it is added to the container, because Android
            // allows a view only one parent.
            decorView.removeView(rootView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            FrameLayout container = contentView.findViewById(R.id.base_container);
            if (container != null) {
                container.addView(rootView, params);
            }
            decorView.addView(contentView);
        }
    }

    private void initToolBarView() {
        if (contentView==null)return;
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
        // Every rebind resets the mode and all three title colors, which discards values set
        // earlier through the setters.
        mBarMode = BarMode.NORM_LIGHT;
        // All three colors resolve the same way: a main color of -1 gives white, and any other
        // value, 0 included, is used as is. For example, a main color of 0 stores 0, which
        // initTitleBar later reads as unset.
        mLeftTitleColor = BarConfig.getInstance().getTitileMainColor() == -1 ? Color.WHITE : BarConfig.getInstance().getTitileMainColor();
        mRightTitleColor = BarConfig.getInstance().getTitileMainColor() == -1 ? Color.WHITE : BarConfig.getInstance().getTitileMainColor();
        mTitleColor = BarConfig.getInstance().getTitileMainColor() != -1 ? BarConfig.getInstance().getTitileMainColor() : Color.WHITE;
    }

    public void setAppType(int mode, int... barColors) {
        if (contentView==null)return;
        // The mode is stored before painting so that a later initAppBar picks the matching back
        // icon. FULL_SCREEN modes pass a status bar and no title bar, NORM modes a title bar, and
        // NO_TITLE modes neither; LIGHT modes pass type 0 and DARK modes type 1. An unknown mode
        // is still stored but paints nothing.
        setBarMode(mode);
        switch (mode) {
            case BarMode.FULL_SCREEN_LIGHT:
                setStatusBar(0, true, false, barColors);
                break;
            case BarMode.FULL_SCREEN_DARK:
                setStatusBar(1, true, false, barColors);
                break;
            case BarMode.NORM_LIGHT:
                setStatusBar(0, false, true, barColors);
                break;
            case BarMode.NORM_DARK:
                setStatusBar(1, false, true, barColors);
                break;
            case BarMode.NO_TITLE_LIGHT:
                setStatusBar(0, false, false, barColors);
                break;
            case BarMode.NO_TITLE_DARK:
                setStatusBar(1, false, false, barColors);
                break;
            default:
                break;
        }
    }

    /**
     * appBarType reaches setStatusBar unchanged, so only 1 selects the dark status-bar mode and
     * black titles there. The stored mode matches: 2/4/6 for type 1 and 1/3/5 for any other type.
     */
    public void setAppBarType(int appBarType, boolean withStatusBar, boolean withTitleBar,int... barColors) {
        if (contentView==null) return;
        setStatusBar(appBarType, withStatusBar, withTitleBar, barColors);
        // with both status bar and title bar the bar mode is left unchanged
        if (appBarType != 1) {
                if (withStatusBar){
                    if (!withTitleBar) setBarMode(BarMode.FULL_SCREEN_LIGHT);
                }else {
                    if (withTitleBar) setBarMode(BarMode.NORM_LIGHT);
                    else setBarMode(BarMode.NO_TITLE_LIGHT);
                }
        } else {
                if (withStatusBar){
                    if (!withTitleBar) setBarMode(BarMode.FULL_SCREEN_DARK);
                }else {
                    if (withTitleBar) setBarMode(BarMode.NORM_DARK);
                    else setBarMode(BarMode.NO_TITLE_DARK);
                }
        }
    }

    private void setStatusBar(int barMode, boolean withStatusBar, boolean withTitleBar, int... barColors) {
        if (contentView==null)return;
        this.barColors = barColors;
        StatusBarUtils.transparencyBar(mActivity);
        View appBarContainer = contentView.findViewById(R.id.include_appbar);
        if (barColors != null) {
            // More than two values mean an angle followed by gradient colors. The gradient goes on
            // include_appbar, and both bars are made transparent so it shows through; for example,
            // {90, red, blue} gives a top-to-bottom red-to-blue gradient.
            if (barColors.length > 2) {
                if (appBarContainer != null) {
                    appBarContainer.setBackground(createGradientDrawable(barColors));
                }
                initTitleBar(barMode, withTitleBar, Color.TRANSPARENT);
                initStatusBar(barMode, withStatusBar, Color.TRANSPARENT);
            } else if (barColors.length >= 1) {
                initStatusBar(barMode, withStatusBar, barColors[barColors.length - 1]);
                initTitleBar(barMode, withTitleBar, barColors[barColors.length - 1]);
            } else {
                initStatusBar(barMode, withStatusBar, Color.WHITE);
                initTitleBar(barMode, withTitleBar, Color.WHITE);
            }
        } else {
            initStatusBar(barMode, withStatusBar, Color.WHITE);
            initTitleBar(barMode, withTitleBar, Color.WHITE);
        }

    }

    //配置状态栏设置
    private void initStatusBar(int barMode, boolean withStatusBar, int... color) {
        if (contentView==null) return;
        // setStatusBar passes exactly one color each time, so initTopView receives a one-element
        // array.
        initTopView(withStatusBar, mTopView, color);
        // Only bar mode 1 requests the dark status bar; every other value requests light.
        int mode;
        if (barMode == 1) {
            mode = StatusBarUtils.StatusBarDarkMode(mActivity);
        } else {
            mode = StatusBarUtils.StatusBarLightMode(mActivity);
        }
        // The system cannot darken the icons: give the visible top view a black background
        if (mode == StatusBarUtils.RESULT_UNSUPPORTED
                && mTopView != null && mTopView.getVisibility() == View.VISIBLE) {
            mTopView.setBackground(createTopViewColor());
        }
    }

    public int getBarMode() {
        return mBarMode;
    }

    public void setBarMode(int mBarMode) {
        this.mBarMode = mBarMode;
    }

    private void initTitleBar(int barMode, boolean withTitleBar, int color) {
        if (contentView==null) return;
        ConstraintLayout contentTitlebar = findViewById(R.id.toolbar);
        View divider = findViewById(R.id.appbar_divider);
        if (contentTitlebar != null) {
            if (withTitleBar) {
                contentTitlebar.setVisibility(View.VISIBLE);
                // The title bar takes the chosen color, which is transparent when a gradient lies
                // behind it.
                contentTitlebar.setBackgroundColor(color);
                // Title colors are applied only when the centre title view was found.
                if (mTitleView != null) {
                    // A main color of 0 picks defaults by type: type 1 gives black and any other
                    // type white, each only for a title whose color is still 0. For example, after
                    // initToolBarView with a main color of 0 and type 1, all three titles turn
                    // black.
                    if (BarConfig.getInstance().getTitileMainColor() == 0) {
                        if (barMode == 1) {
                            //使用黑色文字
                            setCentreTitleColor(mTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorBlack) : mTitleColor);
                            setLeftTitleColor(mLeftTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorBlack) : mLeftTitleColor);
                            setRightTitleColor(mRightTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorBlack) : mRightTitleColor);
                        } else {
                            //使用白色文字
                            setCentreTitleColor(mTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorWhite) : mTitleColor);
                            setLeftTitleColor(mLeftTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorWhite) : mLeftTitleColor);
                            setRightTitleColor(mRightTitleColor == 0 ? ContextCompat.getColor(mActivity, R.color.colorWhite) : mRightTitleColor);
                        }
                    } else {
                        // Any other main color fills only the titles still at 0, so colors set
                        // earlier through the setters are kept.
                        setLeftTitleColor(mLeftTitleColor == 0 ? BarConfig.getInstance().getTitileMainColor() : mLeftTitleColor);
                        setRightTitleColor(mRightTitleColor == 0 ? BarConfig.getInstance().getTitileMainColor() : mRightTitleColor);
                        setCentreTitleColor(mTitleColor == 0 ? BarConfig.getInstance().getTitileMainColor() : mTitleColor);
                    }
                }
            } else {
                // Without a title bar, both the toolbar and its divider are removed from the
                // layout.
                contentTitlebar.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    private void initTopView(boolean withStatusBar, View topView, int[] color) {
        if (contentView==null)return;
        if (topView != null) {
            // The top view always takes the status bar height, whether it ends up shown or hidden.
            topView.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(mActivity);
            if (withStatusBar) {
                // With withStatusBar the top view is removed and the window carries the color: on
                // API 21 and later through Window.setStatusBarColor with the last value, and below
                // that through a fake view in the decor.
                topView.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (color.length > 0) {
                        mActivity.getWindow().setStatusBarColor(color[color.length - 1]);
                    } else {
                        mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                } else {
                    //低于5.0的，使用布局样式
                    ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                    // The fake view is found by the id that createStatusBarView gives it, so
                    // repeated calls recolor one view instead of stacking new ones.
                    View statusBarView = decorView.findViewById(R.id.fake_status_bar_view);
                    if (statusBarView != null) {
                        if (statusBarView.getVisibility() == View.GONE) {
                            statusBarView.setVisibility(View.VISIBLE);
                        }
                        if (color.length > 0) {
                            statusBarView.setBackgroundColor(color[0]);
                        } else {
                            statusBarView.setBackgroundColor(Color.TRANSPARENT);
                        }

                    } else {
                        if (color.length > 0) {
                            decorView.addView(createStatusBarView(mActivity, color[0]));
                        } else {
                            decorView.addView(createStatusBarView(mActivity, Color.TRANSPARENT));
                        }
                    }
                }
            } else {
                // Otherwise the window bar turns transparent and the visible top view paints the
                // color in its place. More than two values become a gradient, otherwise the last
                // value is used, and an empty array leaves the background untouched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mActivity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                }
                topView.setVisibility(View.VISIBLE);
                if (color.length > 0) {
                    if (color.length > 2) {
                        topView.setBackground(createGradientDrawable(color));
                    } else {
                        topView.setBackground(new ColorDrawable(color[color.length - 1]));
                    }
                }
            }
        }
    }

    public void initAppBar(int centreIconRes, int leftIconRes, int rightIconRes, String... titles) {
        // Titles map by count: one is the centre title, two add the left title, three add the
        // right one, and zero or more than three pass none. Icons are reordered to left, right,
        // centre; for example, initAppBar(0, -1, R.drawable.x, "Home") shows Home, the back icon,
        // and icon x on the right.
        if (titles.length == 1) {
            initAppBar(titles[0], null, null, new int[]{leftIconRes, rightIconRes, centreIconRes});
        } else if (titles.length == 2) {
            initAppBar(titles[0], titles[1], null, new int[]{leftIconRes, rightIconRes, centreIconRes});
        } else if (titles.length == 3) {
            initAppBar(titles[0], titles[1], titles[2], new int[]{leftIconRes, rightIconRes, centreIconRes});
        } else {
            initAppBar(null, null, null, new int[]{leftIconRes, rightIconRes, centreIconRes});
        }

    }


    public void initAppBar(String centreTitle, String leftTitle, String rightTitle, int... iconRes) {
        if (contentView==null) return;
        // A non-empty centre title wins over the centre icon. The icon is set only when iconRes[2]
        // is neither 0 nor -1, and neither path clears what an earlier call set.
        if (!TextUtils.isEmpty(centreTitle)) {
            mTitleView.setText(centreTitle);
        } else {
            if (iconRes.length >= 3) {
                if (iconRes[2] != 0 && iconRes[2] != -1) {
                    mTitleIcon.setImageDrawable(ContextCompat.getDrawable(mActivity, iconRes[2]));
                }
            }
        }
        // With no left text, the left slot shows an icon: no icons at all or a value of 0 hides
        // the slot, -1 uses the BarConfig back drawable, and any other value is treated as a
        // drawable resource.
        if (TextUtils.isEmpty(leftTitle)) {
            mLeftIconIv.setVisibility(View.VISIBLE);
            mLeftTitleTv.setVisibility(View.GONE);
            if (!(iconRes != null && iconRes.length >= 1)) {
                mLeftFrameLayout.setVisibility(View.GONE);
                mLeftIconIv.setVisibility(View.GONE);
            } else {
                // The cast binds before the multiplication, so a height of 145.5 px becomes 145 *
                // 2 / 3 = 96 px.
                int iconSize = (int) mActivity.getResources().getDimension(R.dimen.app_bar_height) * 2 / 3;
                if (iconRes[0] == 0) {
                    mLeftIconIv.setVisibility(View.GONE);
                    mLeftFrameLayout.setVisibility(View.GONE);
                } else if (iconRes[0] == -1) {
                    // LIGHT modes take the LT drawable, and every other mode, unknown ones
                    // included, takes the DK drawable, so the bar mode has to be set before this
                    // call.
                    if (mBarMode == BarMode.FULL_SCREEN_LIGHT || mBarMode == BarMode.NO_TITLE_LIGHT || mBarMode == BarMode.NORM_LIGHT) {
                        mLeftIconIv.setImageDrawable(BarConfig.getInstance().getBackLTDrawable(iconSize));
                    } else {
                        mLeftIconIv.setImageDrawable(BarConfig.getInstance().getBackDKDrawable(iconSize));
                    }
                } else {
                    mLeftIconIv.setImageDrawable(ContextCompat.getDrawable(mActivity, iconRes[0]));
                }
            }
        } else {
            mLeftIconIv.setVisibility(View.GONE);
            mLeftTitleTv.setVisibility(View.VISIBLE);
            mLeftTitleTv.setText(leftTitle);
        }
        // The left listener is attached in every case, even when the slot was hidden above.
        mLeftFrameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBarContainer.onAppBarLeftListener(v);
            }
        });
        // Text on the right takes precedence over the right icon.
        if (!TextUtils.isEmpty(rightTitle)) {
            mRightIconIv.setVisibility(View.GONE);
            mRightTitleTv.setVisibility(View.VISIBLE);
            mRightTitleTv.setText(rightTitle);
            mRightFrameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBarContainer.onAppBarRightListener(v);
                }
            });
        } else {
            if (iconRes != null && iconRes.length >= 2) {
                mRightIconIv.setVisibility(View.VISIBLE);
                mRightTitleTv.setVisibility(View.GONE);
                // A value of -1 keeps whatever image the right icon already has, while still
                // showing it and wiring clicks.
                if (iconRes[1] != -1) {
                    mRightIconIv.setImageResource(iconRes[1]);
                }
                mRightFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBarContainer.onAppBarRightListener(v);
                    }
                });
            } else {
                // With fewer than two icons and no text, both right views are hidden and no
                // listener is attached here.
                mRightIconIv.setVisibility(View.GONE);
                mRightTitleTv.setVisibility(View.GONE);
            }
        }
    }


    private GradientDrawable createTopViewColor() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setColor(Color.BLACK);
        return gradientDrawable;
    }

    private GradientDrawable createGradientDrawable(int... colors) {
        GradientDrawable gd = new GradientDrawable();//创建drawable
        // colors[0] is the angle, normalized to 0..359 and split into 45 degree steps
        switch (((colors[0] % 360 + 360) % 360) / 45) {
            case 0:
                gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                break;
            case 1:
                gd.setOrientation(GradientDrawable.Orientation.TL_BR);
                break;
            case 2:
                gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                break;
            case 3:
                gd.setOrientation(GradientDrawable.Orientation.TR_BL);
                break;
            case 4:
                gd.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                break;
            case 5:
                gd.setOrientation(GradientDrawable.Orientation.BR_TL);
                break;
            case 6:
                gd.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
                break;
            case 7:
                gd.setOrientation(GradientDrawable.Orientation.BL_TR);
                break;
            default:
                gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        }
        // Every value after the angle becomes a gradient color. For example, {-90, a, b} gives
        // (-90 % 360 + 360) % 360 = 270 and 270 / 45 = 6, so a bottom-to-top gradient over a and
        // b.
        int[] ints = new int[colors.length - 1];
        System.arraycopy(colors, 1, ints, 0, colors.length - 1);
        gd.setColors(ints);
        return gd;
    }

    /**
     * 创建和状态栏一样高度的view
     */
    private View createStatusBarView(Context activity, int color) {
        View view = new View(activity);
        // The view spans the full width at status bar height, and its id lets initTopView find and
        // reuse it later.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight(mActivity));
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
        view.setId(R.id.fake_status_bar_view);
        return view;
    }


    /**
     * Each color setter stores the value first, so initTitleBar keeps it instead of a default
     * unless it is 0; the text view updates only once it has been bound.
     */
    public void setRightTitleColor(int mRightTitleColor) {
        this.mRightTitleColor = mRightTitleColor;
        if (mRightTitleTv != null) {
            mRightTitleTv.setTextColor(mRightTitleColor);
        }
    }

    /**
     * Sizes are applied in sp units.
     */
    public void setRightTitleSize(int mRightTitleSize) {
        this.mRightTitleSize = mRightTitleSize;
        if (mRightTitleTv != null) {
            mRightTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mRightTitleSize);
        }
    }


    public void setCentreTitleColor(int mTitleColor) {
        this.mTitleColor = mTitleColor;
        if (mTitleView != null) {
            mTitleView.setTextColor(mTitleColor);
        }
    }

    public void setCentreTitleSize(int mTitleSize) {
        this.mTitleSize = mTitleSize;
        if (mTitleView != null) {
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleSize);
        }
    }

    public void setCentreTitleBold(boolean bold) {
        if (mTitleView != null) {
            // Fake bold thickens the strokes on the view's current paint without changing its
            // typeface.
            mTitleView.getPaint().setFakeBoldText(bold);
        }
    }

    public void setLeftTitleColor(int mLeftTitleColor) {
        this.mLeftTitleColor = mLeftTitleColor;
        if (mLeftTitleTv != null) {
            mLeftTitleTv.setTextColor(mLeftTitleColor);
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

    public IAppBar getAppBar() {
        return mBarContainer;
    }

    public int[] getBarColors() {
        return barColors;
    }

    /**
     * Throws NullPointerException before a layout is inflated. A wrong target type fails at the
     * caller.
     */
    public final <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }
}
