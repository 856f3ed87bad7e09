/*
 * Robolectric test of the favourites tab. It stores a station and a line by starring each in its
 * detail screen, then checks the rows the tab builds. It opens the stored line, then removes a
 * favourite by long press after first cancelling once. Each list starts with a heading row, so
 * child 1 is the first stored entry or the empty-list notice.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Reads the group's children directly, so only rows the group actually holds are seen. Each
	 * row must contain a title_text view.
	 */
	private static List<String> rows(Activity bus, int list) {
		List<String> rows = new ArrayList<String>();
		ViewGroup group = (ViewGroup) bus.findViewById(list);
		for (int i = 0; i < group.getChildCount(); i++) {
			rows.add(BusApp.text(group.getChildAt(i), R.id.title_text));
		}
		return rows;
	}

	/**
	 * The star is tapped once, so the entry ends up stored. Back then finishes the detail and
	 * returns to the main screen.
	 */
	private static void store(Activity bus, int tab, String keyword) {
		BusDetailActivity detail = DetailTest.openFirst(bus, tab, keyword);
		BusApp.click(detail, R.id.bus_detail_favourite);
		BusApp.click(detail, R.id.bus_detail_top_back);
	}

	/**
	 * The long press must open an alert dialog. button picks its negative or positive action.
	 */
	private static void longPress(Activity bus, int list, int row, int button) {
		((ViewGroup) bus.findViewById(list)).getChildAt(row).performLongClick();
		// Settled after the long press and again after the button, so both the dialog and the work
		// of the chosen button finish.
		BusApp.settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		BusApp.settle();
	}

	@Test
	public void storedFavouritesOpenTheirDetailAndALongPressRemovesOne() throws Exception {
		Activity bus = BusApp.launch();
		BusApp.click(bus, R.id.bus_store);
		assertEquals(List.of("站点", "您没有收藏任何站点"), rows(bus, R.id.bus_listview_stop));
		assertEquals(List.of("线路", "您没有收藏任何线路"), rows(bus, R.id.bus_listview_line));

		store(bus, R.id.bus_station, "步行街");
		store(bus, R.id.bus_line, "2");
		// The favourites tab is tapped again after the detail screens close, so the rows read next
		// include the new entries.
		BusApp.click(bus, R.id.bus_store);
		assertEquals(List.of("站点", "步行街"), rows(bus, R.id.bus_listview_stop));
		// Here a line row joins its name and end stations with "=>", unlike the "-" in the search
		// results.
		assertEquals(List.of("线路", "2路  暨阳湖=>梁丰中学"), rows(bus, R.id.bus_listview_line));

		((ViewGroup) bus.findViewById(R.id.bus_listview_line)).getChildAt(1).performClick();
		BusDetailActivity line = BusApp.next(bus, BusDetailActivity.class);
		assertEquals("2路  行车方向  下行", BusApp.text(line, R.id.bus_detail_title));
		assertEquals(List.of("暨阳湖", "步行街", "第一人民医院", "梁丰中学"),
				DetailTest.detailRows(line, R.id.bus_line_detail_content_station_name));
		// The star is already full because this line was stored above.
		assertEquals(R.drawable.bus_ico_fav_full, DetailTest.favouriteIcon(line));

		// Negative keeps the station; positive on the line empties that list and leaves the
		// station list alone.
		longPress(bus, R.id.bus_listview_stop, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(List.of("站点", "步行街"), rows(bus, R.id.bus_listview_stop));
		longPress(bus, R.id.bus_listview_line, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals(List.of("线路", "您没有收藏任何线路"), rows(bus, R.id.bus_listview_line));
		assertEquals(List.of("站点", "步行街"), rows(bus, R.id.bus_listview_stop));
	}
}
