/*
 * Wraps an HttpURLConnection to read its status code and its whole body as text. Reading the body
 * always disconnects the connection, so any status check must come first.
 */
package com.beldedor.ads.tool.http;

import com.beldedor.ads.tool.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpResponse {

   	private HttpURLConnection conn = null;

	public HttpResponse(HttpURLConnection connection) throws IOException {
		if (connection == null) throw new IOException("HttpURLConnection is null");
		conn = connection;
	}
	
	public void free() {
		try {
			conn.disconnect();
		}catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public String getBody() {
		String response = "";
		InputStream is = null;
		ByteArrayOutputStream os = null;
		try {
			is = conn.getInputStream();
			os = new ByteArrayOutputStream();
			
			byte[] buf = new byte[1024];
			// Reads in 1 KB chunks until read returns -1. toString then decodes the bytes with the
			// platform default charset.
			int len = is.read(buf);
			while (len != -1) {
				os.write(buf,0, len);
				len = is.read(buf);
			}
			response = os.toString();
			is.close();
			os.close();

		} catch (Exception e) {
			// On any failure the caller gets an empty string back.
			LogHelper.w("getBody failed: " + conn.getURL(), e);
		} finally {
			free();
		}
		return response;
	}

	public int getResponseCode() throws IOException {
		return conn.getResponseCode();
	}
}
