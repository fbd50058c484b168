/*
 * Draws a back arrow as one stroked path: a chevron opening to the right, joined by a horizontal
 * shaft. The arrow is scaled to the largest square that fits the bounds and centred in it. setSize
 * sets both the intrinsic size and the bounds, so a view that sizes by intrinsic dimensions lays
 * it out as a size-by-size square. Alpha and colour filter go straight to the paint, and each
 * change asks for a redraw.
 */
package com.ai.widget.resource;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * <p>描述：返回箭头</p>
 * A left-pointing arrow stroked in one colour, sized by setSize.
 */
public class BackArrowDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * Intrinsic width and height; 0 until setSize is called, while draw itself only reads the
     * bounds.
     */
    private int mSize;

    public BackArrowDrawable(int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Width and height in pixels.
     */
    public void setSize(int size) {
        mSize = size;
        setBounds(0, 0, size, size);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The shorter side keeps the arrow square; empty or inverted bounds give 0 or less and
        // draw nothing.
        float size = Math.min(b.width(), b.height());
        if (size <= 0) return;
        // Centres the square in the bounds: for 60x40 bounds, size is 40 and left moves 10 px in.
        float left = b.left + (b.width() - size) / 2f, top = b.top + (b.height() - size) / 2f;
        // The stroke scales with the arrow, e.g. 4 px for a size of 48.
        mPaint.setStrokeWidth(size / 12f);
        mPath.reset();
        // The chevron runs from (0.55, 0.25) to the tip (0.3, 0.5) and back out to (0.55, 0.75).
        // The second moveTo starts a separate shaft from the tip to (0.75, 0.5), so the square's
        // centre lies on the shaft.
        mPath.moveTo(left + size * 0.55f, top + size * 0.25f);
        mPath.lineTo(left + size * 0.3f, top + size * 0.5f);
        mPath.lineTo(left + size * 0.55f, top + size * 0.75f);
        mPath.moveTo(left + size * 0.3f, top + size * 0.5f);
        mPath.lineTo(left + size * 0.75f, top + size * 0.5f);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
