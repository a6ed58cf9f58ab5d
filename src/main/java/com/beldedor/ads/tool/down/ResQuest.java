/*
 * Mutable holder for one download's source URL, save path, checksum, retry count, size and
 * progress callback.
 */
package com.beldedor.ads.tool.down;

public class ResQuest{
	public String url;
	public String name;
	public String savepath;
	public String md5;
	public int retryTimes;
	public long fileSize;
	public DownQueue.DownCallback processCallback;
}
