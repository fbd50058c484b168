/*
 * Base fragment that builds its view from a layout id or View supplied by the subclass, optionally
 * wraps it in an app bar through an AppBarHelper, and hands the result to subclass hooks.
 * onCreateView runs onPrepareCreate, resolves the content, creates the helper, wraps or keeps the
 * view, applies the shared background to the container, then calls onPrepareBindView and
 * onBindView in that order. The bar getters and setters delegate to the helper, so they need
 * onCreateView to have run first. Each time the fragment becomes visible, the helper's mode and
 * colours are applied again.
 */
package com.ai.widget.view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ai.widget.base.IBase;
import com.ai.widget.base.WidgetBaseFragment;
import com.ai.widget.helper.AppBarHelper;
import com.ai.widget.helper.IAppBar;

/**
 * view fragment for common use
 *
 */
public abstract class WidgetBarFragment extends WidgetBaseFragment implements IBase, IAppBar {

    /**
     * Created in onCreateView; the bar methods below dereference it, so calling them before the
     * view exists throws NullPointerException.
     */
    private AppBarHelper mBarHelper;
    /**
     * The view actually returned to the framework: the bar-wrapped view when the bar is shown,
     * otherwise the raw content; findViewById searches it.
     */
    protected View contentView;

    /**
     * Hook run first in onCreateView, before getContentView is asked for, so subclasses can
     * prepare any state that getContentView depends on.
     */
    protected void onPrepareCreate() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        onPrepareCreate();
        View contentView;

        // An Integer is inflated as a layout with attachToRoot false, because the framework
        // attaches the returned view itself; any other type, including null, throws.
        Object obj = getContentView();
        if (obj instanceof Integer) { // 一般为layout xml文件
            contentView = inflater.inflate((Integer) obj, container, false);
        } else if (obj instanceof View) {
            contentView = (View) obj;
        } else {
            throw new RuntimeException("getContentView() should be a @LayoutRes or a View");
        }

        // Created even when the bar is hidden, so the delegating getters below have a non-null
        // helper once the view exists.
        mBarHelper = new AppBarHelper(_mActivity, this);

        if (!isHideAppBar()) {
            this.contentView = mBarHelper.onFragmentCreate(contentView);
        } else {
            this.contentView = contentView;
        }
        // The shared background is applied only when there is a parent container; a null drawable
        // leaves the container's background as it was.
        if (container != null) {
            BarConfig config = BarConfig.getInstance();
            Drawable drawable = config.getNormalBackground();
            if (drawable != null) {
                container.setBackground(drawable);
            }
        }

        // Both binding hooks run after wrapping, so this.contentView is already set and
        // findViewById works inside them.
        onPrepareBindView(this.contentView);

        onBindView(savedInstanceState);

