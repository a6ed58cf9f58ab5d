package com.calralin.cardgames.solitaire.config;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.calralin.cardgames.solitaire.game.App;
import com.calralin.cardgames.solitaire.view.CardImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodersAndRatePromptTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    private static int sample(int w, int h, int reqW, int reqH) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return CardImageView.calculateInSampleSize(o, reqW, reqH);
    }

    @Test
    public void sampleSizeIsLargestPowerOfTwoKeepingRequestedSize() {
        assertEquals(4, sample(400, 300, 100, 70));
        assertEquals(2, sample(400, 300, 150, 100));
        assertEquals(1, sample(400, 300, 400, 300));
        assertEquals(1, sample(400, 300, 10, 299));
        assertEquals(1, sample(100, 100, 200, 200));
    }

    @Test
    public void decodersScaleToExactSizeOrReturnNull() {
        Bitmap src = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.PNG, 100, png);
        InputStream broken = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("cut");
            }
        };
        for (Decoder d : new Decoder[]{ResourceBitmapDecoder::decodeScaled, StreamBitmapDecoder::decodeScaled}) {
            Bitmap out = d.decode(new ByteArrayInputStream(png.toByteArray()), 90, 70);
            assertEquals(90, out.getWidth());
            assertEquals(70, out.getHeight());
            assertEquals(Color.RED, out.getPixel(45, 35));
            assertNull(d.decode(new ByteArrayInputStream("no image".getBytes()), 9, 9));
            assertNull(d.decode(broken, 9, 9));
        }
    }

    interface Decoder {
        Bitmap decode(InputStream in, int w, int h);
    }

    @Test
    public void ratePromptDueOnlyAfterFourHours() {
        SharedPreferences p = App.getContext().getSharedPreferences("user_setting", Context.MODE_PRIVATE);
        p.edit().clear().commit();
        long now = System.currentTimeMillis();
        assertFalse(RatePromptGate.isRatePromptDue());
        assertTrue(Math.abs(p.getLong("firstin", 0) - now) < 60_000);
        assertFalse(RatePromptGate.isRatePromptDue());
        p.edit().putLong("firstin", now - 4 * 3600_000L + 60_000).commit();
        assertFalse(RatePromptGate.isRatePromptDue());
        p.edit().putLong("firstin", now - 4 * 3600_000L - 1000).commit();
        assertTrue(RatePromptGate.isRatePromptDue());
    }
}
