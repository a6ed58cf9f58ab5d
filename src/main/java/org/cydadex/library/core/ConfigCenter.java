/*
 * Holds a key-value configuration that is downloaded from a server and cached in a private file.
 * The constructor restores the cached bytes, decodes them and merges them into params.
 * fetchConfig, which is rate-limited outside debug builds, starts a background download. That
 * download writes the raw reply to the cache, decodes it, merges it and notifies the callback.
 * Readers use getValue or getNoticeValue, which share a lock with the merge, and the times of the
 * first run and the last download go to shared preferences.
 */
package org.cydadex.library.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigCenter {
    private static String logTag = "CONFIGCENTER";
    private static String dbFileName = "ccdata.db";

    static ConfigCenter instance;
    /**
     * Added to every byte, modulo 256, to turn the stored or downloaded bytes into JSON text.
     */
    private static int decodeOffset = 0x2B;

    private int versionCode;

    private SharedPreferences prefs;
    private long lastCheckTime;
    private long lastPullTime;

    private ConfigCallback callback;

    public interface ConfigCallback {
        public void onConfigUpdated();
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /**
     * Created lazily on the first call with an empty map, which the cached configuration then
     * fills.
     */
    public static ConfigCenter getInstance() {
        if (instance == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            instance = new ConfigCenter(AppContext.getAppContext(), map);
        }

        return instance;
    }

    private HashMap<String, String> params;

    public ConfigCenter(Context context, HashMap<String, String> params) {
        this.params = params;
        loadLogState(context);
        PackageInfo packageInfo = getPackageInfoOf(context);

        if (packageInfo != null)
            versionCode = packageInfo.versionCode;
        else versionCode = -1;

        // A missing cache file has length 0 and makes readCache return 0, so nothing is decoded or
        // parsed.
        byte[] dBuffer = new byte[(int) context.getFileStreamPath(dbFileName).length()];
        int dCount = readCache(context, dbFileName, dBuffer);

        if (dCount > 0) {
            // The cache holds the bytes as received, so they must be decoded here before parsing,
            // just as after a download.
            decodeBytes(dBuffer, dCount);
            parseConfig(dBuffer, dCount);
        }
    }

    public boolean fetchConfig(final Context context, final String url, final String testUrl) {

        long currentTime = System.currentTimeMillis();

        // Outside debug builds a pull needs at least 180000 ms (three minutes) since lastPullTime,
        // which is loaded at construction. Example: 100000 ms elapsed returns false, while 200000
        // ms starts the thread and returns true, which means only that a download started.
        if (!AppContext.isDebuggable() && (currentTime - lastPullTime) < 180000) {
            DebugLog.logModule("update--not the right time to pull");
            return false;
        } else {
            DebugLog.logModule("update--pull from server");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadConfig(context, url, testUrl);
                }
            }).start();
            return true;
        }
    }

    public void downloadConfig(final Context context, String url, String testUrl) {
        saveLastCheck();

        String currentVersion = Integer.toString(versionCode);
        String version = currentVersion;

        if (AppContext.isDebuggable()) {
            // Debug builds query testUrl with a fixed version; other builds use the real
            // versionCode, giving url + ?id=<package name>&v=<version>.
            version = "6";
            url = testUrl + "?id=" + context.getPackageName() + "&v=" + version;
        } else {
            version = currentVersion;
            url = url + "?id=" + context.getPackageName() + "&v=" + version;
        }

        DebugLog.logModule("update--url--" + url);

        try {
            URL endpoint = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();

            try {
                conn.setRequestProperty("Connection", "close");
                BufferedInputStream bi = new BufferedInputStream(
                        conn.getInputStream());
                // the whole reply, however many reads it takes
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = bi.read(buffer)) > 0; ) {
                    bo.write(buffer, 0, n);
                }
                buffer = bo.toByteArray();
                int bsize = buffer.length;
                // An empty reply leaves the cache and params unchanged; the finally block still
                // disconnects.
                if (bsize <= 0)
                    return;

                // Written before decodeBytes changes the buffer in place, so the cache keeps the
                // raw bytes that the constructor expects.
                writeCache(context, dbFileName, buffer, bsize);
                decodeBytes(buffer, bsize);
                // The callback runs on this download thread, and only when parseConfig merged the
                // reply.
                if (parseConfig(buffer, bsize) && callback != null) {
                    callback.onConfigUpdated();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getNoticeValue() {
        String result = "";

        // Returns the n value unless maxv is set and below versionCode. Example: maxv 10 with
        // versionCode 12 gives an empty string, and with versionCode 10 gives n. An unknown
        // versionCode (-1) skips the check, and a non-numeric maxv makes parseInt throw.
        if (versionCode == -1) {
            result = getValue("n");
        } else {
            String maxVersionName = getValue("maxv");

            if (maxVersionName.equals("")) {
                result = getValue("n");
            } else {
                int maxVersionCode = Integer.parseInt(maxVersionName);

                if (maxVersionCode < versionCode) {
                    result = "";
                } else {
                    result = getValue("n");
                }
            }
        }

        return result;
    }

    /**
     * A missing key gives an empty string. The method is synchronized with parseConfig, so a read
     * waits for any merge in progress.
     */
    public synchronized String getValue(String key) {
        String result = "";

        if (params.containsKey(key)) {
            result = params.get(key);
        }

        return result;
    }

    private void loadLogState(Context context) {
        prefs = context.getSharedPreferences(
                "cc_logs", Context.MODE_PRIVATE);

        // fi holds the first-run time and is written only once, when absent; lc holds the time of
        // the last download attempt.
        lastPullTime = prefs.getLong("fi", 0);
        lastCheckTime = prefs.getLong("lc", 0);

        if (lastPullTime == 0) {
            lastPullTime = System.currentTimeMillis();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("fi", System.currentTimeMillis());
            editor.commit();
        }
    }


    private void saveLastCheck() {
        lastCheckTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lc", lastCheckTime);
        editor.commit();
    }

    private void writeCache(Context context, String path, byte[] buffer,
                            int size) {
        FileOutputStream outputStream;
        try {
            outputStream = context.openFileOutput(path, Context.MODE_PRIVATE);
            outputStream.write(buffer, 0, size);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private int readCache(Context context, String path, byte[] buffer) {
        int count = 0;
        FileInputStream inStream = null;
        try {
            inStream = context.openFileInput(path);
            count = inStream.read(buffer);
            inStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Works in place on the first size bytes; the cast to byte keeps the low eight bits, so the
     * result is addition modulo 256 even for negative bytes.
     */
    private void decodeBytes(byte[] buffer, int size) {
        for (int i = 0; i < size; ++i) {
            buffer[i] = (byte) ((buffer[i] + decodeOffset) % 256);
        }
    }

    private synchronized boolean parseConfig(byte[] buffer, int byteCount) {
        String jsonString;
        try {
            jsonString = new String(buffer, 0, byteCount);
            Log.d(logTag, "update--" + jsonString);

            JSONObject jObject = new JSONObject(jsonString);

            // A reply whose retcode is 0 is rejected without merging. Any other JSON object has
            // every key merged as a string, overwriting earlier values and keeping keys the reply
            // lacks.
            if (!(jObject.has("retcode") && jObject.getInt("retcode") == 0)) {
                Iterator<?> it = jObject.keys();

                while (it.hasNext()) {
                    String key = (String) it.next();
                    params.put(key, jObject.getString(key));
                }

            } else {
                return false;
            }
        } catch (JSONException e) {
            // Text that does not parse as a JSON object, or a retcode that is not an int, returns
            // false.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    private static PackageInfo getPackageInfoOf(Context context) {

        PackageInfo i;
        try {
            i = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed lookup returns null, which the constructor turns into versionCode -1.
            i = null;
        }
        return i;

    }

}
