/*
 * Parses a raw app resource of space-separated integers into a jagged int matrix, one row per
 * line. It opens the resource through the shared AppContext, so setAppContext must have run first.
 */
package org.cydadex.library.ads;

import java.io.InputStream;

import org.cydadex.library.core.AppContext;

public class RawMatrixLoader {
    public static int[][] loadMatrix(int resId) {
        String content = "";
        try {
            InputStream is = AppContext.getAppContext().getResources().openRawResource(resId);
            int size = is.available();

            // Read the entire raw resource into a local byte buffer.
            byte[] buffer = new byte[size];
            // If opening or reading throws, content stays empty, parsing then fails and the method
            // returns null.
            is.read(buffer);
            content = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: lines "1 2" and "3 4 5" give {{1,2},{3,4,5}}, so rows may differ in length.
        String[] rows = content.split("\n");
        int[][] contents;
        try {
            contents = new int[rows.length][];

            for (int i = 0; i < rows.length; i++) {
                String[] cols = rows[i].split(" ");

                int[] col = new int[cols.length];
                for (int j = 0; j < cols.length; j++) {
                    col[j] = Integer.parseInt(cols[j]);
                }
                contents[i] = col;
            }
        } catch (NumberFormatException e) {
            contents = null;
        }
        return contents;
    }
}
