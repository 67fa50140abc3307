/*
 * Tabbed station picker showing two station lists in a ViewPager, with the action bar tabs kept in
 * step, plus a shared map of song titles fetched in the background. refresh starts at most one
 * SongTitleFetchTask over stationCache. When that task calls onSongTitlesFetched, each attached
 * Refreshable fragment still alive is told to redraw. Picking a station returns it to the caller
 * as the activity result. Leaving any other way keeps RESULT_CANCELED.
 */
package com.altevan.jstream.activity;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.data.SongTitleCallback;
import com.altevan.jstream.data.SongTitleFetchTask;
import com.altevan.jstream.util.Analytics;
import com.altevan.jstream.util.AsyncExecutor;
import com.altevan.jstream.listener.StationListener;
import com.altevan.jstream.ui.Refreshable;
import com.altevan.jstream.ui.SongTitleSource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StationActivity extends BaseActivity implements ActionBar.TabListener, StationListener, SongTitleSource, SongTitleCallback {
	private StationPagerAdapter adapter;
	private ViewPager pager;
	public ConcurrentHashMap stationCache;
	public SongTitleFetchTask loadTask;
	private List<WeakReference<Refreshable>> listeners = new ArrayList<>();
	public String nowPlaying;

	public void onCreate(Bundle bundle){
		// The map is created before super.onCreate, which can restore and attach fragments that
		// read it through getSongTitles.
		stationCache= new ConcurrentHashMap();
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_stations);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Intent intent=getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null){
			// The optional "NowP" extra falls back to an empty string, so the adapter and
			// fragments never receive null.
			nowPlaying= extras.getString("NowP");
		}
		if (nowPlaying== null){
			nowPlaying="";
		}
		ActionBar actionBar=getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		adapter=new StationPagerAdapter(getSupportFragmentManager(),this,nowPlaying);
		pager=(ViewPager)findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new StationPageChangeListener(this,actionBar));
		int numTabs=adapter.getCount();
		// One tab per pager page, titled by the adapter, so tab index and page index match.
		for(int i=0;i<numTabs;i++){
			actionBar.addTab(actionBar.newTab().setText(adapter.getPageTitle(i)).setTabListener(this));
		}
		// Default result is cancelled; only onStationSelected replaces it with RESULT_OK.
		setResult(RESULT_CANCELED);
		refresh();
	}

	public ConcurrentHashMap getSongTitles(){
		return stationCache;
	}

	public void refresh(){
		// A non-null loadTask means a fetch is running, so repeated refresh calls, such as menu
		// presses, start nothing until onSongTitlesFetched clears it.
		if (loadTask==null){
			loadTask = new SongTitleFetchTask(this,stationCache);
			// From Honeycomb on, the task runs through AsyncExecutor; older releases use plain
			// execute.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				AsyncExecutor.execute(loadTask);
			}else{
				loadTask.execute();
			}
			// show the progress indicators while loading
		    setProgressBarIndeterminateVisibility(true);
		    setProgressBarVisibility(true);
		}
	}

	public void onSongTitlesFetched(boolean success){
		// Clearing the task first lets the next refresh start. On failure the listeners are not
		// notified, but the progress indicators are still turned off.
		loadTask=null;
		if (success){
			notifyListeners();
		}
		setProgressBarVisibility(false);
		setProgressBarIndeterminateVisibility(false);
	}

	public void onAttachFragment(Fragment fragment){
		if (fragment instanceof Refreshable){
			Refreshable rf=(Refreshable)fragment;
			// Weak references let detached fragments be collected; entries are never removed, and
			// notifyListeners skips cleared ones.
			listeners.add(new WeakReference<>(rf));
		}
	}

	private void notifyListeners(){
		for (WeakReference<Refreshable> weak:listeners){
			Refreshable refreshable=weak.get();
			if (refreshable != null){
				refreshable.refresh();
			}
		}
	}

	public void onDestroy(){
		super.onDestroy();
		if (loadTask != null){
			// Clears the task's callback and drops the reference, so a fetch still running is no
			// longer tied to this activity.
			loadTask.callback=null;
			loadTask=null;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu){
	    MenuInflater inflater=getMenuInflater();
	    inflater.inflate(R.menu.stations, menu);
	    return true;
	}

	public boolean onOptionsItemSelected(MenuItem item){
	    boolean ret=true;
		switch(item.getItemId()){
		// The up button just closes the activity, leaving the result cancelled.
		case android.R.id.home:
			finish();
			break;
		case R.id.itemRefresh:
			Analytics.logEvent(this, "UI Action", "Menu Press","Refresh");
			refresh();
			break;
		default:
			ret=super.onOptionsItemSelected(item);
		}
		return ret;
	}

	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction){
		// Tab to page; StationPageChangeListener handles page to tab.
		pager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction){
	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction){
	}

	public void onStationSelected(Station station){
		Intent data=new Intent();
		data.putExtra("station", station);
		// The chosen station goes back in the "station" extra before the activity finishes.
		setResult(RESULT_OK,data);
		this.finish();
	}
}
