// Stand-in for the support library's loader callbacks (shortened name av): support-v4 r7's
// LoaderManager.LoaderCallbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.a.m;

public interface av {
	m a(int id, Bundle args);

	void a(m loader, Object data);

	void a(m loader);
}
