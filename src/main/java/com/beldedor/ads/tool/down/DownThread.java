/*
 * Downloads one piece of a file over HTTP on a worker thread, writing the bytes into the shared
 * destination file starting at the piece's startPos. run makes GET requests with an open-ended
 * Range header until three attempts in a row fail. Each chunk read is written to the file and
 * reported through IDownListener.onThreadDownByte, and a single onThreadDownFinish at the end
 * carries the outcome, the last exception and the status code. Another thread stops it by calling
 * stoped(), which sets a volatile flag that is checked between reads and between attempts.
 */
package com.beldedor.ads.tool.down;

import com.beldedor.ads.tool.LogHelper;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownThread implements Runnable {

    /**
     * Static counter that gives each thread an increasing id, used in logs.
     */
    private static long lastId;
    private String url = null;

    private volatile boolean stoped;
    private long id = 0;
    private IDownListener downthreadlistener;
    private ActivitPiece ap;
    private boolean endSuccess;
    private File file = null;
    private boolean isRange = true;
    String fileName = null;

    public DownThread(String url, ActivitPiece ap, File file,
                      boolean isRange) {
        super();
        id = ++lastId;

        this.url = url;
        this.file = file;
        this.isRange = isRange;
        this.ap = ap;

        // fileName is the text after the last '/', and stays null when the url has no '/' past
        // index 0.
        int idx = url.lastIndexOf("/");
        if (idx > 0) {
            fileName = url.substring(idx + 1);
        }
    }

    private void fireAfterEnd(Exception e, int code,
                              long contentLength) {
        if (downthreadlistener != null)
            downthreadlistener.onThreadDownFinish(endSuccess, e, code, ap,
                    contentLength);
    }

    private void fireAfterPerDown(int rc) {

        if (downthreadlistener != null)
            downthreadlistener.onThreadDownByte(rc, ap.pieceindex);
    }

    boolean isStoped() {
        return stoped;
    }

    private boolean isNetConnected() {
        if (this.downthreadlistener != null)
            return downthreadlistener.isNetConnected();
        return true;
    }

    @Override
    public void run() {
        runHttpURL();
    }


    /**
     * retry counts consecutive failed attempts: it is reset to 0 after every chunk written, so
     * three attempts in a row without data end the run, while a stream that keeps breaking after
     * making progress keeps retrying. e and code hold the last exception and status seen, and both
     * go to the listener even after a later success.
     */
    private void runHttpURL() {

        InputStream is = null;
        Exception e = null;
        int code = -1;

        endSuccess = false;
        long contentLength = 0;
        int retry = 0;
        while (!endSuccess && !this.stoped && retry < 3) {
            retry++;
            // start is read from the piece at each attempt, and both the Range header and the file
            // seek use it.
            long start = this.ap.startPos;
            LogHelper.i("Start:" + start + "----" + this.ap.endPos + ",retry: " + retry);
            HttpURLConnection conn = null;
            try {
                // Spaces are percent-encoded before the URL is opened; other characters are left
                // as given.
                url = url.replaceAll(" ", "%20");
                conn = (HttpURLConnection) new URL(url).openConnection();


                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);

                // 设置请求方式为GET
                conn.setRequestMethod("GET");
                //设置客户端可以接受的媒体类型
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
                conn.setRequestProperty("Accept",
                        "*/*");
                // Open-ended range, such as bytes=1000-, which asks for everything from start to
                // the end of the resource.
                if (isRange)
                    conn.setRequestProperty("Range", "bytes=" + start + "-");
                // ask for an uncompressed body, before the request is sent
                conn.setRequestProperty("Accept-Encoding", "identity");
                // 得到response里面Content_Length的值

                contentLength = conn.getContentLength();
                // no length known (e.g. a chunked body): read it to its end
                if (contentLength < 0) {
                    conn.connect();
                }


                code = conn.getResponseCode();
                // && binds tighter than ||, so this accepts 206, or 200 only when no Range was
                // sent; with isRange true, a 200 reply reads nothing and counts as a failed
                // attempt.
                if (code == 206 || code == 200
                        && !this.isRange) {
                    // 得到服务器返回的响应的输入流
                    is = conn.getInputStream();

                    // Mode "rwd" writes each update of the file content through to storage
                    // synchronously; seeking to start lets several pieces fill one file.
                    RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
                    accessFile.seek(start);
                    byte[] buf = new byte[4096];
                    int len = 0;
                    try {
                        while (!this.stoped) {
                            if ((len = is.read(buf, 0, buf.length)) > 0) {
                                accessFile.write(buf, 0, len);
                                fireAfterPerDown(len);
                                retry = 0;
                            } else {
                                break;
                            }
                        }
                        // Reaching the end of the stream counts as success only if no stop was
                        // requested; break leaves the retry loop after the finally blocks close
                        // the stream and disconnect.
                        if (!this.stoped)
                            endSuccess = true;
                        break;
                    } catch (Exception e1) {
                        e = e1;
                        LogHelper.e("downThread 异常:" + e);
                    } finally {
                        try {
                            is.close();
                        } catch (Exception ex) {
                        }
                        // 刷新并关闭
                        try {
                            accessFile.close();
                        } catch (Exception ex) {
                        }

                    }
                }

            } catch (Exception exp) {
                e = exp;
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // A stopped thread skips the pause and still reports a finish with endSuccess false,
            // which DownTask ignores because its own stoped flag is already set.
            if (this.stoped)
                break;

            if (!endSuccess)
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e1) {
                }
        }

        fireAfterEnd(e, code, contentLength);
    }

    void setDownListener(IDownListener listener) {
        this.downthreadlistener = listener;
    }

    /**
     * Implemented by DownTask: byte reports carry the chunk size and the piece index, and the
     * finish report is sent once when runHttpURL returns, whether the piece succeeded, failed or
     * was stopped.
     */
    protected interface IDownListener {
        boolean isNetConnected();

        void onThreadDownByte(long rc, int pieceindex);

        void onThreadDownFinish(boolean success, Exception e, int code, ActivitPiece ap,
                                long contentLength);

    }

    /**
     * Only sets the volatile flag; a read that is already blocked ends on data, on the end of the
     * stream or on the 10 s read timeout before the loop sees the flag.
     */
    void stoped() {
        LogHelper.i("DownTread stoped at pieceindex:" + this.ap.pieceindex + ", id " + this.id);
        this.stoped = true;
    }
}
