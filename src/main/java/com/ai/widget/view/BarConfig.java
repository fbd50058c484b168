/*
 * Holds one process-wide set of app bar defaults: bar mode, title color, background, bar colors
 * and two back-arrow drawables, a black one and a white one. Setters return the same instance so
 * calls can be chained. The bar activities and fragments read the mode and colors from
 * getInstance() in their onAppBar callbacks.
 */
package com.ai.widget.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.ai.widget.annotation.BarMode;
import com.ai.widget.resource.BackArrowDrawable;

public class BarConfig {

    //标题背景模式
    private int barMode=BarMode.NORM_LIGHT;
    private int titileMainColor = Color.WHITE;
    private Drawable normalBackground=null;
    /**
     * Starts with one element and stays non-empty, because setBarColor ignores an empty array.
     */
    private int[] barColor= {Color.BLACK};

    private final BackArrowDrawable mBackDKDefDrawable = new BackArrowDrawable(Color.BLACK);
    private final BackArrowDrawable mBackLTDefDrawable = new BackArrowDrawable(Color.WHITE);

    //返回键drawable
    private Drawable backDKDrawable;
    private Drawable backLTDrawable;


    private BarConfig() {
    }
    /**
     * The holder class is initialized, and the single instance created, on the first call to
     * getInstance.
     */
    private static class Holder {
        private static final BarConfig INSTANCE = new BarConfig();
    }
    public static BarConfig getInstance() {
        return Holder.INSTANCE;
    }

    public int getBarMode() {
        return barMode;
    }

    public BarConfig setBarMode(int barMode) {
        this.barMode = barMode;
        return this;
    }

    public int getTitileMainColor() {
        return titileMainColor;
    }

    public  int[] getBarColor(){
        return barColor;
    }

    public BarConfig setTitileMainColor(int titileMainColor) {
        this.titileMainColor = titileMainColor;
        return this;
    }

    public Drawable getNormalBackground() {
        return normalBackground;
    }

    public BarConfig setNormalBackground(Drawable normalBackground) {
        this.normalBackground = normalBackground;
        return this;
    }

    /**
     * A null array throws NullPointerException at the length check. The array is kept by
     * reference, not copied, and getBarColor returns that same array.
     */
    public BarConfig setBarColor(int[] barColor) {
        if(barColor.length>0) {
            this.barColor = barColor;
        }

            return this;
    }

    /**
     * The size is used only while no drawable is stored. For example, getBackDKDrawable(48) stores
     * the black default sized 48, and a later getBackDKDrawable(24) returns it still sized 48. A
     * drawable given to setBackDKDrawable is returned as is, whatever size is asked for.
     */
    public Drawable getBackDKDrawable(int size) {

        if (backDKDrawable == null) {
            mBackDKDefDrawable.setSize(size);
            backDKDrawable = mBackDKDefDrawable;
        }

        return backDKDrawable;
    }

    public BarConfig setBackDKDrawable(Drawable backDrawable) {
        this.backDKDrawable = backDrawable;
        return this;
    }
    /**
     * Same lazy rule as the black arrow, using the white default.
     */
    public Drawable getBackLTDrawable(int size) {
        if (backLTDrawable == null) {
            mBackLTDefDrawable.setSize(size);
            backLTDrawable = mBackLTDefDrawable;
        }
        return backLTDrawable;
    }

    public BarConfig setBackLTDrawable(Drawable backDrawable) {
        this.backLTDrawable = backDrawable;
        return this;
    }
}
