/*
 * Tests FeNOMainActivity's FragmentTabHost: switching tabs by tap and by the feno_change_tab
 * broadcast, the exit dialog on Back, and the screens the record tiles and Home shortcuts open. It
 * also checks that a visitor is redirected to the Me tab. The Knowledge and Doctors tabs are
 * checked page by page against the same list requests, made here through ask, so the rows shown
 * must equal what the server returns for pages 0 and 1.
 */
package com.pelrelio.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelrelio.android.database.FeNoDb;
import com.pelrelio.android.fragment.FeNODoctorRecomedFragment;
import com.pelrelio.android.fragment.FeNOHomeFragment;
import com.pelrelio.android.fragment.FeNOInfoListFragment;
import com.pelrelio.android.fragment.FeNOPersonCenterFragment;
import com.pelrelio.android.fragment.FeNORecordListFragment;
import com.ww.wwhttputils.ResponseMsg;
import com.ww.wwhttputils.WWHttpUtils;
import com.ww.wwhttputils.WWJsonUtils;
import com.ww.wwutils.WWUitls;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The main screen and its Records, Knowledge and Doctors tabs (the doctors' city picker: DoctorTest). */
public class MainScreenTest extends FeNOTestBase {

	private static FragmentTabHost host(Activity main) {
		return (FragmentTabHost) main.findViewById(android.R.id.tabhost);
	}

	/** Taps tab i (what the tab indicator does) and returns its fragment. */
	private static Fragment tab(FeNOMainActivity main, int i) {
		// settle lets the fragment transaction commit before the lookup. Tab index i has tag
		// tab_(i+1), so index 0 is tab_1.
		host(main).setCurrentTab(i);
		settle();
		return main.getSupportFragmentManager().findFragmentByTag("tab_" + (i + 1));
	}

	private static List<String> rowTexts(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Skips header and footer rows so only data rows are read. A null convertView makes the
		// adapter build a fresh row.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	@Test
	public void tabsSwitchByTapAndByBroadcast() {
		FeNOMainActivity main = signUp(newPhone());
		FragmentTabHost host = host(main);
		assertEquals("tab_1", host.getCurrentTabTag());
		Class<?>[] fragments = { FeNOHomeFragment.class, FeNORecordListFragment.class, FeNOInfoListFragment.class,
				FeNODoctorRecomedFragment.class, FeNOPersonCenterFragment.class };
		String[] labels = { "首页", "记录", "资讯", "医生", "我的" };
		ShadowTabHost shadowHost = Shadow.extract(host);
		// tab_1 is current at the start, so walking down from index 4 makes every setCurrentTab a
		// real switch.
		for (int i = 4; i >= 0; i--) {
			Fragment fragment = tab(main, i);
			assertTrue(fragments[i].isInstance(fragment) && fragment.isAdded());
			ViewGroup indicator = (ViewGroup) ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowHost
					.getSpecByTag("tab_" + (i + 1)))).getIndicatorAsView();
			// Child 1 of each indicator is its label text.
			assertEquals(labels[i], ((TextView) indicator.getChildAt(1)).getText().toString());
		}
		// The extra is a 0-based index, so 3 selects tab_4.
		main.sendBroadcast(new Intent("feno_change_tab").putExtra("tab", 3));
		settle();
		// The switch is delayed: still Home right after settle, Doctors after 100 ms.
		assertEquals("tab_1", host.getCurrentTabTag());
		wait(100);
		assertEquals("tab_4", host.getCurrentTabTag());
		// no "tab" extra: back to Home
		main.sendBroadcast(new Intent("feno_change_tab"));
		wait(100);
		assertEquals("tab_1", host.getCurrentTabTag());
	}

	@Test
	public void backAsksBeforeExitCancelStaysExitDeletesTempFiles() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		// A file in the app's temp folder, used to see whether Exit deletes temp files.
		File dir = new File(WWUitls.getTempFilePath());
		dir.mkdirs();
		File temp = new File(dir, "t8.jpg");
		assertTrue(temp.createNewFile());
		// Cancel must come first, because Exit finishes the activity.
		for (int button : new int[] { R.id.pop_btn_2, R.id.pop_btn_3 }) {
			assertTrue(main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			settle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("确定要退出应用吗?", toastDialogText());
			assertEquals(View.GONE, dialog.findViewById(R.id.pop_btn_1).getVisibility());
			assertEquals("取消", ((TextView) dialog.findViewById(R.id.pop_btn_2)).getText().toString());
			assertEquals("退出", ((TextView) dialog.findViewById(R.id.pop_btn_3)).getText().toString());
			click(dialog.findViewById(button));
			assertFalse(dialog.isShowing());
			// Only Exit finishes the activity and deletes the temp file. Cancel leaves both as
			// they were.
			assertEquals(button == R.id.pop_btn_3, main.isFinishing());
			assertEquals(button == R.id.pop_btn_2, temp.exists());
		}
	}

	/** Record tiles and Home's shortcuts: {tab, view} and the screen each opens. */
	private static final int[][] TAPS = { { 1, R.id.recold_1_view }, { 1, R.id.recold_2_view }, { 1, R.id.recold_3_view },
			{ 1, R.id.recold_4_view }, { 0, R.id.h_notifay_layout }, { 0, R.id.feno_circle_view },
			{ 0, R.id.h_ranking_layout }, { 0, R.id.h_gold_layout } };
	/**
	 * Index-aligned with TAPS. For example TAPS[5], the FeNO circle on Home, opens the same score
	 * screen as the first record tile.
	 */
	private static final Class<?>[] SCREENS = { FeNOScoreVoteActivity.class, FeNODrugUsedListActivity.class,
			FeNOSeeDocotorRecodActivity.class, FeNOGraphViewActivity.class, FeNOMyNotifyActivity.class,
			FeNOScoreVoteActivity.class, FeNORankingActivity.class, FeNOStarShowActivity.class };

	@Test
	public void tilesAndShortcutsOpenTheirScreens() {
		FeNOMainActivity main = signUp(newPhone());
		// Tapping the first-launch tips hides them so Home's shortcuts can be clicked.
		click(main, R.id.first_lunr_view);
		for (int i = 0; i < TAPS.length; i++) {
			tab(main, TAPS[i][0]);
			click(main, TAPS[i][1]);
			assertEquals(SCREENS[i].getName(), started(main));
		}
	}

	/** Visitor: the record tiles, Home's shortcuts and the Me tab's avatar lead to the Me tab only. */
	@Test
	public void visitorIsSentToTheMeTab() {
		// Entering as a visitor from the login screen.
		FeNOLoginActivity login = openLogin();
		click(login, R.id.login_2_text_1);
		FeNOMainActivity main = follow(login, FeNOMainActivity.class);
		// Home asks nothing for a visitor: score, ranking and gold keep their defaults
		assertEquals("0", text(main, R.id.h_gold_text));
		assertEquals("0", text(main, R.id.h_ranking_text));
		assertEquals(View.GONE, main.findViewById(R.id.first_lunr_view).getVisibility());
		// Each tile and shortcut starts nothing and, after a short delay, moves to tab_5.
		for (int[] t : TAPS) {
			tab(main, t[0]);
			click(main, t[1]);
			wait(100);
			assertNull(started(main));
			assertEquals("tab_5", host(main).getCurrentTabTag());
		}
		// Me tab, logged out: login / register; the avatar opens nothing
		assertEquals(View.VISIBLE, main.findViewById(R.id.user_not_login_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_login_layout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.user_sex_layout).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		click(main, R.id.user_avtaor_layout);
		// The same latest dialog means the avatar tap opened no dialog.
		assertTrue(ShadowDialog.getLatestDialog() == before);
		click(main, R.id.user_login_btn);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(FeNOLoginActivity.class.getName(), intent.getComponent().getClassName());
		// The action extra is 1 for login and 2 for register.
		assertEquals(1, intent.getIntExtra("action", 0));
		click(main, R.id.user_regist_btn);
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("action", 0));
	}

	@Test
	public void knowledgeTabPagesThreeCategories() throws Exception {
		FeNOMainActivity main = signUp(newPhone());
		FeNOInfoListFragment fragment = (FeNOInfoListFragment) tab(main, 2);
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		assertTrue(main.findViewById(R.id.cate_1_layout).isSelected());
		// Category 1, page 0, holds 20 articles.
		List<String> cat1 = infoTitles(main, "1", 0);
		assertEquals(20, cat1.size());
		// Finds the list by its content rather than by child position in the pager.
		PullToRefreshListView list = listShowing(pager, cat1);
		assertEquals(Mode.BOTH, list.getMode());
		// pull-up: page 2 is appended and the list can be pulled up no further
		fragment.onPullUpToRefresh(list);
		settle();
		List<String> both = new ArrayList<String>(cat1);
		both.addAll(infoTitles(main, "1", 1));
		assertTrue(both.size() > 20);
		assertEquals(both, rowTexts(list.getRefreshableView(), R.id.info_text));
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		// pull-down: back to the first page
		fragment.onPullDownToRefresh(list);
		settle();
		assertEquals(cat1, rowTexts(list.getRefreshableView(), R.id.info_text));
		assertEquals(Mode.BOTH, list.getMode());
		// category 2 by its tab, category 3 by swiping
		click(main, R.id.cate_2_layout);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(main.findViewById(R.id.cate_2_layout).isSelected());
		assertFalse(main.findViewById(R.id.cate_1_layout).isSelected());
		// Category 2's first page already leaves only pull-down.
		assertEquals(Mode.PULL_FROM_START, listShowing(pager, infoTitles(main, "2", 0)).getMode());
		pager.setCurrentItem(2);
		settle();
		assertTrue(main.findViewById(R.id.cate_3_layout).isSelected());
		listShowing(pager, infoTitles(main, "3", 0));
		// each tab's label is the category its articles' pages name
		assertLabelNamesArticles(main, R.id.cate_1_layout, "1");
		assertLabelNamesArticles(main, R.id.cate_2_layout, "2");
		assertLabelNamesArticles(main, R.id.cate_3_layout, "3");
	}

	private static void assertLabelNamesArticles(Activity main, int tab, String category) throws Exception {
		// Child 0 of each category layout is its label.
		String label = ((TextView) ((ViewGroup) main.findViewById(tab)).getChildAt(0)).getText().toString();
		ResponseMsg msg = ask(l -> WWHttpUtils.requestInfoList(main, l, category, "0"));
		String url = WWJsonUtils.fenoInfoListJsonUtil(msg.getResponse()).info_list.get(0).detail_url;
		// Downloads the first article's page. The \A delimiter reads the whole stream as one
		// token.
		try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
			String html = page.useDelimiter("\\A").next();
			assertTrue(label + " not in " + html, html.contains(label));
		}
	}

	private static List<String> infoTitles(Activity main, final String category, final int page) {
		// The page number goes to the request as a string, 0 for the first page.
		ResponseMsg msg = ask(l -> WWHttpUtils.requestInfoList(main, l, category, String.valueOf(page)));
		List<String> titles = new ArrayList<String>();
		for (FeNoDb.FenoInfo info : WWJsonUtils.fenoInfoListJsonUtil(msg.getResponse()).info_list) {
			titles.add(info.title);
		}
		return titles;
	}

	/** The pager's list that shows exactly these titles. */
	private static PullToRefreshListView listShowing(ViewPager pager, List<String> titles) {
		List<List<String>> shown = new ArrayList<List<String>>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			PullToRefreshListView list = (PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.list_view);
			List<String> rows = rowTexts(list.getRefreshableView(), R.id.info_text);
			if (rows.equals(titles)) {
				return list;
			}
			shown.add(rows);
		}
		// The message lists every row list the pager shows, to tell a wrong page from a wrong
		// category.
		throw new AssertionError(titles + " not shown; shown: " + shown);
	}

	@Test
	public void doctorsTabPages() {
		FeNOMainActivity main = signUp(newPhone());
		FeNODoctorRecomedFragment fragment = (FeNODoctorRecomedFragment) tab(main, 3);
		PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.list_view);
		// Before any city is picked the city label reads 全部.
		assertEquals("全部", text(main, R.id.city_text));
		List<FeNoDb.FenoDoctor> page1 = doctors(main, 0);
		assertEquals(20, page1.size());
		assertEquals(names(page1), rowTexts(list.getRefreshableView(), R.id.info_name_text));
		assertEquals(View.GONE, main.findViewById(R.id.no_data_text).getVisibility());
		assertEquals(Mode.BOTH, list.getMode());
		// one row as the user sees it: job, summary and one star per level
		FeNoDb.FenoDoctor first = page1.get(0);
		// Adds the header count so the first data row is built.
		View row = list.getRefreshableView().getAdapter().getView(list.getRefreshableView().getHeaderViewsCount(), null,
				list.getRefreshableView());
		assertEquals(first.job, ((TextView) row.findViewById(R.id.info_type_text)).getText().toString());
		assertEquals("服务内容: " + first.summary, ((TextView) row.findViewById(R.id.info_text)).getText().toString());
		int[] stars = { R.id.info_start_1, R.id.info_start_2, R.id.info_start_3, R.id.info_start_4, R.id.info_start_5 };
		// The level arrives as a string. For example level 3 shows stars 1 to 3 and hides 4 and 5.
		int level = Integer.parseInt(first.level);
		for (int s = 0; s < 5; s++) {
			assertEquals(s < level ? View.VISIBLE : View.GONE, row.findViewById(stars[s]).getVisibility());
		}
		// Pull-up appends page 1 after page 0.
		fragment.onPullUpToRefresh(list);
		settle();
		List<String> all = names(page1);
		all.addAll(names(doctors(main, 1)));
		assertEquals(all, rowTexts(list.getRefreshableView(), R.id.info_name_text));
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		fragment.onPullDownToRefresh(list);
		settle();
		assertEquals(names(page1), rowTexts(list.getRefreshableView(), R.id.info_name_text));
	}

	private static List<FeNoDb.FenoDoctor> doctors(final Activity main, final int page) {
		// A null city requests doctors of all cities, matching the 全部 default.
		ResponseMsg msg = ask(l -> WWHttpUtils.requestDoctorList(main, l, null, String.valueOf(page)));
		return WWJsonUtils.fenoDoctorListJsonUtil(msg.getResponse()).doctor_list;
	}

	/**
	 * Row order must match the server order, so names keep list order.
	 */
	private static List<String> names(List<FeNoDb.FenoDoctor> doctors) {
		List<String> names = new ArrayList<String>();
		for (FeNoDb.FenoDoctor d : doctors) {
			names.add(d.username);
		}
		return names;
	}
}
