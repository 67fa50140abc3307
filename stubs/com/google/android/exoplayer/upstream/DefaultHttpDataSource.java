// Stands in for ExoPlayer's (release 1) HTTP data source: it opens an icy:// address over HTTP.
// Used by one reader thread at a time.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource {

	private static final int TIMEOUT_MS = 5000;

	private final String userAgent;
	private HttpURLConnection connection;
	private InputStream stream;

	/**
	 * The content-type predicate is ignored here, whereas ExoPlayer's data source rejects a
	 * response whose content type fails it.
	 */
	public DefaultHttpDataSource(String userAgent, Object contentTypePredicate) {
		this.userAgent = userAgent;
	}

	public void open(Uri uri) throws IOException {
		String url = uri.toString();
		if (url.startsWith("icy://"))
			url = "http://" + url.substring("icy://".length());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		connection = c;
		c.setRequestProperty("User-Agent", userAgent);
		c.setConnectTimeout(TIMEOUT_MS);
		c.setReadTimeout(TIMEOUT_MS);
		int code = c.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP " + code + " from " + url);
		stream = c.getInputStream();
	}

	public int read(byte[] buffer) throws IOException {
		return stream.read(buffer);
	}

	public void close() {
		HttpURLConnection c = connection;
		connection = null;
		stream = null;
		if (c != null)
			c.disconnect();
	}
}
