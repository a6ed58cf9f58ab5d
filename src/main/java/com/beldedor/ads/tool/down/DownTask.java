/*
 * Runs one resumable download of request.url into request.savepath and reports progress, success
 * or failure to request.processCallback and, when one is set, to a queue through
 * DownQueueCallback. startDown (on a worker thread) or resumeDown loads a PieceRecoard for the url
 * and path: a fresh record is sized from request.fileSize and split into byte ranges, and a saved
 * one is reused. beginDownThread then starts one DownThread per range. Those threads call back
 * into the synchronized onThreadDownByte and onThreadDownFinish, which update the record, save it
 * at most about once a second, and let the first finish report decide the outcome. stopDown halts
 * the threads and either saves the record for a later resume or deletes it along with the partial
 * file.
 */
package com.beldedor.ads.tool.down;

import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;

import java.io.File;
import java.util.Vector;

public class DownTask implements DownThread.IDownListener {

    /**
     * Minimum gap in milliseconds between record saves triggered from onThreadDownByte.
     */
    private static final int MIN_SAVE_PIECE_TIME = 1000;
    protected DownQueueCallback downCallback;

    private PieceRecoard piecerd;
    /**
     * Static, so this save timer is shared by every DownTask in the process; 0 means no byte has
     * arrived since the last start or stop, and the next byte only arms the timer.
     */
    private static long lastReceveiveTime = 0;
    private File destFile;
    /**
     * Set by the first finish report, so later reports from other threads are ignored until
     * startDown or resumeDown clears it.
     */
    private boolean isEnd;
    private long receivedCount = 0;
    private long contentLength = 0;
    private static boolean isdebug = false;
    /**
     * With a value of 1, allocPicece creates a single piece covering the whole file, so one thread
     * downloads it.
     */
    private static final byte MAX_THREAD_NUM = 1;

    /**
     * Replaced as a whole by beginDownThread and emptied by stopDown, which walks it to signal
     * each thread.
     */
    private Vector<DownThread> threads = new Vector<DownThread>();
    /**
     * Set by stopDown and cleared by startDown and resumeDown; while it is set, byte and finish
     * callbacks from threads are dropped.
     */
    private boolean stoped;

    /**
     * curReceivedSize and curDownStartTime measure speed since the last resetDownSpeed, not since
     * the download began.
     */
    private long curReceivedSize;
    private long curDownStartTime;
    protected ResQuest request ;


    public DownTask(ResQuest request) {

        this.request = request;
        this.stoped = false;

    }

    /**
     * Records totalsize and splits bytes 0 to totalsize-1 into inclusive ranges; with one piece
     * and totalsize 1000, piece 0 covers bytes 0 to 999. For totalsize 0 the piece becomes 0 to
     * -1, which beginDownThread skips, so no thread starts.
     */
    private void allocPicece(long totalsize) {
        piecerd.setContentLength(totalsize);

        int pieceNum = MAX_THREAD_NUM;
        long every_pieceLen = totalsize / pieceNum;
        long endPos = 0;
        for (int i = 0; i < pieceNum; i++) {
            long startPos = endPos;
            if (i < 0) // 其它
                endPos = startPos + every_pieceLen - 1;
            else
                // 最后一个
                endPos = totalsize - 1;

            piecerd.allocPiece(startPos, endPos, i);
            // The next piece starts one past this inclusive end.
            endPos += 1;
        }

    }

    /**
     * Creates the missing parent directory of savepath, then builds a DownThread for each piece
     * whose range is not negative and hands it to the worker pool; all threads write into the same
     * destFile. The new vector replaces the field only after every thread has been started.
     */
    private void beginDownThread() {
        String path = request.savepath;
        destFile = new File(path);
        boolean res = destFile.exists();

        if (!res) {
            res = destFile.getParentFile().exists();
            if (!res)
                destFile.getParentFile().mkdirs();
        }

        int pieceLen = piecerd.getPieceCount();
        if (pieceLen > 0) {
            Vector<DownThread> threads = new Vector<DownThread>();
            for (int i = 0; i < pieceLen; ++i) {
                ActivitPiece ap = piecerd.getPieceAt(i);
                long tempLen = ap.endPos - ap.startPos;

                // endPos is inclusive: startPos == endPos still leaves one byte
                if (tempLen < 0) {
                    LogHelper.i("ActivitPiece size : " + tempLen + ",start:"
                            + ap.startPos + ",end:" + ap.endPos);
                    continue;
                }

                DownThread dt = new DownThread(request.url, ap, destFile, true);
                dt.setDownListener(this);
                threads.add(dt);
            }

            for (int i = threads.size() - 1; i >= 0; --i) {
                DownThread dt = threads.get(i);
                Helper.runOnWorkThread(dt);
            }
            this.threads = threads;
        }


    }

