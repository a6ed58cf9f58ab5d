/*
 * Clips an ImageView's drawable to a shape that a subclass supplies. onDraw stretches the drawable
 * over the whole view inside an offscreen layer. It then draws the mask bitmap from createMask
 * over it with DST_IN, so each image pixel keeps only as much alpha as the mask has there. The
 * mask is cached and reused across frames.
 */
package com.valrevik.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class MaskedImage extends ImageView
{
    private Paint maskPaint;
    private Bitmap cachedMask;
    private final static Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    public MaskedImage(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    protected void onDraw(Canvas canvas)
    {
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            int saveCount = canvas.getSaveCount();
            try
            {
                if (maskPaint == null) {
                    maskPaint = new Paint();
                    maskPaint.setFilterBitmap(false);
                    maskPaint.setXfermode(maskXfermode);
                }
                // The layer keeps DST_IN to the drawable's pixels; drawn straight onto the canvas,
                // the mask would also cut away whatever lies beneath the view.
                canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
                drawable.setBounds(0, 0, getWidth(), getHeight());
                drawable.draw(canvas);
                // the mask is built lazily and rebuilt once it has been recycled or the view has been resized
                if ((cachedMask == null) || (cachedMask.isRecycled())
                        || (cachedMask.getWidth() != getWidth()) || (cachedMask.getHeight() != getHeight()))
                {
                    cachedMask = createMask();
                }
                canvas.drawBitmap(cachedMask, 0, 0, maskPaint);
                canvas.restoreToCount(saveCount);
            } catch (Exception e) {
                // Any exception, including one thrown while building the mask, restores the canvas
                // and skips the image for this frame.
                canvas.restoreToCount(saveCount);
                StringBuilder builder = new StringBuilder().append("Attempting to draw with recycled bitmap. View ID = ");
                System.out.println("localStringBuilder==" + builder);
            }
        }
    }

    /**
     * Must return a bitmap of the view's current size; only its alpha matters.
     */
    abstract public Bitmap createMask();

}
