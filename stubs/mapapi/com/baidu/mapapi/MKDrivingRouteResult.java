/* Stand-in for the map SDK's MKDrivingRouteResult: the app only names it in MKSearchListener, so it is empty. */
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
