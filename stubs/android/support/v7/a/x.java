// Stand-in for the support library's activity delegate (shortened name x) that PrefActivity routes
// through: hands on to the framework's window and action bar. PrefActivity sends setContentView and
// getMenuInflater here, so this never calls those back on the activity.
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class x {
	private final Activity activity;

	private x(Activity activity) {
		this.activity = activity;
	}

	public static x a(Activity activity, Object callback) {
		return new x(activity);
	}

	public void g() {
	}

	public void a(Bundle savedInstanceState) {
	}

	public void b(Bundle savedInstanceState) {
	}

	public a a() {
		return new a(activity.getActionBar());
	}

	public MenuInflater b() {
		return new MenuInflater(activity);
	}

	public void a(int layoutResId) {
		activity.getWindow().setContentView(layoutResId);
	}

	public void a(View view) {
		activity.getWindow().setContentView(view);
	}

	public void a(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().setContentView(view, params);
	}

	public void b(View view, ViewGroup.LayoutParams params) {
		activity.getWindow().addContentView(view, params);
	}

	public void d() {
	}

	public void a(CharSequence title) {
	}

	public void a(Configuration config) {
	}

	public void c() {
	}

	public void f() {
	}

	public void e() {
		activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
	}
}
