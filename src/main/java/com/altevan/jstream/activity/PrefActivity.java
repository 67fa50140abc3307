/*
 * Settings screen built from the prefs XML resource, which keeps some summaries in step with
 * stored values and logs setting changes to Analytics. The orientation summary is set at start and
 * on each change. The last-update item shows how long ago the stored timestamp was, starts
 * UpdateService when tapped, and is refreshed when that timestamp changes, through a
 * shared-preferences listener held only between onResume and onPause. The disclaimer item reopens
 * the disclaimer dialog, and the Analytics session follows onStart and onStop.
 */
package com.altevan.jstream.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.altevan.jstream.R;
import com.altevan.jstream.UpdateService;
import com.altevan.jstream.util.Analytics;

@SuppressWarnings("deprecation")
public class PrefActivity extends PreferenceActivity implements 
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private SharedPreferences preferences;
	
	private Preference lastUpdatePref;
	private Preference disclaimerPref;
	private Preference versionPref;
	private int versionTapCount;
	
	/**
	 * Stored values 0, 1 and 3 get a summary; any other value leaves the current summary as it is.
	 */
	private static void setOrientationSummary(Preference pref, int orientation) {
		switch (orientation) {
		case 0:
			pref.setSummary("No Lock");
			break;
		case 1:
			pref.setSummary("Portrait Lock");
			break;
		case 3:
			pref.setSummary("Landscape Lock");
			break;
		default:
			break;
		}
	}
	
	// =========================================================================
	// Initialization
	// =========================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
		Analytics.init(this);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Preference orientPref = findPreference("orientLock");
		orientPref.setOnPreferenceChangeListener(this);
		// The lock is stored as a string and parsed here; text that is not a number would throw
		// NumberFormatException.
		setOrientationSummary(orientPref, Integer.parseInt(preferences.getString("orientLock", "0")));
		lastUpdatePref = findPreference("lastUpdate");
		lastUpdatePref.setOnPreferenceClickListener(this);
		long last = preferences.getLong("lastUpdate", 0L);
		setLastUpdateSummary(lastUpdatePref, last);
		disclaimerPref = findPreference("disclaimer");
		disclaimerPref.setOnPreferenceClickListener(this);
		versionPref = findPreference("version");
		versionPref.setOnPreferenceClickListener(this);
		versionPref.setSummary("2.1.7");
		// The up arrow in the action bar is handled in onOptionsItemSelected by finishing this
		// screen.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	// =========================================================================
	// Action Bar
	// =========================================================================
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                consumed = true;
                finish();
                break;
                
            default:
                consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }	
	
	// =========================================================================
	// Simple Listeners
	// =========================================================================
	
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The value arrives as the stored string, for example "3" becomes "Landscape Lock".
		// Returning true lets the new value be saved.
		int value = Integer.parseInt((String)newValue);
		setOrientationSummary(preference, value);
		return true; // change value
	}
	
	@SuppressWarnings("deprecation")
	private void setLastUpdateSummary(Preference pref, long last) {
		// A timestamp of 0 (never updated) or one in the future shows only the base summary.
		// Otherwise the age is cut down by integer division: 7,200,000 ms gives 7200 s, shown as
		// "[2 hours ago]", and 119 s gives "1 minutes ago".
		long interval = System.currentTimeMillis() - last;
		if (interval < 0 || last == 0) {
			pref.setSummary(getString(R.string.last_update_summary));
		} else {
			interval /= 1000;
			StringBuilder sb = new StringBuilder(getString(R.string.last_update_summary));
			sb.append(" [");
			if (interval == 0) {
				sb.append("now");
			} else if (interval < 60) {
				sb.append(interval).append(" seconds ago");
			} else if (interval < 3600) {
				sb.append(interval / 60).append(" minutes ago");
			} else if (interval < 86400) {
				sb.append(interval / 3600).append(" hours ago");
			} else {
				sb.append(interval / 86400).append(" days ago");
			}
			sb.append(']');
			pref.setSummary(sb.toString());
		}
	}
	
	@Override
	public boolean onPreferenceClick(Preference pref) {
		String key = pref.getKey();
		if (key.equals("lastUpdate")) {
			Analytics.logEvent(this, "UI Action", "Button Press", "Force Update");
			Intent intent = new Intent(this, UpdateService.class);
			startService(intent);
		} else if (key.equals("disclaimer")) {
			Analytics.logEvent(this, "UI Action", "Button Press", "Show Disclaimer");
			showDialog(1);
		} else if (key.equals("version")) {
			versionTapCount++;
			if (versionTapCount == 10) {
				versionTapCount = 0;
			}
		}
		return true;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Unlike the start-up disclaimer in HomeActivity, this copy can be cancelled and has
            // one button.
            builder.setMessage(getText(R.string.start_disc))
                   .setCancelable(true)
                   .setPositiveButton("Okay", new DismissListener(this));
            dialog = builder.create();
            break;
		}
		return dialog;	
	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Only lastUpdate changes the screen; the other listed keys log their new value, read with
		// the same defaults the rest of the app uses.
		if (key != null) {
			if (key.equals("lastUpdate")) {
				long last = preferences.getLong("lastUpdate", 0L);
				setLastUpdateSummary(lastUpdatePref, last);
			} else if (key.equals("useNative")) {
				boolean value = preferences.getBoolean("useNative", false);
				Analytics.logEvent(this, "Settings", "Native Method", Boolean.toString(value));
			} else if (key.equals("useOld")) {
				boolean value = preferences.getBoolean("useOld", false);
				Analytics.logEvent(this, "Settings", "Low-level Method", Boolean.toString(value));
			} else if (key.equals("orientLock")) {
				String value = preferences.getString("orientLock", "0");
				Analytics.logEvent(this, "Settings", "Orientation Lock", value);
			} else if (key.equals("resumeCall")) {
				boolean value = preferences.getBoolean("resumeCall", true);
				Analytics.logEvent(this, "Settings", "Resume Call", Boolean.toString(value));
			} else if (key.equals("onlyWifi")) {
				boolean value = preferences.getBoolean("onlyWifi", false);
				Analytics.logEvent(this, "Settings", "Wifi Lock", Boolean.toString(value));
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Changes made while paused do not reach the listener, and the last-update summary is
		// otherwise set only in onCreate.
		preferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
	}
	
    @Override
    protected void onStart() {
    	super.onStart();
    	// Analytics session spans onStart to onStop, unlike the preference listener, which spans
    	// onResume to onPause.
    	Analytics.startSession(this);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	Analytics.stopSession(this);
    }
}
