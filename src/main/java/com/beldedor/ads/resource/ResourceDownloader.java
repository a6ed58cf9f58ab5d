/*
 * Downloads one resource archive and the horizontal and vertical images of each ad entry. It
 * checks each file against its MD5, unpacks the archive into the resource directory and copies
 * images into the cache directory. activeQuests tracks in-flight downloads by URL, retryQueue
 * holds failed ones, and currentQuest marks the archive. updateResources must run before any
 * callback, because it creates both maps and the DownQueue that calls back into this object.
 * Failed downloads are retried in batches by a single delayed runnable.
 */
package com.beldedor.ads.resource;

import com.beldedor.ads.BeldedorAdsSdk;
import com.beldedor.ads.adapter.common.AdEntry;
import com.beldedor.ads.manager.config.AdConfig2;
import com.beldedor.ads.tool.Helper;
import com.beldedor.ads.tool.LogHelper;
import com.beldedor.ads.tool.SpHelper;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.down.DownQueue;
import com.beldedor.ads.tool.down.ResQuest;
import com.beldedor.ads.tool.utils.FileReadUtil;
import com.beldedor.ads.tool.utils.Md5Utils;
import com.beldedor.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 此类负责所有资源的下载和解压<br/>
 *
 */
public class ResourceDownloader implements DownQueue.DownCallback {

	private int maxRetry = 1;
	private int zipRetries;
	private DownQueue downQueue;
	/**
	 * Failed quests waiting for the next delayed batch, keyed by URL so each URL appears once;
	 * guarded by synchronizing on the map itself.
	 */
	private Map<String, ResQuest> retryQueue;
	/**
	 * URL-to-quest map of queued or running downloads, created by updateResources; createQuest and
	 * the callbacks rely on it existing.
	 */
	private Map<String, ResQuest> activeQuests;
	/**
	 * Non-null while a retry batch is pending, which stops scheduleRetry from posting a second
	 * one.
	 */
	private Runnable retryRunnable;
	/**
	 * The archive quest; onDownSuccess compares by identity to tell the archive from image
	 * downloads.
	 */
	private ResQuest currentQuest;
	private long lastFinishTime;
	private static ResourceDownloader instance = null;
	private boolean resReady;

	/**
	 * Lazy singleton; the same instance is the DownQueue callback for every quest.
	 */
	public static ResourceDownloader getInstance(){
		if(instance == null) instance = new ResourceDownloader();
		return instance;
	}
	/**
	 * 从缓存中取得ResQuest
	 */
	private ResQuest getActiveQuest(String url) {
		// Returns null both before the map exists and when the URL is not tracked.
		if (activeQuests == null) return null;
		if (!activeQuests.containsKey(url)) return null;
		return  activeQuests.get(url);
	}

	private ResQuest createQuest(String url, long size, String md5, String outPath) {
		ResQuest res = new ResQuest();
		res.fileSize = size;
		res.md5 = md5;
		res.processCallback = this;
		res.savepath = outPath;
		res.url = url;
		// Replaces any earlier quest under the same URL, and makes this downloader the callback
		// that DownQueue reports to.
		activeQuests.put(url, res);
		return res;
	}

	private void requeue(ResQuest req) {
		req.retryTimes ++;
		// With a limit of 3, retryTimes 1 and 2 are parked and 3 is dropped; this only parks the
		// quest, it does not schedule the batch.
		if (req.retryTimes < AdConfig2.getInstance().getMaxRetry()) {
			//可以重试
			synchronized (retryQueue) {
				if (!retryQueue.containsKey(req.url)) {
					retryQueue.put(req.url, req);
				}
			}
		}
	}

	private void enqueueDownload(String url, long size, String md5Value) {
		// Already cached URLs are skipped; otherwise the file lands in the temp dir under the
		// URL's relative path plus "tmp" until onDownSuccess copies it to the cache.
		if (ResourceDirs.isCached(url)) return;
		String path = ResourceDirs.toRelativePath(url);
		File tmpdir = ResourceDirs.getTempDir();
		ResQuest res = createQuest(url, size, md5Value, new File(tmpdir,
				path + "tmp").getAbsolutePath());
		downQueue.addDownResQuest(res);
	}

	/**
	 * Moves a tracked quest out of activeQuests so the cancel loop in updateResources leaves it
	 * running.
	 */
	private void stashQuest(Map<String, ResQuest> tmp, String url) {
		ResQuest res = getActiveQuest(url);
		if (res != null) {
			tmp.put(url, res);
			if (activeQuests != null) {
				activeQuests.remove(url);
			}
		}
	}


