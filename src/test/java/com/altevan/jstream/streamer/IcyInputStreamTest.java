/*
 * Builds an ICY-style stream in memory and reads it back through IcyInputStream in 10-byte pieces.
 * The stream holds three 16-byte audio runs, each followed by a length byte and a zero-padded
 * metadata block. The test checks that only the audio bytes come out and that each StreamTitle
 * value reaches the handler on the main looper.
 */
package com.altevan.jstream.streamer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altevan.jstream.AppTest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class IcyInputStreamTest extends AppTest {

	@Test
	public void passesTheAudioAndReportsEachStreamTitle() throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		ByteArrayOutputStream audio = new ByteArrayOutputStream();
		String[] metadata = {"StreamTitle='Artist A - Song A';", "", "StreamUrl='x';StreamTitle='Artist B - Song B';"};
		for (int i = 0; i < metadata.length; i++) {
			byte[] chunk = new byte[16];
			Arrays.fill(chunk, (byte) (i + 1));
			stream.write(chunk);
			audio.write(chunk);
			// The length byte counts 16-byte blocks, rounded up: the first entry's 32 characters
			// give 2 blocks, and the empty entry gives 0, so no block follows it.
			int blocks = (metadata[i].length() + 15) / 16;
			stream.write(blocks);
			stream.write(Arrays.copyOf(metadata[i].getBytes("ISO-8859-8"), blocks * 16));
		}
		final List<Object> titles = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				titles.add(msg.obj);
			}
		};
		IcyInputStream in = new IcyInputStream(new ByteArrayInputStream(stream.toByteArray()), 16, handler);
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Ten bytes is less than the 16-byte audio run, so reads cross the metadata boundaries.
		byte[] buffer = new byte[10];
		int n;
		while ((n = in.read(buffer, 0, buffer.length)) != -1)
			read.write(buffer, 0, n);
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(audio.toByteArray(), read.toByteArray());
		// The empty block adds no title, and in the third block only the StreamTitle value counts,
		// not StreamUrl.
		assertEquals(Arrays.asList("Artist A - Song A", "Artist B - Song B"), titles);
	}
}
