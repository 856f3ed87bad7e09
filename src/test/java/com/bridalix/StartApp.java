/*
 * Prints a snapshot of the first screen to standard output: the launched activity's class and app
 * name, the four tab labels, the search hint, and whether each of six panels is visible. It
 * asserts nothing, so it passes whenever the launch succeeds.
 */
package com.bridalix;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README.md, not part of the test run): starts the bus server stand-in,
 * opens the launcher activity under Robolectric and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Activity bus = BusApp.launch();
		System.out.println("Started " + bus.getClass().getSimpleName() + " ("
				+ bus.getString(R.string.app_name) + ")");
		System.out.println("Tabs: " + BusApp.text(bus, R.id.bus_station) + " | "
				+ BusApp.text(bus, R.id.bus_line) + " | " + BusApp.text(bus, R.id.bus_switch) + " | "
				+ BusApp.text(bus, R.id.bus_store));
		System.out.println("Search box hint: "
				+ ((EditText) bus.findViewById(R.id.bus_search_edit)).getHint());
		// names and panels are parallel arrays, with entry i of one labelling entry i of the
		// other, so both must keep the same length and order.
		String[] names = { "search box", "transfer boxes", "help", "search results", "transfer plans",
				"favourites" };
		int[] panels = { R.id.bus_search_layout, R.id.bus_switch_layout, R.id.bus_help_layout,
				R.id.bus_search_result_list_layout, R.id.route_listview, R.id.bus_store_layout };
		for (int i = 0; i < panels.length; i++) {
			// Anything other than VISIBLE, whether INVISIBLE or GONE, prints as hidden.
			System.out.println("  " + names[i] + ": "
					+ (bus.findViewById(panels[i]).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
	}
}
