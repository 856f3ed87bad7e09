/*
 * Stand-in for the map SDK's BMapManager: a plain start-up with no key check and no engine.
 * The searches of MKSearch work without it.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	public BMapManager(Application application) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		return true;
	}
}
