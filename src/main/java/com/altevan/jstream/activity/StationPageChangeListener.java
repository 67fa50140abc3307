/*
 * Selects the matching action bar tab when the user swipes the pager, mirroring
 * StationActivity.onTabSelected.
 */
package com.altevan.jstream.activity;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;

class StationPageChangeListener extends ViewPager.SimpleOnPageChangeListener{
	final StationActivity activity;
	final ActionBar actionBar;
	StationPageChangeListener(StationActivity activity,ActionBar actionBar){
		this.activity=activity;
		this.actionBar=actionBar;
	}
	public void onPageSelected(int position){
		actionBar.setSelectedNavigationItem(position);
	}
}