	/**
	 * 使用延时重试机制
	 */
	private void scheduleRetry() {
		// Failures arriving during the 5 second wait join the batch already pending.
		if (retryRunnable != null) return;
		retryRunnable = new Runnable() {
			@Override
			public void run() {
				// Cleared first so failures in this batch can schedule the next one.
				retryRunnable = null;
				synchronized (retryQueue) {
					Iterator<String> keys = retryQueue.keySet().iterator();
					while(keys.hasNext()) {
						String key = keys.next();
						// Entries stay parked; only a success, or onDownFail reaching the limit,
						// removes them.
						downQueue.addDownResQuest(retryQueue.get(key));
					}
				}
				downQueue.start();
			}
		};
		Helper.runOnMainThread(retryRunnable,5000L);
	}

	/**
	 * 启动资源下载
	 */
	public void updateResources() {
		AdConfig2 config = AdConfig2.getInstance();
		if (config == null) return;
		// A pending batch is cancelled because the whole download set is rebuilt below.
		if (retryRunnable != null) {
			Helper.removeOnMainThread(retryRunnable);
			retryRunnable = null;
		}
		if(retryQueue==null){
			retryQueue = new HashMap<String, ResQuest>();
		}
		// Quests for URLs the new config still uses are kept; every other tracked quest is
		// cancelled.
		Map<String, ResQuest> tmpQueries = new HashMap<String, ResQuest>();
		String url = config.getResourceUrl();
		stashQuest(tmpQueries, url);
		ArrayList<AdEntry> entries = config.getAdapters();
		if (entries != null && activeQuests != null) {
			for(AdEntry en : entries) {
				stashQuest(tmpQueries, en.imgH);
				stashQuest(tmpQueries, en.imgV);
			}
		}
		if (activeQuests != null && activeQuests.size() > 0) {
			// a copy: download callbacks on work threads remove entries meanwhile
			ArrayList<String> keys;
			synchronized (activeQuests) {
				keys = new ArrayList<String>(activeQuests.keySet());
			}
			for(String key: keys) {
				synchronized (retryQueue) {
					retryQueue.remove(key);
				}
				if (downQueue != null) downQueue.deleteDownResquest(key);
			}
			synchronized (activeQuests) {
				activeQuests.clear();
			}
		}
		if(activeQuests==null){
			activeQuests = new HashMap<String, ResQuest>();
		}
		// Restores the kept quests so getActiveQuest and the callbacks still find them.
		if (tmpQueries.size() > 0) {
			synchronized (activeQuests) {
				activeQuests.putAll(tmpQueries);
			}
			tmpQueries.clear();
		}
		if (downQueue == null) downQueue = new DownQueue();
		{
			// An archive quest still in flight is reused; otherwise one is created only when the
			// URL differs from the last archive unpacked successfully.
			ResQuest resRequ = getActiveQuest(url);
			if (resRequ == null) {
				zipRetries = 0;
				String oldUrl = SpHelper.getString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY");
				if(oldUrl == null || !oldUrl.equals(url)) {
					File tempDir = ResourceDirs.getTempDir();
					// The timestamp gives each fresh attempt its own temp file.
					File tmpfile = new File(tempDir, "adsRes_" + System.currentTimeMillis() + ".ziptmp");
					String md5 = config.getResourceMd5();
					resRequ = createQuest(url, config.getResourceSize(), md5, tmpfile.getAbsolutePath());
					downQueue.addDownResQuest(resRequ);
				}
			}
			// Null when this archive is already unpacked, so no archive download starts.
			currentQuest = resRequ;
			if (currentQuest != null) {
				TrackingHelper.build().setKey("_NEW_SSD_DLD").log();
				//start resource download
				downQueue.start(currentQuest);
			}
		}
		// Images are queued after the archive, and the final start runs the whole queue.
		if (entries != null) {
			for(AdEntry entry : entries){
				enqueueDownload(entry.imgH,entry.imgHSize,entry.imgHMd5);
				enqueueDownload(entry.imgV,entry.imgVSize,entry.imgVMd5);
			}
		}
		downQueue.start();
	}
	/*****************************************************************
	 * 下载模块都走此回调
	 *****************************************************************/
	@Override
	public void onReceive(long downBytes, long totalBytes, long downSpeed) {
	}

