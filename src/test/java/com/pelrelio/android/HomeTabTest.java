package com.pelrelio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelrelio.android.database.DBHelper;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.fragment.FeNOHomeFragment;
import com.pelrelio.android.view.FeNOStarDialog;
import com.thinkpage.sdk.TPAirQuality;
import com.thinkpage.sdk.TPCity;
import com.thinkpage.sdk.TPWeather;
import com.thinkpage.sdk.TPWeatherNow;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

/** The Home tab (its shortcuts: MainScreenTest; its weather block: WeatherTest). */
public class HomeTabTest extends FeNOTestBase {

	/** Leaves Home for the Records tab and comes back: Home resumes. */
	private static void backToHome(FeNOMainActivity main) {
		openTab(main, 2);
		openTab(main, 1);
	}

	/** The score counts up on its own thread, 15 ms a step. */
	private static void waitForText(Activity main, int id, String expected) throws InterruptedException {
		for (int i = 0; i < 500 && !expected.equals(text(main, id)); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(expected, text(main, id));
	}

	@Test
	public void scoreRankingAndGoldFollowTheServer() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		FeNoDb.UserScore none = WWJsonUtils.userScoreJsonUtil(ask(l -> WWHttpUtils.requestUserScore(main, l)).getResponse());
		assertEquals(" 最近哮喘控制得分", text(main, R.id.h_name_text));
		assertEquals("0", text(main, R.id.h_score_text));
		assertEquals(View.VISIBLE, shown(main, R.id.h_get_recod_btn));
		assertEquals(View.GONE, shown(main, R.id.h_score_layout));
		assertEquals(none.ranking, text(main, R.id.h_ranking_text));
		assertEquals(String.valueOf(none.coin), text(main, R.id.h_gold_text));
		assertEquals(none.coin, PreferencesUtil.getUserMoney(main));
		assertFalse(ShadowDialog.getLatestDialog() instanceof FeNOStarDialog);

		// today's record earns gold: Home shows today's score, the new gold and the star popup
		FeNoDb.Sickenss record = new FeNoDb.Sickenss();
		record.init(0, 0, 0, 0, 0, 0);
		record.feno = 30;
		JSONObject saved = new JSONObject(ask(l -> WWHttpUtils.requestAddSickness(main, l, record)).getResponse());
		backToHome(main);
		Dialog star = ShadowDialog.getLatestDialog();
		assertTrue(star instanceof FeNOStarDialog && star.isShowing());
		assertEquals("+" + (saved.getInt("coin") - none.coin), ((TextView) star.findViewById(R.id.star_text)).getText().toString());
		click(star.findViewById(R.id.close_btn));
		assertFalse(star.isShowing());
		waitForText(main, R.id.h_score_text, String.valueOf(saved.getInt("score")));
		wait(1000);
		FeNoDb.UserScore today = WWJsonUtils.userScoreJsonUtil(ask(l -> WWHttpUtils.requestUserScore(main, l)).getResponse());
		assertEquals(" 今日哮喘控制得分", text(main, R.id.h_name_text));
		assertEquals(today.tips, text(main, R.id.h_bt_text_1));
		assertEquals(View.GONE, shown(main, R.id.h_get_recod_btn));
		assertEquals(View.VISIBLE, shown(main, R.id.h_score_layout));
		assertEquals(today.ranking, text(main, R.id.h_ranking_text));
		assertEquals(String.valueOf(saved.getInt("coin")), text(main, R.id.h_gold_text));
		assertEquals(saved.getInt("coin"), PreferencesUtil.getUserMoney(main));
	}

	@Test
	public void profileIsCachedAndFirstLaunchTipsShowOnce() {
		String phone = newPhone();
		FeNOMainActivity main = signUp(phone);
		DBHelper db = DBHelper.getInstance(main);
		String userId = PreferencesUtil.getUserId(main);
		// first launch: the tips cover Home; 「健康星」 closes them and opens the star screen
		assertEquals(View.VISIBLE, shown(main, R.id.first_lunr_view));
		assertEquals(View.INVISIBLE, shown(main, R.id.temp_text_1));
		click(main, R.id.first_btn_3);
		assertEquals(FeNOStarShowActivity.class.getName(), started(main));
		assertEquals(View.GONE, shown(main, R.id.first_lunr_view));
		assertEquals(View.VISIBLE, shown(main, R.id.temp_text_1));
		// no cached profile: Home fetches it into the cache; the tips stay away
		db.clearTableData("tb_userinfo");
		assertNull(db.getUserInfo(userId));
		backToHome(main);
		FeNoDb.UserInfo cached = db.getUserInfo(userId);
		assertNotNull(cached);
		assertEquals(phone, cached.mobile);
		assertEquals(View.GONE, shown(main, R.id.first_lunr_view));
		// the other two ways out of the tips (on a new install)
		int[] ways = { R.id.first_btn_1, R.id.first_lunr_view };
		String[] screens = { FeNOWeatherActivity.class.getName(), null };
		for (int i = 0; i < ways.length; i++) {
			PreferencesUtil.saveHomeFirstLaunch(main, true);
			backToHome(main);
			assertEquals(View.VISIBLE, shown(main, R.id.first_lunr_view));
			assertFalse(PreferencesUtil.getHomeFirstLaunch(main));
			click(main, ways[i]);
			assertEquals(View.GONE, shown(main, R.id.first_lunr_view));
			assertEquals(View.VISIBLE, shown(main, R.id.temp_text_1));
			assertEquals(screens[i], started(main));
		}
	}

	/** Unread notices or new goods put the red dot on the Me tab. */
	@Test
	public void unreadNoticesAndGoodsShowTheRedDot() {
		FeNOMainActivity main = signUp(newPhone());
		ShadowTabHost host = Shadow.extract(main.findViewById(android.R.id.tabhost));
		View dot = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(host.getSpecByTag("tab_5"))).getIndicatorAsView()
				.findViewById(R.id.unread_img);
		wait(100);
		assertEquals(View.VISIBLE, dot.getVisibility());
		// the user reads both notice lists and the goods: nothing unread is left
		ask(l -> WWHttpUtils.requestFenoNoticeList(main, l, 0));
		ask(l -> WWHttpUtils.requestFenoNoticeList(main, l, 1));
		ask(l -> WWHttpUtils.requestFenoGoodsList(main, l));
		backToHome(main);
		wait(100);
		assertEquals(View.GONE, dot.getVisibility());
	}

	/** The air quality comes from the current weather, the array the code checks. */
	@Test
	public void airQualityIsReadFromTheCurrentWeather() {
		FeNOMainActivity main = signUp(newPhone());
		TPWeather report = new TPWeather();
		report.city = new TPCity("杭州市");
		report.currentWeather = new TPWeatherNow();
		report.currentWeather.code = "0";
		TPAirQuality air = new TPAirQuality();
		air.pm25 = 42;
		air.quality = "优";
		report.currentWeather.airQualities = new TPAirQuality[] { air };
		FeNOHomeFragment home = (FeNOHomeFragment) main.getSupportFragmentManager().findFragmentByTag("tab_1");
		home.OnRequestSuccess(new TPCity("ip"), report);
		assertEquals("杭州市", text(main, R.id.h_address_text));
		assertEquals("PM2.5: 42", text(main, R.id.h_wt_text_3));
		assertEquals("优", text(main, R.id.h_wt_text_4));
	}
}