    /**
     * isdebug is private and assigned only where it is declared, so this returns false.
     */
    protected static boolean getDebug() {
        return isdebug;
    }

    private void onDownChange(long receivedCount, long contentLength, long downByteSecond) {
        if (request != null && request.processCallback != null)
            request.processCallback.onReceive(receivedCount, contentLength, downByteSecond);
    }

    private void onDownEnd() {
        if (request != null && request.processCallback != null)
            request.processCallback.onDownSuccess(request);

    }

    private void resetDownSpeed() {
        curDownStartTime = System.currentTimeMillis();
        curReceivedSize = 0;
    }

    /**
     * Asked by DownThread through IDownListener; with no queue callback attached, the network is
     * taken as connected.
     */
    @Override
    public boolean isNetConnected() {
        if (this.downCallback != null)
            return downCallback.isNetConnected();
        return true;

    }

    public boolean isStoped() {

        return stoped;

    }

    /**
     * Stops the threads and saves the record, then drops the queue callback and the record, so a
     * later resumeDown falls through to startDown and builds a new record.
     */
    protected void onDestroy() {

        try {
            stopDown();

            downCallback = null;

            piecerd = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onErrorEnd(Exception e, int code) {
        if (request != null && request.processCallback != null)
            request.processCallback.onDownFail(e, code, request);
    }

    /**
     * Called by download threads after each chunk; synchronized so concurrent pieces update the
     * record and counters one at a time. The first byte after a start or stop only stamps
     * lastReceveiveTime; later bytes save the record once a second or more has passed.
     */
    @Override
    public synchronized void onThreadDownByte(long rc, int pieceindex) {
        try {
            if (!stoped) {
                DownQueue.DownCallback dc = this.request.processCallback;
                if (this.piecerd != null) {

                    piecerd.onDownByte(rc, pieceindex);

                    receivedCount = piecerd.getReceivedSize();
                    if (lastReceveiveTime==0){
                        lastReceveiveTime=System.currentTimeMillis();
                    }else {
                        if (System.currentTimeMillis() - lastReceveiveTime >= MIN_SAVE_PIECE_TIME) {
                            lastReceveiveTime = System.currentTimeMillis();
                            piecerd.savePieceRecoard();
                            LogHelper.i("onThreadDownByte() savePieceRecoard: ");
                        }
                    }

                    curReceivedSize += rc;
                    long downByteSecond = 0;
                    if (curDownStartTime > 0) {
                        long time = (System.currentTimeMillis() - curDownStartTime);
                        // Speed is the bytes received since resetDownSpeed divided by the elapsed
                        // milliseconds, scaled to seconds: 8192 bytes after 2000 ms gives 4096
                        // bytes per second.
                        downByteSecond = (curReceivedSize * 1000)
                                / time;
                    } else {
                        // Reached only if resetDownSpeed has not run; this report gives speed 0
                        // and starts the clock.
                        curDownStartTime = System.currentTimeMillis();
                    }

                    if (dc != null) {
                        dc.onReceive(receivedCount,
                                contentLength, downByteSecond);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载单个失败立即结束整个任务
    @Override
    public synchronized void onThreadDownFinish(boolean success, Exception e, int code,
                                                ActivitPiece ap, long contentLength) {
        // The first finish report decides the outcome, and isEnd blocks any later ones; reports
        // that arrive after stopDown are dropped by the stoped check.
        if (!isEnd) {

            LogHelper.i("onThreadDownFinish r: " + success + ", stoped :" + stoped + " st:" + ap.startPos
                    + ",ed:" + ap.endPos);
            if (!stoped) {

                // A failing piece saves progress and stops every other thread before the failure
                // is reported, so resumeDown can restart from the saved ranges. The queue is told
                // that the task ended only while the network is up.
                if (!success) {
                    isEnd = true;
                    piecerd.savePieceRecoard();
                    stopDown();
                    onErrorEnd(e, code);
                    if (isNetConnected() && downCallback != null) {

                        downCallback.onDownEnd();
                    }

                } else {
                    if (!piecerd.isSuccess()) {

                    }

                    LogHelper.i("onThreadDownFinish success,len:"
                            + piecerd.getContentLength() + ",rc:"
                            + piecerd.getReceivedSize()
                            + ", r: " + piecerd.isSuccess());
                    // Success is taken from this thread's report; the record file is deleted so no
                    // record is left for this url and path.
                    isEnd = true;

                    piecerd.delRecoardFile();
                    onDownEnd();

                    if (downCallback != null)
                        downCallback.onDownEnd();

                }

            }
        }
    }

    /**
     * Restarts the task on the caller's thread. With a kept record, it either reports a finished
     * download at once or restarts threads from the saved ranges; without one (never started, or
     * after onDestroy), it falls back to startDown. Any exception is reported with
     * DOWN_CODE_RESUME_FAIL.
     */
    void resumeDown() {
        try {
            stoped = false;
            isEnd = false;
            if (piecerd!=null){

                if (this.piecerd.isSuccess()) {

                    piecerd.delRecoardFile();
                    onDownEnd();
                    if (downCallback != null)
                        downCallback.onDownEnd();
                    return;
                }
                contentLength = piecerd.getContentLength();
                if (this.piecerd != null) {

                    receivedCount = piecerd.getReceivedSize();
                    resetDownSpeed();
                    onDownChange(receivedCount, contentLength, 0);
                    beginDownThread();
                    return;
                }
            }else {
                startDown();
            }
        }catch (Exception e){
            e.printStackTrace();
            onErrorEnd(e,IDownCode.DOWN_CODE_RESUME_FAIL);
        }
    }

    /**
     * Runs on a worker thread and builds a new PieceRecoard for url and savepath. When its rightRd
     * flag is false, the task starts from zero, uses request.fileSize as the total size, and saves
     * the new layout before any thread runs; otherwise it takes the size and progress from the
     * record.
     */
    void startDown() {


        Helper.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("startDown: " + request.url);
                stoped = false;
                isEnd = false;
                piecerd = new PieceRecoard(
                        request.url, request.savepath);
                receivedCount = 0;
                if (!piecerd.rightRd) {

                    try {
                        // 设置文件大小
                        contentLength = request.fileSize;

                        LogHelper.i("set contentLength by fileSize: " + contentLength);

                        resetDownSpeed();
                        onDownChange(receivedCount, contentLength, 0);
                        allocPicece(contentLength);
                        // Clears the shared save timer so that the first byte of this task re-arms
                        // it.
                        lastReceveiveTime = 0;
                        piecerd.savePieceRecoard();
                        beginDownThread();

                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorEnd(e, IDownCode.DOWN_CODE_START_FAIL);
                    }

                } else {
                    try {

                        contentLength = piecerd.getContentLength();
                        receivedCount = piecerd.getReceivedSize();


                        // An already complete record ends the task without any network work.
                        if (piecerd.isSuccess()) {

                            piecerd.delRecoardFile();
                            onDownEnd();
                            if (downCallback != null)
                                downCallback.onDownEnd();
                            return;
                        }
                        resetDownSpeed();
                        onDownChange(receivedCount, contentLength, 0);
                        beginDownThread();

                    } catch (Exception e) {
                        e.printStackTrace();
                        onErrorEnd(e, IDownCode.DOWN_CODE_START_FAIL);
                    }
                }
            }
        });
    }

    protected void stopAndDeleteDown() {
        stopDown(true);
    }

    protected void stopDown() {

        stopDown(false);

    }

    /**
     * Hooks for the owning queue: isNetConnected is consulted by the threads and by the failure
     * path, and onDownEnd tells the queue that this task has finished.
     */
    protected interface DownQueueCallback {
        boolean isNetConnected();

        void onDownEnd();

    }

    /**
     * Sets stoped first so that thread callbacks are ignored, then signals each thread and either
     * deletes the record and partial file (applyDelete) or saves the record for resumeDown.
     * Threads check their flag only between reads, so a read already in progress can still be
     * written after this returns.
     */
    private void stopDown(boolean applyDelete) {
        if (threads != null) {
            {
                stoped = true;
                for (DownThread dt : threads)
                    dt.stoped();

                if (piecerd != null) {
                    lastReceveiveTime = 0;
                    if (applyDelete) {
                        piecerd.delRecoardFile();
                        if (destFile != null && destFile.exists())
                            destFile.delete();
                    } else {
                        piecerd.savePieceRecoard();
                    }
                }
                threads.clear();
            }
        }

    }
}
