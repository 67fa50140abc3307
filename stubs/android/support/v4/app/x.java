// Stand-in for the support library's fragment manager (shortened name x): support-v4 r7's FragmentManager.
package android.support.v4.app;

public class x {
	final FragmentManager manager;

	public x(FragmentManager manager) {
		this.manager = manager;
	}
}
