package org.cydadex.library.ads;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.calralin.cardgames.solitaire.R;

import org.cydadex.library.core.AppContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RawMatrixLoaderTest {
    @BeforeClass
    public static void server() throws Exception {
        StandIn.server();
    }

    @Test
    public void loadsDealsAsRowsOf52Codes() {
        int[][] deals = RawMatrixLoader.loadMatrix(R.raw.deals);
        assertEquals(4, deals.length);
        int[] all = new int[52];
        for (int i = 0; i < 52; i++) all[i] = i + 1;
        for (int[] row : deals) {
            int[] sorted = row.clone();
            Arrays.sort(sorted);
            assertArrayEquals(all, sorted);
        }
        assertEquals(18, deals[0][0]);
    }

    private static int[][] load(String content) {
        Context app = AppContext.getAppContext();
        Resources r = app.getResources();
        AppContext.setAppContext(new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new ByteArrayInputStream(content.getBytes());
                    }
                };
            }
        });
        try {
            return RawMatrixLoader.loadMatrix(1);
        } finally {
            AppContext.setAppContext(app);
        }
    }

    @Test
    public void nullOnBadTokenOrMissingResource() {
        assertArrayEquals(new int[][]{{1, 2}, {3, 4}}, load("1 2\n3 4\n"));
        assertNull(load("1 2\n3 x"));
        assertNull(RawMatrixLoader.loadMatrix(0));
    }
}
