/*
 * Tests of FeNORankingActivity, opened from Home's ranking block: the score and rank it shows, and
 * sharing the ranking to Weibo through sns_item_4 of the share dialog. Native graphics mode gives
 * rendered views real pixels, so the shared screenshot decodes to a bitmap of measurable size.
 * IWeiboShareAPI.lastSent holds the request that the share sent.
 */
package com.pelrelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.ww.wwutils.PreferencesUtil;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My ranking, from the Home ranking block. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RankingTest extends FeNOTestBase {

	private static FeNORankingActivity openRanking(FeNOMainActivity main) {
		click(main, R.id.h_ranking_layout);
		return follow(main, FeNORankingActivity.class);
	}

	@Test
	public void showsMyScoreAndRanking() {
		FeNOMainActivity main = signUp(newPhone());
		String homeRanking = text(main, R.id.h_ranking_text);
		FeNORankingActivity ranking = openRanking(main);
		assertEquals("0 分", text(ranking, R.id.user_score_text));
		assertEquals(homeRanking, text(ranking, R.id.user_text_3));
		// parseInt also fails the test if the Home text is not a plain number.
		assertTrue(Integer.parseInt(homeRanking) > 0);
	}

	@Test
	public void sharesTheRankingAndInviteCodeWithAHalfSizeScreenshot() {
		FeNOMainActivity main = signUp(newPhone());
		FeNORankingActivity ranking = openRanking(main);
		// lastSent is static, so it is cleared to keep an earlier test's request from passing
		// these checks.
		IWeiboShareAPI.lastSent = null;
		click(ranking, R.id.ranking_btn);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sns_item_4));

		WeiboMultiMessage sent = ((SendMultiMessageToWeiboRequest) IWeiboShareAPI.lastSent).multiMessage;
		String text = "我的邀请码是:" + PreferencesUtil.getUserId(main) + ",快来和我一起用FeNO记录哮喘日记吧!";
		assertEquals(text, sent.textObject.text);
		WebpageObject page = sent.mediaObject;
		assertEquals("肺乐", page.title);
		assertEquals("http://www.sample-health.example", page.actionUrl);
		// the share image is the half-size copy of the screen
		byte[] png = sent.imageObject.imageData;
		Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
		android.view.View root = ranking.findViewById(R.id.root_view_layout);
		// These are integer halves: a 720 by 1280 root must give a 360 by 640 image.
		assertEquals(root.getWidth() / 2, image.getWidth());
		assertEquals(root.getHeight() / 2, image.getHeight());
	}
}
