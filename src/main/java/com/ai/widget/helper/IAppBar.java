package com.ai.widget.helper;

import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Implemented by the screen that owns an AppBarHelperV2. onAppBar receives the left, right and
 * content frames as soon as the bar views are looked up. The listener methods receive clicks on
 * the left and right frames. In the icons array, -1 picks the default back arrow and 0 hides the
 * left area.
 */
public interface IAppBar {
        /**
         * 检查AppBar
         *
         * @param leftFrameLayout
         * @param rightFrameLayout
         * @param contentFrameLayout
         */
        void onAppBar(ConstraintLayout leftFrameLayout, ConstraintLayout rightFrameLayout, ConstraintLayout contentFrameLayout);

        /**
         * 初始化AppBar
         *
         * @param barMode 状态栏类型
         * @param barColors (可变长参数) 0"两"色,渐变方向； 1 - barNum 渐变色
         */
        void setAppType(int barMode, int... barColors);

        /**
         * 设置AppBar
         *
         * @param barType 状态栏类型
         * @param isTransparent 是否透明状态栏,透明-用图片或纯色通过barColor设置，非透明-TitleBar不可见
         * @param isTitleBar 是否显示标题栏，否-TitleBar Visibility.GONE
         * @param barColors (可变长参数) 0"两"色,渐变方向； 1 - barNum 渐变色
         */
        void setAppBarType(int barType, boolean isTransparent, boolean isTitleBar, int... barColors);

        /**
         * 初始化AppBar
         *
         * @param titleIcon 可以为-1,则默认图标
         * @param leftIcon  可以为-1,则默认图标
         * @param rightIcon 可以为-1,则默认空白
         * @param titles    左中右标题，可选择使用icon代替,(null,null,id)
         */
        void initAppBar(@DrawableRes int titleIcon, @DrawableRes int leftIcon, @DrawableRes int rightIcon, String... titles);

        /**
         * 初始化AppBar
         *
         * @param title      中间标题
         * @param leftTitle  左侧标题
         * @param rightTitle 右侧标题
         * @param icons      (可变长参数) 0(-1) 左 1(-1) 右 2(-1) 中 -1默认 0无
         */
        void initAppBar(String title, String leftTitle, String rightTitle, @DrawableRes int... icons);

        /**
         * AppBar左侧按钮点击事件
         *
         * @param view
         */
        void onAppBarLeftListener(View view);

        /**
         * AppBar右侧按钮点击事件
         *
         * @param view
         */
        void onAppBarRightListener(View view);
}
