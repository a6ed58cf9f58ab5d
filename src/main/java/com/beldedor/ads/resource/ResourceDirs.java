/*
 * Maps resource URLs to files under a private app directory taken from the SDK context, with res/,
 * cache/ and downTemp/ subdirectories that each getter creates when absent. getCacheFile and
 * getResFile join the relative path built by toRelativePath onto the cache or res directory, and
 * isCached only tests whether that cache file exists.
 */
package com.beldedor.ads.resource;

import android.content.Context;

import com.beldedor.ads.BeldedorAdsSdk;

import java.io.File;
import java.net.URL;

public class ResourceDirs {

	/**
	 * @return 获取解压后的资源文件目录，如果不存在则创建
	 */
	public static File getResDir(){
		File destDir;

		destDir = getBaseDir();
		destDir = new File(destDir, "res/");
		if (!destDir.exists()) destDir.mkdirs();
		return destDir;
	}

	/**
	 * @param url 资源文件的url
	 * @return 缓存目录下对应该url的文件
	 */
	public static File getCacheFile(String url){
		File destDir;
		destDir = getCacheDir();
		url = toRelativePath(url);
		return new File(destDir, url);
	}

	/**
	 * @return 获取缓存的image等文件保存的目录，如果不存在则创建
	 */
	public static File getCacheDir(){
		File destDir;

		destDir = getBaseDir();
		destDir = new File(destDir, "cache/");
		if (!destDir.exists()) destDir.mkdirs();
		return destDir;
	}

	/**
	 * 
	 * @param url 资源文件的url
	 * @return 判断文件是否在缓存目录下
	 */
	public static boolean isCached(String url){
		if (getCacheFile(url).exists())
			return true;
		else
			return false;
	}

	/**
	 * @return 获取存放下载过程中的原始文件的目录，如果不存在则创建
	 */
	public static File getTempDir(){
		File destDir;

		destDir = getBaseDir();
		destDir = new File(destDir, "downTemp/");
		if (!destDir.exists()) destDir.mkdirs();
		return destDir;
	}

	/**
	 * @param url 资源文件的url
	 * @return 解压后的资源文件
	 */
	public static File getResFile(String url){
		File destDir;
		destDir = getResDir();
		url = toRelativePath(url);
		return new File(destDir, url);
	}

	/**
	 * @return 获取保存文件的基本目录
	 */
	private static File getBaseDir(){
		File destDir;

		// Both strings are concatenated into a single directory name, which is opened in private
		// mode.
		destDir = BeldedorAdsSdk.getContext().getDir("resource" + "BeldedorSdk", Context.MODE_PRIVATE);

		if (!destDir.exists()) destDir.mkdirs();
		return destDir;
	}

	/**
	 * @param url 资源文件的url
	 * @return 保存时的文件名，如果是网络资源文件则是URL的path部分，否则为第一个冒号之后的部分
	 */
	protected static String toRelativePath(String url){
		int pos;
		// For http and https only the URL path is kept, so host and query never become part of the
		// name, and a malformed URL is left whole. Other strings keep what follows the first
		// colon, so "asset:/x//y.zip" becomes "/x//y.zip".
		if (url.startsWith("http://") || url.startsWith("https://")) {
			try {
				url = new URL(url).getPath();
			} catch (Exception e) {
			}
		} else {
			pos = url.indexOf(":");
			if (pos >= 0) {
				url = url.substring(pos + 1);
			}
		}
		while (url.startsWith("/") || url.startsWith("\\")) {
			url = url.substring(1);
		}
		return dropDotSegments(url);
	}

	private static String dropDotSegments(String path) {
		StringBuilder sb = new StringBuilder();
		// Splits on both slash kinds and rejoins with '/', skipping empty, "." and ".." segments,
		// so the result has no parent steps and no doubled separators.
		for (String seg : path.split("[/\\\\]")) {
			if (seg.length() == 0 || ".".equals(seg) || "..".equals(seg)) continue;
			if (sb.length() > 0) sb.append('/');
			sb.append(seg);
		}
		return sb.toString();
	}
	
}
