/* Stand-in for the map SDK's general listener that BMapManager.init takes; the stand-in calls nothing on it. */
package com.baidu.mapapi;

public interface MKGeneralListener {
}
