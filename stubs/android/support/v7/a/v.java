// Stand-in for the support library's activity base (shortened name v): hands on to support-v4 r7's
// FragmentActivity and the framework's action bar.
package android.support.v7.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.n;
import android.support.v4.app.x;

public class v extends FragmentActivity {
	private a actionBar;

	public a h() {
		if (actionBar == null)
			actionBar = new a(getActionBar());
		return actionBar;
	}

	public x g() {
		return new x(getSupportFragmentManager());
	}

	public void a(int featureId) {
		requestWindowFeature(featureId);
	}

	public void b(boolean visible) {
		setProgressBarIndeterminateVisibility(visible);
	}

	public void c(boolean visible) {
		setProgressBarVisibility(visible);
	}

	// the object to keep across recreation
	public Object c() {
		return null;
	}

	public Object d() {
		return getLastCustomNonConfigurationInstance();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return c();
	}

	// a fragment was attached
	public void a(n fragment) {
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (fragment instanceof n)
			a((n) fragment);
	}
}
