/*
 * Base fragment that builds its view from getContentView and, unless isHideAppBar returns true,
 * lets AppBarHelperV2 turn it into the root with the app bar. It then calls onPrepareBindView and
 * onBindView. That root is kept in contentView, returned to the fragment system and searched by
 * findViewById. Each time the fragment becomes visible, the bar mode and colors held by the helper
 * are applied again. When its view is destroyed, the window is switched to pan for the keyboard
 * and the keyboard is hidden.
 */
package com.ai.widget.view;

import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ai.widget.base.IBase;
import com.ai.widget.base.WidgetBaseFragment;
import com.ai.widget.helper.AppBarHelperV2;
import com.ai.widget.helper.IAppBar;

public abstract class BasicBarFragment extends WidgetBaseFragment implements IBase, IAppBar {
    /**
     * Root returned from onCreateView: the helper's view when the bar is shown, otherwise the
     * content view itself. It is null until onCreateView runs.
     */
    protected View contentView;
    private AppBarHelperV2 mBarHelper;

    protected void onPrepareCreate() {
    }

    protected void onPrepareBindView(View root) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onPrepareCreate();

        View view;
        // getContentView() is called again for each check and cast, so it must return the same
        // object every time. A View result is fetched three times.
        if (getContentView() instanceof Integer) {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            view = inflater.inflate((Integer) getContentView(), container, false);
        } else if (getContentView() instanceof View) {
            view = (View) getContentView();
        } else {
            throw new RuntimeException("getContentView() should be a @LayoutRes or a View");
        }
        // A new helper is made on every onCreateView, replacing any helper built for an earlier
        // view.
        mBarHelper = new AppBarHelperV2(_mActivity, this);
        if (!isHideAppBar()) {
            contentView = mBarHelper.onFragmentCreate(view);
        } else {
            contentView = view;
        }
        // onPrepareBindView receives the final root before onBindView, so views can be looked up
        // first.
        onPrepareBindView(contentView);
        onBindView(savedInstanceState);
        return contentView;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!isHideAppBar()) {
            // Reapplies the mode and colors the helper currently holds each time this fragment
            // becomes visible, so its bar style is put back even if another screen changed it
            // meanwhile.
            setAppType(mBarHelper.getBarMode(), mBarHelper.getBarColors());
        }
    }

    @Override
    public void onAppBar(ConstraintLayout leftFrameLayout, ConstraintLayout rightFrameLayout, ConstraintLayout contentFrameLayout) {
        // Same defaults as the bar activities: the shared BarConfig mode and colors.
        BarConfig barConfig = BarConfig.getInstance();
        setAppType(barConfig.getBarMode(), barConfig.getBarColor());
    }

    @Override
    public void setAppType(int barMode, @ColorInt int... barColors) {
        mBarHelper.setAppType(this, barMode, barColors);
    }

    @Override
    public void setAppBarType(int barType, boolean isTransparent, boolean isTitleBar, @ColorInt int... barColors) {
        mBarHelper.setAppBarType(this, barType, isTransparent, isTitleBar, barColors);
    }

    @Override
    public void initAppBar(int titleIcon, int leftIcon, int rightIcon, String... titles) {
        mBarHelper.initAppBar(titleIcon, leftIcon, rightIcon, titles);
    }

    @Override
    public void initAppBar(String title, String leftTitle, String rightTitle, int... icons) {
        mBarHelper.initAppBar(title, leftTitle, rightTitle, icons);

    }

    @Override
    public void onAppBarLeftListener(View view) {
        // Goes back through the host activity's onBackPressed rather than popping this fragment
        // directly.
        _mActivity.onBackPressed();
    }

    @CallSuper
    @Override
    public void onAppBarRightListener(View view) {

    }


    public void setTitle(String title) {
        if ((getTitleView() != null) && (getTitleIconIv() != null)) {
            getTitleIconIv().setVisibility(View.GONE);
            getTitleView().setText(title);
            getTitleView().setVisibility(View.VISIBLE);
        }
    }


    public void setRightTitle(String title) {
        if ((getRightTitleTv() != null) && (getRightIconIv() != null)) {
            getRightIconIv().setVisibility(View.GONE);
            getRightTitleTv().setText(title);
            getRightTitleTv().setVisibility(View.VISIBLE);
        }
    }

    public void setLeftTitle(String title) {
        if ((getLeftTitleTv() != null) && (getLeftIconIv() != null)) {
            getLeftIconIv().setVisibility(View.GONE);
            getLeftTitleTv().setText(title);
            getLeftTitleTv().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inverse of setLeftTitle: hides the left text and shows the icon, but only when both views
     * exist.
     */
    public void setLeftIcon(@DrawableRes int res) {
        if ((getLeftTitleTv() != null) && (getLeftIconIv() != null)) {
            getLeftTitleTv().setVisibility(View.GONE);
            getLeftIconIv().setImageResource(res);
            getLeftIconIv().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The size is read as sp, so setLeftTextSize(14) gives 14sp text. It does nothing if there is
     * no left text view.
     */
    public void setLeftTextSize(int size) {
        if (getLeftTitleTv() != null) {
            getLeftTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }

    }

    public void setRightTextSize(int size) {
        if (getRightTitleTv() != null) {
            getRightTitleTv().setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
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

    public ImageView getTitleIconIv() {
        return mBarHelper.getTitleIconIv();
    }

    public ImageView getLeftIconIv() {
        return mBarHelper.getLeftIconIv();
    }

    public ImageView getRightIconIv() {
        return mBarHelper.getRightIconIv();
    }

    public void setLeftTitleColor(@ColorRes int leftTitleColor) {
        mBarHelper.setLeftTitleColor(leftTitleColor);
    }

    public void setRightTitleColor(@ColorRes int rightTitleColor) {
        mBarHelper.setRightTitleColor(rightTitleColor);
    }

    public void setCentreTitleColor(@ColorRes int centreTitleColor) {
        mBarHelper.setCentreTitleColor(centreTitleColor);
    }

    public void setRipple(View root, boolean bounded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TypedValue outValue = new TypedValue();
            if (bounded) {
                root.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            } else {
                root.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true);
            }

            root.setForeground(root.getContext().getDrawable(outValue.resourceId));
        }
    }

    /**
     * Searches only contentView. It works from onPrepareBindView on and throws
     * NullPointerException before onCreateView has set the root.
     */
    public final <T extends View> T findViewById(@IdRes int id) {
        return contentView.findViewById(id);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Overrides whatever soft-input mode the window had while this fragment was shown, then
        // calls hideSoftInput().
        _mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        hideSoftInput();
    }

    /**
     * Return true to use the content view as root with no bar and to skip reapplying the bar in
     * onSupportVisible. The helper is still created.
     */
    protected boolean isHideAppBar() {
        return false;
    }
}
