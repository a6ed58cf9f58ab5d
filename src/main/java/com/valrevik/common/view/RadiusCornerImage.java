/*
 * Supplies a rounded-rectangle mask for MaskedImage, with the corner radius read from the radius
 * layout attribute as a fraction of the view width.
 */
package com.valrevik.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.valrevik.commonlibrary.R;

public class RadiusCornerImage extends MaskedImage
{
    private float radius = 0.1F;

    // the constructor a layout inflater calls
    public RadiusCornerImage(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RadiusCornerImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RadiusCornerImage, 0, 0);
        try
        {
            // Falls back to 0.1 when neither the layout nor a style sets the attribute.
            this.radius = a.getFloat(R.styleable.RadiusCornerImage_radius, 0.1F);
        }
        finally
        {
            a.recycle();
        }
    }

    @Override
    public Bitmap createMask()
    {
        int bitmapWidth = getWidth();
        int bitmapHeight = getHeight();
        // A width or height of zero makes createBitmap throw, which onDraw catches.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under DST_IN only the alpha counts, so any opaque color would do.
        paint.setColor(Color.BLACK);
        float width = getWidth();
        float height = getHeight();
        // For a 200 by 100 view and radius 0.1, both corner radii are 20 px; height plays no part,
        // so 0.5 on a square view gives a circle.
        RectF rectf = new RectF(0, 0, width, height);
        // corner radius is a fraction of the view width
        canvas.drawRoundRect(rectf, this.radius * width, this.radius * width, paint);

        return bitmap;
    }
}
