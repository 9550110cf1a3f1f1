/*
 * Robolectric tests of the main screen Main. They cover its room and function tiles built from the
 * local database, data download from a simulated gateway, the community login, the about screen,
 * logout, and how a scenario-list reply maps to scene states. Before each test, study() seeds a
 * floor, one room, a curtain, a lamp and a camera, and sets Values' login mode to "1". Host.tiles
 * reads the tile labels of a scroll view and Host.tile finds one by label.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;
import com.jalnorex.monitor.ResultFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void study() throws Exception {
		Values.setLogin("1");
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.insertLouCeng("二楼");
		sql.insertFangJian("书房", "drawable/icon_shufang", "1");
		// These inserts decide which function tiles the first test expects, and they give the
		// download tests the one room they replace or keep.
		sql.insertDianDeng("窗帘", "OUTPUT_1", "1", "窗帘", null, null, null, null, null, null, null);
		sql.insertDianDeng("台灯", "POWER_1", "1", "不可调光灯", null, null, null, null, null, null, null);
		sql.insertSheXiangTou("127.0.0.1", "admin", "", "8001", "门口");
	}

	@Test
	public void showsTheRoomsAndATileForEachFunctionPresent() {
		Main main = Host.main();
		// The expected tiles follow the seeded data: the curtain, lamp and camera bring 窗帘, 灯光 and
		// 视频 alongside the fixed tiles.
		assertEquals(Arrays.asList("书房"), Host.tiles(main.findViewById(R.id.gundong2)));
		assertEquals(Arrays.asList("场景", "灯光", "视频", "安防", "账号管理", "窗帘", "注销"),
				Host.tiles(main.findViewById(R.id.gundong)));
		assertEquals(Arrays.asList("小区信息", "家政预约", "快递通知", "下载数据"),
				Host.tiles(main.findViewById(R.id.gundong3)));
		Host.tile(main.findViewById(R.id.gundong2), "书房").performClick();
		Intent room = shadowOf(main).getNextStartedActivity();
		assertEquals(Fangjian.class.getName(), room.getComponent().getClassName());
		assertEquals("1", room.getStringExtra("roomId"));
		Host.tile(main.findViewById(R.id.gundong), "窗帘").performClick();
		assertEquals(JiaDian.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadFetchesTheGatewaysRooms() throws Exception {
		Host.setUp();
		// This gateway has no accounts and serves the household database file for the download.
		Gateway gateway = new Gateway(Map.of(), new File("target/household.db"));
		gateway.start("127.0.0.1", 1234);
		try {
			Values.setIPadress("127.0.0.1");
			Main main = Host.main();
			Host.tile(main.findViewById(R.id.gundong3), "下载数据").performClick();
			// The positive button of the confirmation dialog starts the download; success is seen
			// as Main being started again.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent[] started = new Intent[1];
			assertTrue(Host.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
			assertEquals(Main.class.getName(), started[0].getComponent().getClassName());
		} finally {
			gateway.stop();
		}
		// The rooms now come from the downloaded database and replace the seeded 书房.
		assertEquals(Arrays.asList("客厅", "卧室", "厨房"), Host.tiles(Host.main().findViewById(R.id.gundong2)));
	}

	@Test
	public void aFailedDownloadKeepsTheRooms() throws Exception {
		Host.setUp();
		Values.setIPadress("127.0.0.1");
		// No gateway is started here, so the download must fail and the seeded room must stay.
		Main main = Host.main();
		Host.tile(main.findViewById(R.id.gundong3), "下载数据").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> Host.alerted("下载失败..")));
		assertEquals(Arrays.asList("书房"), Host.tiles(Host.main().findViewById(R.id.gundong2)));
	}

	@Test
	public void anUnreachableCommunityServerFailsTheLogin() throws Exception {
		// A saved account whose community server is not running: the 小区信息 tile must report the
		// login failure.
		new ChitChatSQL(RuntimeEnvironment.getApplication()).insertUser("zhang", "888888", "127.0.0.1", "0", "3", "1", null);
		Main main = Host.main();
		Host.tile(main.findViewById(R.id.gundong3), "小区信息").performClick();
		assertTrue(Host.waitFor(() -> Host.alerted("登录失败，请检查本地账号设置")));
	}

	@Test
	public void aboutShowsTheVersionAndGoesBack() {
		Main main = Host.main();
		main.findViewById(R.id.guanyu).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(About.class.getName(), about.getComponent().getClassName());
		About screen = Robolectric.buildActivity(About.class, about).setup().get();
		// The test build's versionName is 1.0, so banben gives 版本:1.0.
		assertEquals("版本:1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
		screen.findViewById(R.id.btn_back).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void logoutOffersAHomeReLogin() {
		Main main = Host.main();
		// The back key asks first, as 注销 does, and leaves Main open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(main.isFinishing());
		Host.tile(main.findViewById(R.id.gundong), "注销").performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Host.trapExit makes the app's exit throw SecurityException so the test survives it;
		// finally removes the security manager whatever happens.
		Host.trapExit();
		try {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException exit) {
			// the app exits after starting the login
		} finally {
			System.setSecurityManager(null);
		}
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(Login_search.class.getName(), login.getComponent().getClassName());
		// The relogin intent carries login "1", unlike the "0" that Login's buttons send.
		assertEquals("1", login.getStringExtra("login"));
	}

	@Test
	public void activeScenariosBecomeSceneStates() {
		Main main = Host.main();
		List<Map<String, String>> scenes = new ArrayList<Map<String, String>>();
		// Three scenes, all at stu "1": the reply marks the first OPENED and the second CLOSED and
		// leaves out the third.
		for (String name : new String[] { "回家|:1", "离家", "睡眠" }) {
			scenes.add(new HashMap<String, String>(Map.of("name", name, "stu", "1")));
		}
		Values.setListmap(scenes);
		main.shuaxin();
		// The raw reply is split on a tab into entries matched by name, so OPENED gives "2",
		// CLOSED gives "3", and the unlisted third keeps "1".
		new ResultFilter(new ChitChatSQL(RuntimeEnvironment.getApplication())).filter(
				"RESPONSE:SCENARIO:LIST ACTIVE SCENARIOS ->NAME=回家|:1&STATUS=OPENED\tNAME=离家&STATUS=CLOSED");
		assertEquals("2", Values.getListmap().get(0).get("stu"));
		assertEquals("3", Values.getListmap().get(1).get("stu"));
		assertEquals("1", Values.getListmap().get(2).get("stu"));
	}
}
