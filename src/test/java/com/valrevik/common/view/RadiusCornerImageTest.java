package com.valrevik.common.view;

import static org.junit.Assert.*;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadiusCornerImageTest {
    @Test
    public void maskClearsCornersAndKeepsCentre() throws Exception {
        // made as a layout inflater makes it
        RadiusCornerImage v = (RadiusCornerImage) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(RadiusCornerImage.class.getName(), null, Robolectric.buildAttributeSet().build());
        v.setImageDrawable(new ColorDrawable(Color.BLUE));
        v.layout(0, 0, 100, 60);
        Bitmap out = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(out));
        for (int[] p : new int[][]{{0, 0}, {99, 0}, {0, 59}, {99, 59}, {1, 1}}) assertEquals(0, Color.alpha(out.getPixel(p[0], p[1])));
        for (int[] p : new int[][]{{50, 30}, {10, 0}, {0, 30}, {99, 30}}) assertEquals(Color.BLUE, out.getPixel(p[0], p[1]));
    }
}
