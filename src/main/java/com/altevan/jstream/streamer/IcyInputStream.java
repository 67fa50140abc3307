/*
 * Removes ICY metadata from an audio byte stream so callers read only audio. After every
 * metaInterval audio bytes the stream holds one length byte and that many 16-byte blocks of text.
 * read counts bytesUntilMeta down, reads the block when the count reaches zero, and parseMetadata
 * posts any StreamTitle value to the handler. A negative interval turns this off, and reads pass
 * straight through.
 */
package com.altevan.jstream.streamer;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

public class IcyInputStream extends BufferedInputStream {

	private static final int MSG_ICY_STREAM_TITLE = 613001;

	protected int metaInterval = -1;
	protected int bytesUntilMeta = -1;
	private Handler handler;

	public IcyInputStream(InputStream in, int metaInt, Handler handler) {
		super(in, 50 * 1024);
		this.handler = handler;
		metaInterval = metaInt;
		bytesUntilMeta = metaInterval;
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		int read = 0;
		if (bytesUntilMeta > 0) { // Still in song
			// The cap keeps a read out of the metadata block; with 100 bytes left, a 4096-byte
			// request returns at most 100.
			read = super.read(buffer, byteOffset, Math.min(byteCount, bytesUntilMeta));
			bytesUntilMeta -= read;
		} else if (bytesUntilMeta == 0) { // Update metadata
			readMetadata();
			// The block is read before any audio, and the countdown restarts at the full interval
			// minus what this read returned.
			read = super.read(buffer, byteOffset, Math.min(byteCount, metaInterval));
			bytesUntilMeta = metaInterval - read;
		} else {
			read = super.read(buffer, byteOffset, byteCount);
		}
		return read;
	}

	protected void readMetadata() throws IOException {
		int length = super.read(); // Read the next byte of data
		// A length byte of 2 means 32 bytes of text; 0 means an empty block, which is read but not
		// parsed.
		int size = length * 16;
		// A negative size means the stream has ended
		if (size >= 0) {
			byte[] metadata = new byte[size];
			int offset = 0;
			int remaining = metadata.length;
			while (remaining > 0) {
				int read = super.read(metadata, offset, remaining);
				if (read < 0)
					break;
				offset += read;
				remaining -= read;
			}
			if (length > 0)
				parseMetadata(metadata);
		}
	}

	protected void parseMetadata(byte[] metadata) {
		String metaString; 
		try {
			metaString = new String(metadata, "ISO-8859-8");
		} catch(UnsupportedEncodingException e) {
			metaString = new String(metadata);
		}
		// Fields are split on ';' or NUL padding; StreamTitle='A - B' gives key StreamTitle and
		// value A - B, with one quote stripped from each end.
		StringTokenizer st = new StringTokenizer(metaString, ";\0");
		while (st.hasMoreTokens()) {
			String field = st.nextToken();
			int equalPos = field.indexOf('=');
			if (equalPos != -1) {
				String key = field.substring(0, equalPos);
				int startPos = equalPos + 1;
				if (equalPos + 1 < field.length() && field.charAt(equalPos + 1) == '\'')
					startPos++;
				int endPos = field.charAt(field.length() - 1) == '\'' ? field.length() - 1 : field.length();
				String value = field.substring(startPos, endPos);
				if (key.equals("StreamTitle") && handler != null) {
					Message msg = handler.obtainMessage(MSG_ICY_STREAM_TITLE);
					msg.obj = value;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
