/*
 * Decodes an image stream into a bitmap of an exact width and height. The stream is read fully
 * into memory once and then decoded twice: first for bounds only, then with a subsample factor
 * from CardImageView.calculateInSampleSize. The result is finally scaled with filtering to the
 * requested size.
 */
package com.calralin.cardgames.solitaire.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calralin.cardgames.solitaire.view.CardImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceBitmapDecoder {

    /**
     * Copies the stream into a byte array in 1 KB chunks until read returns -1.
     */
    private static byte[] readAll(InputStream input) throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead;

        while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1) {
            output.write(buffer, 0, bytesRead);
            output.flush();
        }

        return output.toByteArray();
    }

    public static Bitmap decodeScaled(InputStream inputStream, int width, int height) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            // The bytes are buffered because both decode passes need the same data, and an
            // InputStream can't be rewound.
            byte[] bytes = readAll(inputStream);
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // With inJustDecodeBounds set, the first decode only fills outWidth and outHeight,
            // which the sample-size calculation uses to shrink the real decode.
            options.inSampleSize = CardImageView.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // Undecodable data yields a null bitmap and falls through to return null, as does a
            // read failure caught below.
            if (bitmap != null)
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
