/*
 * Robolectric test of the launcher screen. It checks the four tab labels, then taps each tab in
 * turn. After each tap it compares which of five panels are visible, written as a string of ones
 * and zeros. It also checks the search hint, which is the only thing that tells the station tab
 * from the line tab.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	/**
	 * The array order fixes each character's place in shown(): search box, transfer boxes,
	 * favourites, transfer plan list, help.
	 */
	private static final int[] PANELS = { R.id.bus_search_layout, R.id.bus_switch_layout,
			R.id.bus_store_layout, R.id.route_listview, R.id.bus_help_layout };

	private static String shown(Activity activity) {
		StringBuilder shown = new StringBuilder();
		for (int panel : PANELS) {
			// Gives '1' only for VISIBLE; INVISIBLE and GONE both give '0'. Example: "01011" means
			// the transfer boxes, the plan list and help are shown.
			shown.append(activity.findViewById(panel).getVisibility() == View.VISIBLE ? '1' : '0');
		}
		return shown.toString();
	}

	@Test
	public void launcherShowsStationTabAndEachTabSwitchesPanels() throws Exception {
		Activity bus = BusApp.launch();
		assertTrue(bus instanceof BusActivity);
		assertEquals("站点 线路 换乘 收藏", BusApp.text(bus, R.id.bus_station) + " "
				+ BusApp.text(bus, R.id.bus_line) + " " + BusApp.text(bus, R.id.bus_switch) + " "
				+ BusApp.text(bus, R.id.bus_store));
		assertEquals("10001", shown(bus));
		assertEquals("请输入站点名称", ((EditText) bus.findViewById(R.id.bus_search_edit)).getHint().toString());

		// The line tab shows the same panels as the station tab; only the hint text differs.
		BusApp.click(bus, R.id.bus_line);
		assertEquals("10001", shown(bus));
		assertEquals("请输入线路名称", ((EditText) bus.findViewById(R.id.bus_search_edit)).getHint().toString());
		BusApp.click(bus, R.id.bus_switch);
		assertEquals("01011", shown(bus));
		BusApp.click(bus, R.id.bus_store);
		assertEquals("00100", shown(bus));
		BusApp.click(bus, R.id.bus_station);
		assertEquals("10001", shown(bus));
	}
}
