package android.service.media;

import android.media.browse.MediaBrowser;
import android.os.Bundle;

import java.util.List;

// A media browser service's result, as the service hands one to onLoadChildren, that keeps what is sent
public class BrowserResults extends MediaBrowserService {
	public List<MediaBrowser.MediaItem> sent;

	/**
	 * Lives in this package because the Result constructor and onResultSent are package-private.
	 * sent stays null until a result is sent.
	 */
	public Result<List<MediaBrowser.MediaItem>> newResult() {
		return new Result<List<MediaBrowser.MediaItem>>("browser") {
			@Override
			void onResultSent(List<MediaBrowser.MediaItem> items, int flags) {
				sent = items;
			}
		};
	}

	@Override
	public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
		return null;
	}

	@Override
	public void onLoadChildren(String parentId, Result<List<MediaBrowser.MediaItem>> result) {
	}
}
