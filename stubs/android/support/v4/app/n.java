// Stand-in for the support library's fragment (shortened name n): hands on to support-v4 r7's Fragment
// and LoaderManager.
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.content.Loader;

public class n extends Fragment {

	public void b(Bundle args) {
		setArguments(args);
	}

	public Bundle b() {
		return getArguments();
	}

	public Activity c() {
		return getActivity();
	}

	public Loaders h() {
		return new Loaders(getLoaderManager());
	}

	public void a(Activity activity) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	public void q() {
	}

	@Override
	public void onDetach() {
		super.onDetach();
		q();
	}

	public void d(Bundle savedInstanceState) {
	}

	public void e(Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		d(savedInstanceState);
		e(savedInstanceState);
	}

	// the loader manager that h() hands out
	public static class Loaders {
		private final LoaderManager manager;

		Loaders(LoaderManager manager) {
			this.manager = manager;
		}

		public void a(int id, Bundle args, final av callbacks) {
			manager.initLoader(id, args, new LoaderManager.LoaderCallbacks<Object>() {
				public Loader<Object> onCreateLoader(int id, Bundle args) {
					return (Loader<Object>) callbacks.a(id, args);
				}

				public void onLoadFinished(Loader<Object> loader, Object data) {
					callbacks.a((m) loader, data);
				}

				public void onLoaderReset(Loader<Object> loader) {
					callbacks.a((m) loader);
				}
			});
		}
	}
}
