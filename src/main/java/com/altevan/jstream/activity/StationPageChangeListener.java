package com.altevan.jstream.activity;

import android.support.v4.view.do_;

class StationPageChangeListener extends do_{
	final StationActivity activity;
	final android.support.v7.a.a actionBar;
	StationPageChangeListener(StationActivity activity,android.support.v7.a.a actionBar){
		this.activity=activity;
		this.actionBar=actionBar;
	}
	public void a(int position){
		actionBar.a(position);
	}
}
