// Stand-in for the support library's action bar tab (shortened name d): hands on to the framework's ActionBar.Tab.
package android.support.v7.a;

import android.app.ActionBar;
import android.app.FragmentTransaction;

public class d {
	final ActionBar.Tab tab;

	d(ActionBar.Tab tab) {
		this.tab = tab;
	}

	public d a(CharSequence text) {
		tab.setText(text);
		return this;
	}

	public d a(final e listener) {
		tab.setTabListener(new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.a(d.this, null);
			}

			public void onTabUnselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.b(d.this, null);
			}

			public void onTabReselected(ActionBar.Tab t, FragmentTransaction ft) {
				listener.c(d.this, null);
			}
		});
		return this;
	}

	public int a() {
		return tab.getPosition();
	}
}
