/*
 * Pager adapter with two fixed pages, each a StationListFragment for one station group built with
 * the now-playing string, titled from string resources.
 */
package com.altevan.jstream.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.altevan.jstream.R;
import com.altevan.jstream.ui.StationListFragment;

public class StationPagerAdapter extends FragmentPagerAdapter{
	private String nowPlaying;
	private Context context;

    public StationPagerAdapter(FragmentManager fm,Context context,String nowPlaying){
        super(fm);
        this.nowPlaying=nowPlaying;
        // The application context outlives the activity, so holding it keeps no reference to the
        // activity.
        this.context=context.getApplicationContext();
    }

    // page 0 shows station group 1, page 1 shows station group 2
    public Fragment getItem(int i){
    	// group stays 0 for positions other than 0 and 1, which then return null; getCount of 2
    	// keeps the pager from asking for them.
    	int group=0;
    	switch(i){
    	case 0:
    		group=1;
    		break;
    	case 1:
    		group=2;
    		break;
    	}
    	Fragment ret;
    	if (group!=0){
    		ret=StationListFragment.newInstance(group, nowPlaying);
    	}else{
    		ret=null;
    	}
    	return ret;
    }

    public int getCount(){
        return 2;
    }

    public CharSequence getPageTitle(int position){
    	CharSequence ret;
        switch(position){
            case 0:
                ret= context.getString(R.string.b_high_quality);
                break;
            case 1:
                ret=context.getString(R.string.b_radio_quality);
                break;
            default:
                // Positions past the two pages fall back to the superclass title.
                ret=super.getPageTitle(position);
        }
        return ret;
    }
};
