/*
 * Tests the city picker opened from the profile's City row. One test feeds it a located city
 * through a system property and checks the profile and the server's saved record. The other runs
 * with no location and checks the hot-city grid, the lettered list and its search. The picker's
 * list is read through its adapter, with position 0 as the header that holds the current city and
 * the hot grid.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;

/** The city picker, from the profile's City row. */
public class CityTest extends FeNOTestBase {

	@After
	public void clearLocation() {
		// Cleared so a location set by one test does not reach the picker in a later test.
		System.clearProperty("stub.location.city");
	}

	private static View row(FeNOSelectCityActivity picker, int position) {
		ListView list = (ListView) picker.findViewById(R.id.m_listview);
		return list.getAdapter().getView(position, null, list);
	}

	private static int rows(FeNOSelectCityActivity picker) {
		return ((ListView) picker.findViewById(R.id.m_listview)).getAdapter().getCount();
	}

	@Test
	public void picksTheLocatedCityForTheProfile() {
		System.setProperty("stub.location.city", "杭州市");
		FeNOUserInfoEditActivity profile = openProfile(signUp(newPhone()));
		click(profile, R.id.u_e_layout_10);
		FeNOSelectCityActivity picker = follow(profile, FeNOSelectCityActivity.class);
		View header = row(picker, 0);
		assertEquals(View.INVISIBLE, header.findViewById(R.id.loading_text).getVisibility());
		// The located "杭州市" is shown without its trailing "市".
		assertEquals("杭州", text(header, R.id.curent_city_text));
		click(header.findViewById(R.id.curent_city_text));
		// The pick does not finish the picker at once; only after the 300 ms wait does handBack
		// find a result.
		assertFalse(picker.isFinishing());
		wait(300);
		handBack(profile, picker);
		assertEquals("杭州", text(profile, R.id.u_e_10_edit));

		type(profile, R.id.u_e_4_edit, "hz@example.com");
		type(profile, R.id.u_e_5_edit, "李四");
		click(profile, R.id.title_right_btn_layout);
		// Saving the profile sends the picked name to the server, which keeps it without the
		// suffix.
		assertEquals("杭州", serverUser(profile).city_name);
	}

	@Test
	public void listsHotAndAllCitiesAndSearchesThemWithoutALocation() {
		FeNOUserInfoEditActivity profile = openProfile(signUp(newPhone()));
		click(profile, R.id.u_e_layout_10);
		FeNOSelectCityActivity picker = follow(profile, FeNOSelectCityActivity.class);
		wait(1000);
		View header = row(picker, 0);
		// With no location the loading text stays visible even after a second.
		assertEquals(View.VISIBLE, header.findViewById(R.id.loading_text).getVisibility());
		ListAdapter hot = ((GridView) header.findViewById(R.id.hot_city_gridview)).getAdapter();
		assertEquals(8, hot.getCount());
		assertEquals("北京", text(hot.getView(0, null, null), R.id.curent_city_text));

		// One header row plus the city rows.
		assertEquals(18, rows(picker));
		View changsha = row(picker, 2), chengdu = row(picker, 3);
		assertEquals("长沙", text(changsha, R.id.city_text));
		// A letter bar is shown only on the first city of each letter, so the next "C" city hides
		// it.
		assertEquals(View.VISIBLE, changsha.findViewById(R.id.city_py_layout).getVisibility());
		assertEquals("C", text(changsha, R.id.city_py_text));
		assertEquals("成都", text(chengdu, R.id.city_text));
		assertEquals(View.GONE, chengdu.findViewById(R.id.city_py_layout).getVisibility());

		// name + pinyin + first letter, matched literally: "hang" is in changsha, hangzhou and shanghai
		type(picker, R.id.m_edittext, "HANG");
		// The header plus the three matches, in list order.
		assertEquals(4, rows(picker));
		assertEquals("长沙", text(row(picker, 1), R.id.city_text));
		assertEquals("杭州", text(row(picker, 2), R.id.city_text));
		assertEquals("上海", text(row(picker, 3), R.id.city_text));
		// Taken as plain text, ".*" matches no city, leaving only the header.
		type(picker, R.id.m_edittext, ".*");
		assertEquals(1, rows(picker));
		type(picker, R.id.m_edittext, "");
		assertEquals(18, rows(picker));

		click(hot.getView(2, null, null));
		wait(300);
		handBack(profile, picker);
		// The picker answers with result code 1002.
		assertEquals(1002, org.robolectric.Shadows.shadowOf(picker).getResultCode());
		assertEquals("广州", text(profile, R.id.u_e_10_edit));
	}
}
