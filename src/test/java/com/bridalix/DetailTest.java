/*
 * Robolectric tests of BusDetailActivity, reached by searching on a tab and tapping the first
 * result. A station detail lists its lines with the stops to the next bus, and a line detail lists
 * its stops. Tapping a line inside a station detail switches the same screen to that line. The
 * star toggles a favourite, refresh reports an unreachable server, and back finishes the screen.
 * Expected texts come from the data file the test server starts with.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The detail screen of a found station or line. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** Searches on the given tab and opens the detail of the first result. */
	static BusDetailActivity openFirst(Activity bus, int tab, String keyword) {
		// The tab is chosen first because it decides whether the keyword is searched as a station
		// or a line.
		BusApp.click(bus, tab);
		ListView results = SearchTest.results(SearchTest.search(bus, keyword));
		// Passes no view; the listener gets only position 0 and id 0.
		results.performItemClick(null, 0, 0);
		// BusApp.next settles as well, so the detail has finished loading when it returns.
		return BusApp.next(bus, BusDetailActivity.class);
	}

	/**
	 * Rows are drawn through the adapter, not taken from the on-screen children, so every row
	 * counts even if the ListView has not laid it out.
	 */
	static List<String> detailRows(Activity detail, int... ids) {
		return SearchTest.rows((ListView) detail.findViewById(R.id.bus_detail_list_layout), ids);
	}

	static int favouriteIcon(Activity detail) {
		// Tells the filled star from the empty one by the resource id the background drawable was
		// created from.
		return shadowOf(detail.findViewById(R.id.bus_detail_favourite).getBackground())
				.getCreatedFromResId();
	}

	@Test
	public void stationDetailListsItsLines() throws Exception {
		BusDetailActivity detail = openFirst(BusApp.launch(), R.id.bus_station, "步行街");
		assertEquals("站点详情", BusApp.text(detail, R.id.bus_detail_top_title));
		assertEquals("步行街", BusApp.text(detail, R.id.bus_detail_title));
		assertEquals("位于步行街北侧", BusApp.text(detail, R.id.bus_detail_position_text));
		assertEquals(List.of("1", "1", "2"),
				detailRows(detail, R.id.bus_station_detail_content_line_name));
		// Each row joins three views with '|': fixed text, the stop count, fixed text.
		assertEquals(List.of("下趟车距离|2|站", "下趟车距离|2|站", "下趟车距离|1|站"),
				detailRows(detail, R.id.bus_station_detail_content_text1,
						R.id.bus_station_detail_content_text_station_count,
						R.id.bus_station_detail_content_text2));
	}

	@Test
	public void lineDetailListsItsStops() throws Exception {
		BusDetailActivity detail = openFirst(BusApp.launch(), R.id.bus_line, "201");
		assertEquals("线路详情", BusApp.text(detail, R.id.bus_detail_top_title));
		assertEquals("201路  行车方向  下行", BusApp.text(detail, R.id.bus_detail_title));
		assertEquals(List.of("人民路口", "第一人民医院", "沙洲湖公园", "港城大道口"),
				detailRows(detail, R.id.bus_line_detail_content_station_name));
	}

	@Test
	public void tappingALineOfAStationShowsThatLine() throws Exception {
		BusDetailActivity detail = openFirst(BusApp.launch(), R.id.bus_station, "步行街");
		ListView list = (ListView) detail.findViewById(R.id.bus_detail_list_layout);
		list.performItemClick(null, 2, 2);
		// Settled by hand because this tap is not made through BusApp.click.
		BusApp.settle();
		assertEquals("线路详情", BusApp.text(detail, R.id.bus_detail_top_title));
		assertEquals("2路  行车方向  下行", BusApp.text(detail, R.id.bus_detail_title));
		// The position row is hidden once the screen shows a line rather than a station.
		assertEquals(View.GONE,
				detail.findViewById(R.id.bus_detail_title_position_layout).getVisibility());
		assertEquals(List.of("暨阳湖", "步行街", "第一人民医院", "梁丰中学"),
				detailRows(detail, R.id.bus_line_detail_content_station_name));
	}

	@Test
	public void starTogglesTheFavouriteRefreshReloadsAndBackCloses() throws Exception {
		BusDetailActivity detail = openFirst(BusApp.launch(), R.id.bus_station, "步行街");
		// Starts empty, so the first click adds a favourite and the second removes it, ending
		// where it began.
		assertEquals(R.drawable.bus_ico_fav, favouriteIcon(detail));
		BusApp.click(detail, R.id.bus_detail_favourite);
		assertEquals("已加入收藏", BusApp.toast());
		assertEquals(R.drawable.bus_ico_fav_full, favouriteIcon(detail));
		BusApp.click(detail, R.id.bus_detail_favourite);
		assertEquals("已删除收藏", BusApp.toast());
		assertEquals(R.drawable.bus_ico_fav, favouriteIcon(detail));

		// The server is stopped to make refresh fail. Restarting it in finally keeps later tests
		// working, since they share the static server.
		BusApp.stopServer();
		try {
			BusApp.click(detail, R.id.bus_detail_top_refresh);
			assertEquals("网络连接异常", BusApp.toast());
		} finally {
			BusApp.startServer();
		}
		BusApp.click(detail, R.id.bus_detail_top_back);
		// Back must finish this activity rather than start another.
		assertTrue(detail.isFinishing());
	}
}
