// Stand-in for the support library's action bar (shortened name a): hands on to the framework's ActionBar.
package android.support.v7.a;

import android.app.ActionBar;

public class a {
	final ActionBar bar;

	a(ActionBar bar) {
		this.bar = bar;
	}

	public void b(int navigationMode) {
		bar.setNavigationMode(navigationMode);
	}

	public void a(boolean homeAsUp) {
		bar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	public d b() {
		return new d(bar.newTab());
	}

	public void a(d tab) {
		bar.addTab(tab.tab);
	}

	public void a(int position) {
		bar.setSelectedNavigationItem(position);
	}
}
