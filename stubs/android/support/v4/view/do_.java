// Stand-in for the support library's page change listener (shortened name do_): support-v4 r7's
// ViewPager.SimpleOnPageChangeListener.
package android.support.v4.view;

public class do_ extends ViewPager.SimpleOnPageChangeListener {

	public void a(int position) {
	}

	@Override
	public void onPageSelected(int position) {
		a(position);
	}
}
