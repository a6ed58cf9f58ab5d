package com.beldedor.ads.tool.down;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.channel.NetworkHelper;

import java.util.LinkedList;

// Downloads the queued requests one at a time, each through a DownTask.
public class DownQueue {

    public interface DownCallback {
        void onReceive(long downBytes, long totalBytes, long downSpeed);

        void onDownFail(Exception e, int code, ResQuest resQuest);

        void onDownSuccess(ResQuest resQuest);
    }

    private final LinkedList<ResQuest> pending = new LinkedList<>();
    private DownTask active;

    // Queues a request unless its url is already queued or downloading.
    public synchronized void addDownResQuest(ResQuest request) {
        if (isRunning(request.url) || find(request.url) != null) {
            return;
        }
        pending.add(request);
    }

    // Drops the url from the queue and stops its download, deleting what was fetched.
    public synchronized void deleteDownResquest(String url) {
        ResQuest request = find(url);
        if (request != null) {
            pending.remove(request);
        }
        if (active != null && active.request.url.equals(url)) {
            active.stopAndDeleteDown();
            active = null;
        }
    }

    // Starts the next request unless one is downloading.
    public synchronized void start() {
        if (active != null && !active.isStoped()) {
            return;
        }
        // a task that failed while offline stays stopped: a later add starts its request afresh
        active = null;
        while (active == null && !pending.isEmpty()) {
            ResQuest request = pending.removeFirst();
            if (request.fileSize <= 0) {
                // DownTask starts no thread for this size and would never call back
                LogHelper.i("DownQueue: no size for " + request.url);
                request.processCallback.onDownFail(null, IDownCode.DOWN_CODE_START_FAIL, request);
                continue;
            }
            active = newTask(request);
            active.startDown();
        }
    }

    // Puts this request first in the queue and starts it if nothing is downloading.
    public synchronized void start(ResQuest request) {
        if (!isRunning(request.url)) {
            ResQuest queued = find(request.url);
            if (queued != null) {
                pending.remove(queued);
            }
            pending.addFirst(request);
        }
        start();
    }

    private DownTask newTask(ResQuest request) {
        final DownTask task = new DownTask(request);
        task.downCallback = new DownTask.DownQueueCallback() {
            @Override
            public boolean isNetConnected() {
                return NetworkHelper.isNetworkConnected(BeldedorAdsSdk.getContext());
            }

            // The task has ended (success, or failure while online): go on with the next one.
            @Override
            public void onDownEnd() {
                synchronized (DownQueue.this) {
                    if (active == task) {
                        active = null;
                        start();
                    }
                }
            }
        };
        return task;
    }

    private boolean isRunning(String url) {
        return active != null && !active.isStoped() && active.request.url.equals(url);
    }

    private ResQuest find(String url) {
        for (ResQuest request : pending) {
            if (request.url.equals(url)) {
                return request;
            }
        }
        return null;
    }
}
