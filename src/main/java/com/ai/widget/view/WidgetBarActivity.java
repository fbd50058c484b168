/*
 * Base activity with the same creation flow as BasicBarActivity but built on AppBarHelper. It
 * requests portrait orientation, sets the content from getContentView, has the helper set up the
 * bar unless isHideAppBar returns true, and runs onBindView last. The helper is final and made in
 * the constructor, so it exists for the whole life of the object. Bar type, titles, icons and
 * colors are forwarded to it. Its color setters take color values rather than resource ids.
 */
package com.ai.widget.view;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ai.widget.base.IBase;
import com.ai.widget.base.WidgetBaseActivity;
import com.ai.widget.helper.AppBarHelper;
import com.ai.widget.helper.IAppBar;

public abstract class WidgetBarActivity extends WidgetBaseActivity implements IBase, IAppBar {

    /**
     * Assigned once in the constructor, before onCreate, so the getters and setters below never
     * reach a null helper.
     */
    private final AppBarHelper mBarHelper;

    protected WidgetBarActivity() {
        mBarHelper = new AppBarHelper(this, this);
    }

    /**
     * Runs before super.onCreate. A throwing request is retried once; a second failure is printed
     * and creation continues.
     */
    protected void onPrepareCreate() {

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }catch (Exception e){
            try {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }catch (Exception e2){
                e2.printStackTrace();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onPrepareCreate();
        super.onCreate(savedInstanceState);

        // Integer means a layout resource id and View a ready view. Anything else, null included,
        // ends creation with a RuntimeException.
        Object content = getContentView();
        if (content instanceof Integer) {
            setContentView((Integer) content);

        } else if (content instanceof View) {
            setContentView((View) content);
        } else {
            throw new RuntimeException("getContentView() should be a @LayoutRes or a View");
        }

        // The helper already exists, so hiding the bar only skips onActivityCreate here and
        // onPostCreate later.
        if (!isHideAppBar()) {
            mBarHelper.onActivityCreate();
        }
        onBindView(savedInstanceState);
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // isHideAppBar is read again, so an override should give the same answer as in onCreate to
        // keep both helper calls paired.
        if (!isHideAppBar()) {
            mBarHelper.onPostCreate();
        }
    }

    @Override
    public void onAppBar(ConstraintLayout leftFrameLayout, ConstraintLayout rightFrameLayout, ConstraintLayout contentFrameLayout) {
        // Applies the shared BarConfig mode and color array to this screen.
        BarConfig barConfig=BarConfig.getInstance();
        setAppType(barConfig.getBarMode(),barConfig.getBarColor());
    }

    @Override
    public void setAppType(int barMode,@ColorInt int...barColors) {
        // This helper's setAppType takes no host argument, unlike the AppBarHelperV2 call in
        // BasicBarActivity.
        mBarHelper.setAppType(barMode,barColors);
    }

    @Override
    public void setAppBarType(int barType,boolean isTransparent,boolean isTitleBar,@ColorInt int...barColors) {
        mBarHelper.setAppBarType(barType,isTransparent,isTitleBar,barColors);
    }
    @Override
    public void initAppBar(int titleIcon,int leftIcon,int rightIcon,String...titles) {
        mBarHelper.initAppBar(titleIcon,leftIcon,rightIcon,titles);
    }

    @Override
    public void initAppBar(String title,String leftTitle,String rightTitle,int...icons){
        mBarHelper.initAppBar(title, leftTitle, rightTitle,icons);
    }

    @Override
    public void onAppBarLeftListener(View view) {
        // The left bar button acts as back through the base activity's onBackPressedSupport.
        super.onBackPressedSupport();
    }

    /**
     * Text replaces the centre icon only when both views exist, and the icon is hidden while the
     * text shows.
     */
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

    /**
     * Expects a color value such as Color.RED, not a resource id.
     */
    public void setLeftTitleColor(@ColorInt int leftTitleColor) {
        mBarHelper.setLeftTitleColor(leftTitleColor);
    }

    public void setRightTitleColor(@ColorInt int rightTitleColor) {
        mBarHelper.setRightTitleColor(rightTitleColor);
    }
    public void setRightTitleSize(int size) {
        mBarHelper.setRightTitleSize(size);
    }
    public void setCentreTitleColor(@ColorInt int centreTitleColor) {
        mBarHelper.setCentreTitleColor(centreTitleColor);
    }
    public void setCentreTitleSize(int size) {
        mBarHelper.setCentreTitleSize(size);
    }
    public void setCenterTitleBold(boolean bold) {
        mBarHelper.setCentreTitleBold(bold);
    }
    /**
     * Only API 23 and above get a foreground. Bounded selects the clipped ripple; otherwise the
     * borderless one is used.
     */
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
     * Return true to leave the bar unset in both onCreate and onPostCreate.
     */
    protected boolean isHideAppBar() {
        return false;
    }

    @Override
    public void onAppBarRightListener(View view) {
    }
}
