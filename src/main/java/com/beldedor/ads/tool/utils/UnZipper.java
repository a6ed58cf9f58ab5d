package com.beldedor.ads.tool.utils;

import com.beldedor.ads.tool.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnZipper {
    public static final int UNZIP_OK = 3;
    private static final int UNZIP_FAIL = 0;

    // Unpacks zipPath into outDir; UNZIP_OK on success.
    public static int unzip(String zipPath, String outDir) {
        try {
            File out = new File(outDir).getCanonicalFile();
            ZipFile zip = new ZipFile(zipPath);
            try {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(out, entry.getName()).getCanonicalFile();
                    if (!target.getPath().startsWith(out.getPath() + File.separator)) {
                        throw new IOException("zip entry outside the target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    try {
                        FileReadUtil.copy(in, new FileOutputStream(target));
                    } finally {
                        in.close();
                    }
                }
            } finally {
                zip.close();
            }
            return UNZIP_OK;
        } catch (IOException e) {
            LogHelper.e("unzip failed: " + zipPath, e);
            return UNZIP_FAIL;
        }
    }
}
