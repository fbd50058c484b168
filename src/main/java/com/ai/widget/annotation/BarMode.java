package com.ai.widget.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>描述：状态栏模式枚举</p>
 */
@Target({ElementType.FIELD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface BarMode {
    /**
     * 全屏白色
     */
    int FULL_SCREEN_LIGHT = 1;
    /***
     * 全屏黑色
     */
    int FULL_SCREEN_DARK = 2;
    /***
     * 普通白色
     */
    int NORM_LIGHT = 3;
    /***
     * 普通黑色
     */
    int NORM_DARK = 4;
    /***
     * 无标题白色
     */
    int NO_TITLE_LIGHT = 5;
    /***
     * 无标题黑色
     */
    int NO_TITLE_DARK = 6;
}
