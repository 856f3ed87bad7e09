/*
 * Robolectric tests of the transfer tab. Typing a start and a destination and tapping search opens
 * a place picker for each end in turn, after which the plan list fills. A plan opens
 * BusRouteDetailActivity, whose steps alternate walking and riding and can be sent as an SMS
 * draft. Swapping the ends searches again without showing new pickers. Blank boxes and unknown
 * places give toasts, and a failed destination lookup does not change which end the next picker
 * fills.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bridalix.view.RouteSearchPoiDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Transfer search, route detail and sharing a route. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

	/**
	 * Launches a new activity each time, so no test sees another's boxes or plans.
	 */
	private static Activity transfer(String start, String target) throws Exception {
		Activity bus = BusApp.launch();
		BusApp.click(bus, R.id.bus_switch);
		BusApp.type(bus, R.id.bus_start_edit, start);
		BusApp.type(bus, R.id.bus_target_edit, target);
		// The click settles, so the start picker is already showing when this returns.
		BusApp.click(bus, R.id.bus_switch_search);
		return bus;
	}

	/** Checks the open place picker's title and places, then picks the first place. */
	private static void pick(String title, String... places) {
		// Takes the latest dialog of any kind; the cast fails if something other than a place
		// picker was shown last.
		RouteSearchPoiDialog dialog = (RouteSearchPoiDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) dialog.findViewById(R.id.poi_search_listview);
		assertEquals(List.of(places), SearchTest.rows(list, R.id.poi_name));
		// Picks row 0; the picker then dismisses itself, which the last assertion checks.
		list.performItemClick(null, 0, 0);
		// Lets the pick run its follow-up work: the destination lookup after the start, or the
		// plan search after the destination.
		BusApp.settle();
		assertTrue(!dialog.isShowing());
	}

	/** How many place pickers have been shown. */
	private static long pickers() {
		// Counts every picker shown since the test began, dismissed ones included.
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof RouteSearchPoiDialog).count();
	}

	private static List<String> plans(Activity bus) {
		return SearchTest.rows((ListView) bus.findViewById(R.id.route_listview), R.id.route_name);
	}

	/**
	 * plan serves as both the position and the id.
	 */
	private static BusRouteDetailActivity openPlan(Activity bus, int plan) {
		((ListView) bus.findViewById(R.id.route_listview)).performItemClick(null, plan, plan);
		return BusApp.next(bus, BusRouteDetailActivity.class);
	}

	@Test
	public void transferSearchPicksStartAndDestinationAndListsThePlans() throws Exception {
		Activity bus = transfer("客运站", "梁丰");
		// The start is picked before the destination, and each pick writes the chosen name back
		// into its box, as the next assertions check.
		pick("请选择起点", "汽车客运站");
		pick("请选择终点", "梁丰中学");
		assertEquals("汽车客运站", BusApp.text(bus, R.id.bus_start_edit));
		assertEquals("梁丰中学", BusApp.text(bus, R.id.bus_target_edit));
		assertEquals("共找到2种方案", BusApp.text(bus, R.id.bus_switch_count_text));
		assertEquals(List.of("1路(汽车客运站-火车站) → 2路(暨阳湖-梁丰中学)",
				"1路(汽车客运站-火车站) → 3路(火车站-塘市)"), plans(bus));
	}

	@Test
	public void routeDetailShowsStepsAndRidesAndSharesThemBySms() throws Exception {
		Activity bus = transfer("客运站", "梁丰");
		pick("请选择起点", "汽车客运站");
		pick("请选择终点", "梁丰中学");
		BusRouteDetailActivity detail = openPlan(bus, 0);
		assertEquals("起点：汽车客运站", BusApp.text(detail, R.id.start_place_text));
		assertEquals("终点：梁丰中学", BusApp.text(detail, R.id.target_place_text));
		assertEquals("1路→2路", BusApp.text(detail, R.id.title_text));
		List<String> steps = SearchTest.rows(
				(ListView) detail.findViewById(R.id.route_step_listview), R.id.step_text);
		// Two rides give five steps: walk, ride, walk, ride, walk.
		assertEquals(5, steps.size());
		assertEquals("在汽车客运站站上车,大约步行0米", steps.get(0));
		// Only the distance varies, so its value is pinned to three or four digits.
		assertTrue(steps.get(1).matches("1路\\(汽车客运站-火车站\\)\n上车:汽车客运站\n下车:步行街\n公交2站\\(大约\\d{3,4}米\\)"));
		assertEquals("在步行街站上车,大约步行0米", steps.get(2));
		assertTrue(steps.get(3).startsWith("2路(暨阳湖-梁丰中学)\n上车:步行街\n下车:梁丰中学\n公交2站"));
		assertEquals("在梁丰中学站下车,大约步行0米", steps.get(4));

		BusApp.click(detail, R.id.share_route_button);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body numbers each step from 1, followed by a colon, with a newline between steps.
		assertTrue(sms.getStringExtra("sms_body").startsWith("从汽车客运站到梁丰中学可以这么去：1:"
				+ steps.get(0) + "\n2:" + steps.get(1) + "\n3:" + steps.get(2)));
		BusApp.click(detail, R.id.back_button);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void oneLinePlanThenSwapSearchesBackWithoutANewLookup() throws Exception {
		Activity bus = transfer("客运站", "市政府");
		pick("请选择起点", "汽车客运站");
		pick("请选择终点", "市政府");
		assertEquals(List.of("1路(汽车客运站-火车站)"), plans(bus));
		assertEquals("1路", BusApp.text(openPlan(bus, 0), R.id.title_text));

		// Swaps the two boxes' texts; the search that follows shows no picker, so the count stays
		// at the two from the first search.
		BusApp.click(bus, R.id.bus_switch_start_target);
		assertEquals("市政府", BusApp.text(bus, R.id.bus_start_edit));
		assertEquals("汽车客运站", BusApp.text(bus, R.id.bus_target_edit));
		BusApp.click(bus, R.id.bus_switch_search);
		assertEquals(2, pickers());
		// The plan comes back as the same line in the opposite direction.
		assertEquals(List.of("1路(火车站-汽车客运站)"), plans(bus));
	}

	@Test
	public void blankBoxesAndUnknownPlacesAreReported() throws Exception {
		// An empty start is reported before the destination is looked at.
		Activity bus = transfer("", "梁丰");
		assertEquals("请输入起点", BusApp.toast());
		BusApp.type(bus, R.id.bus_start_edit, "客运站");
		// A destination made only of a space counts as blank, like an empty one.
		BusApp.type(bus, R.id.bus_target_edit, " ");
		BusApp.click(bus, R.id.bus_switch_search);
		assertEquals("请输入终点", BusApp.toast());
		BusApp.type(bus, R.id.bus_start_edit, "机场");
		BusApp.type(bus, R.id.bus_target_edit, "梁丰");
		BusApp.click(bus, R.id.bus_switch_search);
		// An unknown start gives a not-found toast and no picker.
		assertEquals("抱歉，未找到结果", BusApp.toast());

		// A new start lookup after a failed destination lookup is still taken as the start.
		BusApp.type(bus, R.id.bus_start_edit, "客运站");
		BusApp.type(bus, R.id.bus_target_edit, "机场");
		BusApp.click(bus, R.id.bus_switch_search);
		pick("请选择起点", "汽车客运站");
		// Only the start is changed; the destination still names an unknown place.
		BusApp.type(bus, R.id.bus_start_edit, "火车");
		BusApp.click(bus, R.id.bus_switch_search);
		pick("请选择起点", "火车站");

		BusApp.click(bus, R.id.bus_start_clear);
		BusApp.click(bus, R.id.bus_target_clear);
		// The two clear buttons empty both boxes, so the joined texts must be empty.
		assertEquals("", BusApp.text(bus, R.id.bus_start_edit) + BusApp.text(bus, R.id.bus_target_edit));
	}
}
