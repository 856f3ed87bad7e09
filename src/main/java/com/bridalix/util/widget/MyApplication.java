/*
 * Process-wide holder for the map SDK manager and its key. They are kept as public fields on the
 * Application object, so they outlive any single screen.
 */
package com.bridalix.util.widget;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

public class MyApplication extends Application {
	/** Created by the first screen that needs the map SDK, then shared. */
	public BMapManager mBMapMan = null;
	/** The map SDK key: an empty placeholder, none is made here. */
	public String mStrKey = "";

	public static class MyGeneralListener implements MKGeneralListener {
	}
}
