/*
 * Drives MainActivity under Robolectric through launch, the heart and gold shop dialogs and the
 * billing answers. It checks dialogs, toasts, printed output and what reaches the game through
 * ShadowMainActivity's counters. The helpers idle the main looper after each game call and click,
 * so posted work has run before anything is checked. start() must come before the shop helpers,
 * since it swaps the static MainActivity.listener for one that records into ordered.
 */
package com.jalnomex.yzmw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Holds the Paycode of each billing answer the listener from start() receives, in arrival
	 * order. JUnit makes a new instance for each test method, so the list starts empty in every
	 * test.
	 */
	private final List<String> ordered = new ArrayList<String>();

	@Test
	public void launcherStartsTheGameAndTheInitResultDismissesTheWait() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.jalnomex.yzmw");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).create().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("请稍候...", shadowOf(wait).getMessage());
		assertTrue(wait.isShowing());
		// The wait must still be showing before this point, because the init answer runs on the
		// main looper. Only when idling runs it is the result printed and the dialog dismissed.
		String out = printed(() -> idle());
		assertTrue(out, out.contains("初始化结果：" + Purchase.getReason("100")));
		assertFalse(wait.isShowing());
	}

	@Test
	public void heartShopOrdersTheChosenPackOneDialogAtATime() {
		start();
		AlertDialog dialog = shop(() -> MainActivity.upHeart(3, 5));
		assertEquals("请您选择购买的套餐", shadowOf(dialog).getTitle());
		// A second request while the shop is open must not open another dialog.
		MainActivity.upHeart(3, 5);
		idle();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(dialog).clickOnItem(1);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		// Item 1 ordered heartMax. Cancelling orders nothing, and a dialog left at its default
		// item orders heartUp5, so the list ends as heartMax then heartUp5.
		click(shop(() -> MainActivity.upHeart(3, 5)), DialogInterface.BUTTON_NEGATIVE);
		click(shop(() -> MainActivity.upHeart(3, 5)), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(MainActivity.payCode_heartMax, MainActivity.payCode_heartUp5), ordered);
	}

	@Test
	public void heartShopRefusesWhatIsNotNeeded() {
		start();
		// For upHeart(5, 5) the pack at item 1 is refused with a toast, and for upHeart(3, 10) the
		// default pack is refused. Neither order reaches the SDK, so ordered stays empty.
		AlertDialog dialog = shop(() -> MainActivity.upHeart(5, 5));
		shadowOf(dialog).clickOnItem(1);
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("生命已满，无需购买。", ShadowToast.getTextOfLatestToast());
		click(shop(() -> MainActivity.upHeart(3, 10)), DialogInterface.BUTTON_POSITIVE);
		assertEquals("生命最大值已达到10点，无需购买。", ShadowToast.getTextOfLatestToast());
		assertTrue(ordered.isEmpty());
	}

	@Test
	public void goldShopOrdersTheChosenPackAndTheUnpaidAnswerCreditsNothing() {
		start();
		AlertDialog dialog = shop(() -> MainActivity.buyGold(false, false, false, false, false));
		shadowOf(dialog).clickOnItem(4);
		// The stub answers each order at once with 401. The unpaid result is therefore printed
		// within this click, and neither gold nor a toast follows.
		String out = printed(() -> click(dialog, DialogInterface.BUTTON_POSITIVE));
		assertEquals(Arrays.asList(MainActivity.payCode_buy1725Gold), ordered);
		assertTrue(out, out.contains("订购结果：" + Purchase.getReason("401")));
		assertTrue(ShadowMainActivity.gold.isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidAnswersReachTheGame() {
		start();
		// Calls the listener directly, since the stub never answers paid.
		String out = printed(() -> MainActivity.listener.onBillingFinish("1030000",
				info("Paycode", MainActivity.payCode_heartUp5, "OrderId", "77")));
		assertTrue(out, out.contains("订购结果：订购成功,OrderID ： 77,Paycode:" + MainActivity.payCode_heartUp5));
		assertEquals("购买成功，祝您游戏愉快！", ShadowToast.getTextOfLatestToast());
		// Each of the three codes counts as paid, and the Paycode picks the game call: heartUp5
		// raises, heartMax refills and buy864Gold credits 864.
		MainActivity.listener.onBillingFinish("1020000", info("Paycode", MainActivity.payCode_heartMax));
		MainActivity.listener.onBillingFinish("1090003", info("Paycode", MainActivity.payCode_buy864Gold));
		assertEquals(1, ShadowMainActivity.heartsRaised);
		assertEquals(1, ShadowMainActivity.heartsRefilled);
		assertEquals(Arrays.asList(864), ShadowMainActivity.gold);
	}

	@Test
	public void queryAndUnsubscribeResultsArePrintedAndDismissTheWait() {
		// Created without idling, so the init answer has not run yet and the wait dialog is still
		// showing when the query answer arrives.
		Robolectric.buildActivity(MainActivity.class).create();
		ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
		String out = printed(() -> MainActivity.listener.onQueryFinish("1050000", info("OrderId", "9")));
		assertTrue(out, out.contains("查询成功,该商品已购买,OrderID ： 9"));
		assertFalse(wait.isShowing());
		// Shown again before each answer so that each dismissal is checked on its own.
		wait.show();
		out = printed(() -> MainActivity.listener.onQueryFinish("401", info()));
		assertTrue(out, out.contains("查询结果：" + Purchase.getReason("401")));
		assertFalse(wait.isShowing());
		wait.show();
		out = printed(() -> MainActivity.listener.onUnsubscribeFinish("401"));
		assertTrue(out, out.contains("退订结果：" + Purchase.getReason("401")));
		assertFalse(wait.isShowing());
	}

	/** Starts the game, and has its listener note each order that the billing SDK is given. */
	private void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Lets the pending init answer run and dismiss the wait dialog before the test goes on.
		idle();
		MainActivity.listener = new IAPListener(activity, new IAPHandler(activity)) {
			@Override
			public void onBillingFinish(String code, HashMap info) {
				ordered.add((String) info.get("Paycode"));
				// Calling super after recording keeps the normal handling, so toasts and game
				// calls still happen.
				super.onBillingFinish(code, info);
			}
		};
	}

	/**
	 * Idles so the dialog the game call brings up can appear, then fails unless the newest alert
	 * dialog is showing.
	 */
	private static AlertDialog shop(Runnable gameCall) {
		gameCall.run();
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Pairs arguments as key then value: info("OrderId", "9") gives {OrderId=9}, and info() gives
	 * an empty map. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static HashMap<String, String> info(String... keysAndValues) {
		HashMap<String, String> info = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			info.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return info;
	}

	/** Runs the action and returns what it printed, echoing it too. */
	private static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			action.run();
		} finally {
			// Restored even when the action throws, so later output still reaches the console.
			System.setOut(out);
		}
		out.print(buffer);
		return buffer.toString();
	}
}
