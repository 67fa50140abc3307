// Stand-in for the support library's tab listener (shortened name e): the framework's ActionBar.TabListener.
package android.support.v7.a;

import android.support.v4.app.aj;

public interface e {
	void a(d tab, aj transaction);

	void b(d tab, aj transaction);

	void c(d tab, aj transaction);
}