	/**
	 * android资源下载失败回调
	 */
	@Override
	public void onDownFail(Exception e, int id,  ResQuest resQuest) {
		synchronized (activeQuests) {
			activeQuests.remove(resQuest.url);
		}
		TrackingHelper.build().setKey("_NEW_SSD_DLDNOK").log();
		// First failure parks the quest and schedules a batch; later failures count attempts. With
		// limit 2: fail 1 parks, fail 2 makes retryTimes 1 and retries, fail 3 reaches 2 and drops
		// it from retry, putting it back into activeQuests until the next updateResources.
		synchronized (retryQueue) {
			if (!retryQueue.containsKey(resQuest.url)) {
				retryQueue.put(resQuest.url, resQuest);
				scheduleRetry();
			} else {
				resQuest.retryTimes ++;
				if (resQuest.retryTimes >= AdConfig2.getInstance().getMaxRetry()){
					retryQueue.remove(resQuest.url);
					synchronized (activeQuests) {
						activeQuests.put(resQuest.url, resQuest);
					}
				} else  {
					scheduleRetry();
				}
			}
		}
	}

	/**
	 * android资源下载成功回调
	 */
	@Override
	public void onDownSuccess(ResQuest resQuest) {
		boolean success;
		synchronized (activeQuests) {
			activeQuests.remove(resQuest.url);
		}
		synchronized (retryQueue) {
			if (retryQueue.containsKey(resQuest.url)) {
				retryQueue.remove(resQuest.url);
			}
		}
		// Identity check: only the archive quest takes this branch.
		if (currentQuest == resQuest) {
			TrackingHelper.build().setKey("_NEW_SSD_DLDOK").log();
			try {
				final String md5 = Md5Utils.fileMd5(resQuest.savepath);
				LogHelper.i("res资源，下载资源md5：" + md5);
				LogHelper.i("res资源，原来资源md5：" + resQuest.md5);
				// A null expected MD5 skips verification.
				if (resQuest.md5 == null || resQuest.md5.equals(md5)) {
					// Cleared before unzipping and set back on failure, so the retried archive
					// still matches the identity check.
					currentQuest = null;
					lastFinishTime = System.currentTimeMillis();
					resReady = true;
					File outDir = ResourceDirs.getResDir();
					String out = outDir.getAbsolutePath();
					LogHelper.i("res资源，下载路径：" + resQuest.savepath);
					LogHelper.i("res资源，解压路径：" + out);
					//解压资源
					success = UnZipper.unzip(resQuest.savepath, out) == UnZipper.UNZIP_OK;
					LogHelper.i("res资源，解压结果：" + success);
					if (success) {
						// Recording the URL makes the next updateResources skip this archive.
						SpHelper.putString(BeldedorAdsSdk.getContext(), "FINISH_RES_URL_KEY", resQuest.url);
					} else {
						// a broken archive is fetched again
						currentQuest = resQuest;
						new File(resQuest.savepath).delete();
						// requeue parks it only below the retry limit, while scheduleRetry posts a
						// batch either way.
						requeue(resQuest);
						scheduleRetry();
					}
				} else {
					// currentQuest still points at this quest, so its retry is again treated as
					// the archive.
					File downloaded = new File(resQuest.savepath);
					LogHelper.i("res资源，下载完成后，md5检验失败：" + downloaded.getAbsolutePath());
					downloaded.delete();
					requeue(resQuest);
					scheduleRetry();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				File tmp = new File(resQuest.savepath);
				// Verified images are copied to the cache path derived from the URL; the temp file
				// is deleted in both cases.
				if (resQuest.md5 == null || resQuest.md5.equals(Md5Utils.fileMd5(resQuest.savepath))) {
					File to = new File(ResourceDirs.getCacheDir(), ResourceDirs.toRelativePath(resQuest.url));
					// 复制到缓存目录中
					//删除临时文件~ 保留缓存图片文件
					LogHelper.i("image资源，下载完成后，复制结果：" + FileReadUtil.copyFile(tmp.getAbsolutePath(), to.getAbsolutePath()));
					LogHelper.i("image资源，下载完成后，保存路径：" + to.getAbsolutePath());
					tmp.delete();
				} else {
					LogHelper.i("image资源，下载完成后，md5检验失败：" + tmp.getAbsolutePath());
					tmp.delete();
					requeue(resQuest);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Image failures parked by requeue are retried only once no download is in flight.
			if (activeQuests.size() == 0 && retryQueue.size() > 0) {
				//有下载失败的需要再次重试
				scheduleRetry();
			}
		}
	}

}
