// Stand-in for the support library's fragment pager adapter (shortened name ah): hands on to
// support-v4 r7's FragmentPagerAdapter.
package android.support.v4.app;

public abstract class ah extends FragmentPagerAdapter {

	public ah(x fm) {
		super(fm.manager);
	}

	public abstract n a(int position);

	public abstract int b();

	public CharSequence c(int position) {
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		return a(position);
	}

	@Override
	public int getCount() {
		return b();
	}
}
