package com.pelrelio.android;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertNotNull;

// temporary check by res1: every res1 layout inflates (deleted after the run)
@RunWith(AppRobolectricTestRunner.class)
public class Res1InflateTest {
	@Test
	public void inflateAll() throws Exception {
		Context ctx = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
		String[] names = ("activity_splash fragment_splash activity_main view_tab_1 view_tab_2 view_tab_3 view_tab_4 view_tab_5 fragment_home fragment_record_list fragment_info_list view_info_list adapter_info_list fragment_doctor_recommended adapter_docotor_list fragment_person_center view_star_layout pop_dialog_view activity_weather activity_my_notify adapter_my_notify_list activity_my_notify_edit view_add_notify_time_1 view_add_notify_time_2 wheel_text_item_1 wheel_text_item_2 activity_choose_address adapter_address_gridview activity_docotor_detail activity_info_detail activity_feno_info").split(" ");
		StringBuilder bad = new StringBuilder();
		for (String n : names) {
			int id = R.layout.class.getField(n).getInt(null);
			try {
				View v = LayoutInflater.from(ctx).inflate(id, null);
				v.setSelected(true);
				v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
			} catch (Throwable t) {
				bad.append(n).append(": ").append(t).append(t.getCause() != null ? " / " + t.getCause() : "").append("\n");
			}
		}
		if (bad.length() > 0) throw new AssertionError(bad.toString());
	}
}
