/* Stand-in for the map SDK's MKPlanNode: a route's start or end, given by name. */
package com.baidu.mapapi;

public class MKPlanNode {
	public String name;
}