        return this.contentView;
    }

    protected void onPrepareBindView(View contentView) {

    }

    /**
     * 是否隐藏ActionBar
     */
    protected boolean isHideAppBar() {
        // Returning true skips both the bar wrapping in onCreateView and the colour reapply in
        // onSupportVisible.
        return false;
    }


    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!isHideAppBar()) {
            // Restores the mode and colours held by the helper, so the bar styling comes back each
            // time this fragment is shown again.
            setAppType(mBarHelper.getBarMode(), mBarHelper.getBarColors());
        }
    }

    @Override
    public void onAppBar(ConstraintLayout leftFrameLayout, ConstraintLayout rightFrameLayout, ConstraintLayout contentFrameLayout) {
        //初始化appBar
        BarConfig config = BarConfig.getInstance();
        // The starting bar style comes from the BarConfig singleton, shared by every fragment of
        // this type.
        setAppType(config.getBarMode(), config.getBarColor());
    }

    @Override
    public void setAppType(int barMode, int... barColors) {
        mBarHelper.setAppType(barMode, barColors);
    }

    @Override
    public void setAppBarType(int barType, boolean isTransparent, boolean isTitleBar, int... barColors) {
        mBarHelper.setAppBarType(barType, isTransparent, isTitleBar, barColors);
    }

    @Override
    public void initAppBar(int titleIcon, int leftIcon, int rightIcon, String... titles) {
        mBarHelper.initAppBar(titleIcon, leftIcon, rightIcon, titles);
    }

    @Override
    public void initAppBar(String title, String leftTitle, String rightTitle, int... icons) {
        mBarHelper.initAppBar(title, leftTitle, rightTitle, icons);
    }

    /**
     * Empty by default; subclasses override it to react to taps on the right side of the bar.
     */
    @Override
    public void onAppBarRightListener(View v) {

    }

    @Override
    public void onAppBarLeftListener(View v) {
        // The default left action is the host activity's back press.
        _mActivity.onBackPressed();
    }


    /**
     * Acts only when both views exist, and hides the title icon so that the text and the icon
     * never show together.
     */
    public void setTitle(String title) {
        if (getTitleView() != null && getTitleIconIv() != null) {
            getTitleIconIv().setVisibility(View.GONE);
            getTitleView().setText(title);
            getTitleView().setVisibility(View.VISIBLE);
        }
    }


    public void setRightTitle(String title) {
        if (getRightTitleTv() != null && getRightIconIv() != null) {
            getRightIconIv().setVisibility(View.GONE);
            getRightTitleTv().setText(title);
            getRightTitleTv().setVisibility(View.VISIBLE);
            // getAppBar is looked up at click time, not when the listener is set, and its
            // right-side callback receives the tapped view.
            getRightFrameLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAppBar().onAppBarRightListener(v);
                }
            });
        }
    }

    public void setLeftTitle(String title) {
        if (getLeftTitleTv() != null && getLeftIconIv() != null) {
            getLeftIconIv().setVisibility(View.GONE);
            getLeftTitleTv().setText(title);
            getLeftTitleTv().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Mirror of setLeftTitle: shows the icon and hides the text.
     */
    public void setLeftIcon(int icon) {
        if (getLeftTitleTv() != null && getLeftIconIv() != null) {
            getLeftTitleTv().setVisibility(View.GONE);
            getLeftIconIv().setImageResource(icon);
            getLeftIconIv().setVisibility(View.VISIBLE);
        }
    }


    /**
     * The size is read as scaled pixels, so it follows the user's font size setting.
     */
    public void setLeftTextSize(int sp) {
        if (getLeftTitleTv() != null) {
            getLeftTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public void setRightTextSize(int sp) {
        if (getRightTitleTv() != null) {
            getRightTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    public TextView getTitleView() {
        return mBarHelper.getTitleView();
    }

    public TextView getLeftTitleTv() {
        return mBarHelper.getLeftTitleTv();
    }

    public TextView getRightTitleTv() {
        return mBarHelper.getRightTitleTv();
    }

    public ConstraintLayout getRightFrameLayout() {
        return mBarHelper.getRightFrameLayout();
    }


    public IAppBar getAppBar() {
        return mBarHelper.getAppBar();
    }

    public ImageView getTitleIconIv() {
        return mBarHelper.getTitleIconIv();
    }

    public ImageView getLeftIconIv() {
        return mBarHelper.getLeftIconIv();
    }

    public ImageView getRightIconIv() {
        return mBarHelper.getRightIconIv();
    }

    public void setLeftTitleColor(int color) {
        mBarHelper.setLeftTitleColor(color);
    }


    public void setRightTitleColor(int color) {
        mBarHelper.setRightTitleColor(color);
    }


    public void setCentreTitleColor(int color) {
        mBarHelper.setCentreTitleColor(color);
    }

    public void setRipple(View view, boolean bounded) {
        // Below API 23 nothing happens, because View.setForeground only exists from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue typedValue = new TypedValue();
            if (bounded) {
                //带边框的框架的canvas
                view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            } else {
                //无边框(borderless)无界限框架的canvas
                view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
            }
            // resourceId holds the drawable that the theme attribute resolved to; the true flag
            // above makes the lookup follow references.
            Drawable drawable = view.getContext().getDrawable(typedValue.resourceId);
            view.setForeground(drawable);
        }
    }



    /**
     * Asking for the wrong view type fails with ClassCastException where the result is assigned.
     */
    public final <T extends View> T findViewById(int id) {
        // Valid only after onCreateView has run; before that, contentView is null.
        return contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the whole activity window back to adjust-pan when this view goes away, then hides
        // the keyboard.
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideSoftInput();

    }
}
