package com.beldedor.ads.tool.utils;

import com.beldedor.ads.tool.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileReadUtil {

    // Copies src to dst, making dst's directories; false on failure.
    public static boolean copyFile(String src, String dst) {
        try {
            File to = new File(dst);
            to.getParentFile().mkdirs();
            InputStream in = new FileInputStream(src);
            try {
                copy(in, new FileOutputStream(to));
            } finally {
                in.close();
            }
            return true;
        } catch (IOException e) {
            LogHelper.e("copyFile failed: " + src + " -> " + dst, e);
            return false;
        }
    }

    static void copy(InputStream in, OutputStream os) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            os.close();
        }
    }
}
