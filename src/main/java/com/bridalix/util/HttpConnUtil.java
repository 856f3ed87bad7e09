/*
 * Fetches a URL's body synchronously over HTTP with fixed timeouts, blocking the calling thread
 * until the body is read or an error occurs. Every failure collapses into an empty string, so
 * callers test a single value.
 */
package com.bridalix.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnUtil {
	/**
	 * GETs the url and returns the body as UTF-8, or "" on any failure.
	 */
	public static String getHttpContent(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 5 s to connect and 10 s per read. A stalled server raises an exception, which
			// the outer catch turns into "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			try {
				// Any status other than 200 yields "", so an empty body and a failed request look
				// the same to the caller.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Runs on every path, including the early return and a failing read.
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
