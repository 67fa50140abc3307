// Stand-in for the support library's async task loader (shortened name a): hands on to support-v4 r7's
// AsyncTaskLoader.
package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class a extends AsyncTaskLoader<Object> implements m {

	public a(Context context) {
		super(context);
	}

	// load in background
	public abstract Object d();

	@Override
	public Object loadInBackground() {
		return d();
	}

	// deliver result
	public void b(Object data) {
		super.deliverResult(data);
	}

	@Override
	public void deliverResult(Object data) {
		b(data);
	}

	// canceled
	public void a(Object data) {
	}

	@Override
	public void onCanceled(Object data) {
		a(data);
	}

	public boolean j() {
		return isReset();
	}

	public boolean h() {
		return isStarted();
	}

	protected void l() {
	}

	@Override
	protected void onStartLoading() {
		l();
	}

	protected void p() {
	}

	@Override
	protected void onStopLoading() {
		p();
	}

	protected void r() {
		super.onReset();
	}

	@Override
	protected void onReset() {
		r();
	}

	public boolean s() {
		return takeContentChanged();
	}

	public void n() {
		forceLoad();
	}

	public boolean m() {
		return cancelLoad();
	}
}
