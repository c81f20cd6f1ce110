/*
 * Checks FenoUtils.getUserAge on dates built relative to today, so the birthday boundary holds
 * whatever day the test runs.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;

import com.ww.wwutils.FenoUtils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** FenoUtils.getUserAge, shown as the age on the profile screens. */
public class AgeTest extends FeNOTestBase {

	/**
	 * Today moved back by whole years and then forward by days, formatted as yyyy-MM-dd.
	 */
	private static String yearsAgo(int years, int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -years);
		c.add(Calendar.DAY_OF_YEAR, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
	}

	@Test
	public void ageCountsTheBirthdayItself() {
		// A birthday that falls today already counts; the date one day later is not yet reached,
		// so it gives 29; text that does not parse gives 0.
		assertEquals(30, FenoUtils.getUserAge(yearsAgo(30, 0)));
		assertEquals(30, FenoUtils.getUserAge(yearsAgo(30, -1)));
		assertEquals(29, FenoUtils.getUserAge(yearsAgo(30, 1)));
		assertEquals(0, FenoUtils.getUserAge("not a date"));
	}
}
