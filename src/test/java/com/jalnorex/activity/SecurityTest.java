package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalnorex.command.ShuJu;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
	private Gateway gateway;

	@Before
	public void home() throws Exception {
		gateway = Host.home();
		gateway.scenario("回家|:1", "SCENARIO");
		gateway.scenario("大门|A", "MONITOR");
		gateway.scenario("窗户", "MONITOR");
		ShuJu.anonf = true;
	}

	@After
	public void leave() throws Exception {
		if (ShuJu.anTime != null) {
			ShuJu.anTime.cancel();
		}
		Host.leave(gateway);
	}

	private boolean heard(String command) throws InterruptedException {
		return Host.waitFor(() -> gateway.heard().contains(command));
	}

	/** Main's 安防 tile: AnFang with its zones tab, once the gateway's zones are listed. */
	private static AF_FangQu zones() throws Exception {
		AnFang anFang = Robolectric.buildActivity(AnFang.class).setup().get();
		AF_FangQu zones = (AF_FangQu) anFang.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) zones.findViewById(R.id.grid_view);
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		return zones;
	}

	private static View zone(AF_FangQu zones, int i) {
		GridView grid = (GridView) zones.findViewById(R.id.grid_view);
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.fangqu);
	}

	/** Whether the zone's tile shows this picture. */
	private static boolean shows(AF_FangQu zones, int i, int picture) {
		return shadowOf(zone(zones, i).getBackground()).getCreatedFromResId() == picture;
	}

	/** The zone's state as the app stored it: "0" armed, "1" disarmed. */
	private static String stored(String zone) {
		for (Map<String, String> z : new ChitChatSQL(RuntimeEnvironment.getApplication()).anfangSelect(null)) {
			if (zone.equals(z.get("name"))) {
				return z.get("state");
			}
		}
		return null;
	}

	private boolean isArmed(String zone) {
		return gateway.answer("CMD:SCENARIO:LIST ACTIVE SCENARIOS").contains("monitor=" + zone + "&");
	}

	@Test
	public void zonesAreArmedAndDisarmedWithTheirPassword() throws Exception {
		AF_FangQu zones = zones();
		zone(zones, 1).performClick();
		assertTrue(heard("CMD:SCENARIO:START SCENARIO WITH NAME=窗户"));
		assertTrue(Host.waitFor(() -> isArmed("窗户") && "0".equals(stored("窗户"))));
		assertTrue(Host.waitFor(() -> shows(zones, 1, R.drawable.bufang)));
		zone(zones, 1).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.mima)).setText("1234");
		password.findViewById(R.id.queding).performClick();
		assertTrue(heard("CMD:SCENARIO:CANCEL SCENARIO WITH NAME=窗户"));
		assertTrue(Host.waitFor(() -> !isArmed("窗户")));
		assertTrue(Host.waitFor(() -> shows(zones, 1, R.drawable.chefang)));

		new ChitChatSQL(RuntimeEnvironment.getApplication()).inIsUpAnFangMiMa("");
		gateway.answer("CMD:SCENARIO:START SCENARIO WITH NAME=大门|A");
		AF_FangQu again = zones();
		assertTrue(Host.waitFor(() -> "0".equals(stored("大门|A"))));
		zone(again, 0).performClick();
		assertTrue(Host.waitFor(() -> !isArmed("大门|A")));
	}

	@Test
	public void anAlarmSoundsTheSirenWritesARecordAndOpensSecurity() throws Exception {
		Main main = Host.main();
		AF_FangQu zones = zones();
		zone(zones, 0).performClick();
		assertTrue(Host.waitFor(() -> isArmed("大门|A")));
		Thread.sleep(3500);
		gateway.alarm("大门|A");
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		assertTrue(Host.waitFor(() -> sql.selsectFangQuJiLu().size() == 1));
		assertEquals("大门|A", sql.selsectFangQuJiLu().get(0).get("name"));
		MediaPlayer siren = ReflectionHelpers.getField(zones, "mMediaPlayer");
		assertTrue(siren.isPlaying());
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AnFang.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aRecordIsDeleted() throws Exception {
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.insertFangQuJiLu("大门|A", "2026-12-15 08:00:00");
		sql.insertFangQuJiLu("窗户", "2026-12-15 09:00:00");
		AF_JiLu records = Robolectric.buildActivity(AF_JiLu.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.nvalist);
		list.getAdapter().getView(0, null, list).findViewById(R.id.shanchu).performClick();
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(1, sql.selsectFangQuJiLu().size());
		assertEquals("窗户", sql.selsectFangQuJiLu().get(0).get("name"));
	}

	@Test
	public void aCameraConnectsShowsFramesAndPans() throws Exception {
		Main main = Host.main();
		Host.tile(main.findViewById(R.id.gundong), "视频").performClick();
		AF_ShiPing cameras = Robolectric.buildActivity(AF_ShiPing.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View tile = ((android.view.ViewGroup) cameras.findViewById(R.id.quanxian1)).getChildAt(0);
		tile.findViewById(R.id.kaishi).performClick();
		Host.Surface surface = ((Host.DrawableSurfaceView) Shadow.extract(tile.findViewById(R.id.liveview))).holder;
		assertTrue(Host.waitFor(() -> surface.frames > 2));
		assertEquals(View.GONE, tile.findViewById(R.id.shibai).getVisibility());

		tile.findViewById(R.id.liveview).performClick();
		Intent single = shadowOf(cameras).getNextStartedActivity();
		AF_ShiPing one = Robolectric.buildActivity(AF_ShiPing.class, single).setup().get();
		View left = one.findViewById(R.id.afzuo);
		left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(R.drawable.lunpanz, shadowOf(one.findViewById(R.id.lunpan).getBackground()).getCreatedFromResId());
		left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.lunpanm, shadowOf(one.findViewById(R.id.lunpan).getBackground()).getCreatedFromResId());
		Host.Surface big = ((Host.DrawableSurfaceView) Shadow.extract(one.findViewById(R.id.liveview))).holder;
		assertTrue(Host.waitFor(() -> big.frames > 2));
	}
}
