/*
 * Robolectric tests of keyword search on the station and line tabs against the test bus server.
 * They cover the result rows, the history written to the app's SQLite table, the toasts for blank,
 * unmatched and unreachable searches, and the ten-entry cap on history. search() types a keyword
 * and taps search, rows() renders rows through the adapter, and history() reads the stored
 * keywords of one category.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.bridalix.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Station and line search against the bus server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Returns the same activity so calls can chain. The click settles, so results are bound when
	 * it returns.
	 */
	static Activity search(Activity bus, String keyword) {
		BusApp.type(bus, R.id.bus_search_edit, keyword);
		BusApp.click(bus, R.id.bus_do_search);
		return bus;
	}

	/** Each row of a list as its adapter draws it, the texts of the given views joined by "|". */
	static List<String> rows(ListView list, int... ids) {
		List<String> rows = new ArrayList<String>();
		// getView with a null convertView inflates a fresh row each time, whatever is on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			StringBuilder text = new StringBuilder();
			for (int id : ids) {
				// Example: three ids whose texts are A, B and C give "A|B|C"; a single id gives
				// its text alone.
				text.append(text.length() > 0 ? "|" : "").append(BusApp.text(row, id));
			}
			rows.add(text.toString());
		}
		return rows;
	}

	static ListView results(Activity bus) {
		return (ListView) bus.findViewById(R.id.bus_search_result_list_layout);
	}

	/**
	 * In these tests station searches fill category 0 and line searches fill category 1. Rows come
	 * ordered by _id, which the last-ten test treats as oldest first.
	 */
	private static List<String> history(Activity bus, int category) {
		List<String> kept = new ArrayList<String>();
		// Opens its own helper on the app's database and closes both cursor and helper before
		// returning.
		DatabaseHelper db = new DatabaseHelper(bus);
		Cursor cur = db.getReadableDatabase().rawQuery(
				"select content from BUS_SEARCH_HISTORY where category = ? order by _id",
				new String[] { String.valueOf(category) });
		while (cur.moveToNext()) {
			kept.add(cur.getString(0));
		}
		cur.close();
		db.close();
		return kept;
	}

	@Test
	public void stationSearchListsStationsAndKeepsTheKeyword() throws Exception {
		Activity bus = search(BusApp.launch(), "人民");
		assertEquals(View.VISIBLE, results(bus).getVisibility());
		assertEquals(View.GONE, bus.findViewById(R.id.bus_help_layout).getVisibility());
		assertEquals(List.of("人民路口|位于人民中路东侧|杨舍镇(张家港市)", "第一人民医院|位于长安南路西侧|杨舍镇(张家港市)"),
				rows(results(bus), R.id.bus_search_station_result_list_title,
						R.id.bus_search_station_result_list_posotion_text,
						R.id.bus_search_station_result_list_bus_text));
		// Only the keyword is kept, not the results it found.
		assertEquals(List.of("人民"), history(bus, 0));

		// A second search fills its own list: the rows on screen stay until its result is bound.
		BusApp.type(bus, R.id.bus_search_edit, "步行街");
		bus.findViewById(R.id.bus_do_search).performClick();
		// Runs the background task but does not idle the main thread, so the adapter still holds
		// the first search's two rows.
		BusApp.background.runAll();
		assertEquals(2, results(bus).getAdapter().getCount());
		BusApp.settle();
		assertEquals(List.of("步行街"), rows(results(bus), R.id.bus_search_station_result_list_title));
	}

	@Test
	public void lineSearchListsLinesWithTheirDirection() throws Exception {
		Activity bus = BusApp.launch();
		BusApp.click(bus, R.id.bus_line);
		search(bus, "2");
		assertEquals(List.of("2路|暨阳湖-梁丰中学", "201路|人民路口-港城大道口"),
				rows(results(bus), R.id.bus_search_line_result_list_title,
						R.id.bus_search_line_result_list_posotion_text));
		assertEquals(List.of("2"), history(bus, 1));
	}

	@Test
	public void blankBoxNothingFoundAndServerDownEachSayWhy() throws Exception {
		// Whitespace only counts as blank: a toast is shown and no history entry is written.
		Activity bus = search(BusApp.launch(), "   ");
		assertEquals("搜索内容不能为空!", BusApp.toast());
		assertEquals(List.of(), history(bus, 0));

		// A successful search comes first, so the GONE check below proves an unmatched search
		// hides earlier results.
		search(bus, "步行街");
		search(bus, "机场");
		assertEquals("没有查找到相关信息", BusApp.toast());
		assertEquals(View.GONE, results(bus).getVisibility());

		BusApp.stopServer();
		try {
			search(bus, "步行街");
			assertEquals("网络连接异常", BusApp.toast());
			assertEquals(View.GONE, results(bus).getVisibility());
		} finally {
			BusApp.startServer();
		}
	}

	@Test
	public void historyKeepsTheLastTenKeywordsOfEachTab() throws Exception {
		Activity bus = BusApp.launch();
		// Eleven station searches: the first one, 站1, must be dropped, leaving the last ten with
		// the newest at index 9.
		for (int i = 1; i <= 11; i++) {
			search(bus, "站" + i);
		}
		BusApp.click(bus, R.id.bus_line);
		// A line search afterwards must not touch the station history, and gives the line history
		// a single entry.
		search(bus, "1");
		List<String> kept = history(bus, 0);
		assertEquals(10, kept.size());
		assertFalse(kept.contains("站1"));
		assertEquals("站11", kept.get(9));
		assertEquals(List.of("1"), history(bus, 1));
	}
}
