/*
 * Adds stations "1", "2" and "4", runs StationMediaTask with the argument 1 over
 * app.databaseHelper and a result from BrowserResults, and expects only "1" and "2" back as media
 * items. The first item must carry its station name as title, and the second must be flagged
 * playable; the list is read only after until sees it sent.
 */
package com.altevan.jstream.data;

import static org.junit.Assert.assertEquals;

import android.media.browse.MediaBrowser;
import android.service.media.BrowserResults;

import com.altevan.jstream.AppTest;

import java.util.List;

import org.junit.Test;

public class StationMediaTaskTest extends AppTest {

	@Test
	public void sendsAGroupsStationsAsPlayableItems() {
		addStation("1", "Kol Simcha Radio", 128);
		addStation("2", "Nigun FM", 64);
		addStation("4", "Klezmer Corner", 32);
		BrowserResults browser = new BrowserResults();
		new StationMediaTask(app.databaseHelper, browser.newResult()).execute(1);
		until(() -> browser.sent != null);
		List<MediaBrowser.MediaItem> items = browser.sent;
		assertEquals(2, items.size());
		assertEquals("1", items.get(0).getMediaId());
		assertEquals("Kol Simcha Radio", items.get(0).getDescription().getTitle());
		assertEquals("2", items.get(1).getMediaId());
		assertEquals(MediaBrowser.MediaItem.FLAG_PLAYABLE, items.get(1).getFlags());
	}
}
