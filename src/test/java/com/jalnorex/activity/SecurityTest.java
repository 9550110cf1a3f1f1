/*
 * Checks the security screens end to end against the gateway: arming and disarming zones with the
 * password dialog, an alarm's siren and record, deleting a record, and a camera's live view.
 * home() registers one SCENARIO and two MONITOR scenarios. The two MONITOR ones are what zones()
 * waits for as the grid's two tiles, 大门|A at index 0 and 窗户 at index 1. State is read three ways:
 * commands in gateway.heard(), the gateway's active scenarios through isArmed, and the app's
 * database through stored and the record queries.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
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
import org.robolectric.android.controller.ActivityController;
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
			// anTime is static, so a timer started in one test is cancelled here instead of
			// running on into the next test's gateway.
			ShuJu.anTime.cancel();
		}
		Host.leave(gateway);
	}

	private boolean heard(String command) throws InterruptedException {
		// Returns false after the full wait if the command never arrives, so callers assert on it.
		return Host.waitFor(() -> gateway.heard().contains(command));
	}

	/** The AnFang screen zones() showed last. */
	private ActivityController<AnFang> shown;

	/** Main's 安防 tile: AnFang with its zones tab, once the gateway's zones are listed. */
	private AF_FangQu zones() throws Exception {
		// Each call builds a new screen and replaces the controller in shown, so only the latest
		// screen can be destroyed later.
		shown = Robolectric.buildActivity(AnFang.class).setup();
		AnFang anFang = shown.get();
		// The zones tab is the activity AnFang currently hosts.
		AF_FangQu zones = (AF_FangQu) anFang.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) zones.findViewById(R.id.grid_view);
		// A null adapter means the zone list has not been bound yet; the wait ends only once both
		// zones are listed.
		assertTrue(Host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
		return zones;
	}

	private static View zone(AF_FangQu zones, int i) {
		GridView grid = (GridView) zones.findViewById(R.id.grid_view);
		// A fresh tile from getView carries the background for the zone's state at this moment,
		// not the state from when the grid was drawn.
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.fangqu);
	}

	/** Whether the zone's tile shows this picture. */
	private static boolean shows(AF_FangQu zones, int i, int picture) {
		// Compares the resource id the background drawable was created from.
		return shadowOf(zone(zones, i).getBackground()).getCreatedFromResId() == picture;
	}

	/** The zone's state as the app stored it: "0" armed, "1" disarmed. */
	private static String stored(String zone) {
		// Queries every row on each call. Returns the first row whose name matches, and null when
		// no row has that name.
		for (Map<String, String> z : new ChitChatSQL(RuntimeEnvironment.getApplication()).anfangSelect(null)) {
			if (zone.equals(z.get("name"))) {
				return z.get("state");
			}
		}
		return null;
	}

	private boolean isArmed(String zone) {
		// The trailing & ends the match at the name, so 大门 alone would not match monitor=大门|A&.
		return gateway.answer("CMD:SCENARIO:LIST ACTIVE SCENARIOS").contains("monitor=" + zone + "&");
	}

	@Test
	public void zonesAreArmedAndDisarmedWithTheirPassword() throws Exception {
		AF_FangQu zones = zones();
		// Arming needs no password: the first tap alone must send START.
		zone(zones, 1).performClick();
		assertTrue(heard("CMD:SCENARIO:START SCENARIO WITH NAME=窗户"));
		// Armed is checked on both sides: in the gateway's active list and in the app's stored
		// state.
		assertTrue(Host.waitFor(() -> isArmed("窗户") && "0".equals(stored("窗户"))));
		assertTrue(Host.waitFor(() -> shows(zones, 1, R.drawable.bufang)));
		// The password dialog closed with the back key opens again on the next tap.
		zone(zones, 1).performClick();
		Dialog closed = ShadowDialog.getLatestDialog();
		// cancel() takes the same path as the back key. Idling the looper runs the dismissal
		// before the next tap.
		closed.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		zone(zones, 1).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		// A different dialog object shows that the tap built a new dialog rather than reusing the
		// cancelled one.
		assertNotSame(closed, password);
		((EditText) password.findViewById(R.id.mima)).setText("1234");
		password.findViewById(R.id.queding).performClick();
		assertTrue(heard("CMD:SCENARIO:CANCEL SCENARIO WITH NAME=窗户"));
		assertTrue(Host.waitFor(() -> !isArmed("窗户")));
		assertTrue(Host.waitFor(() -> shows(zones, 1, R.drawable.chefang)));

		new ChitChatSQL(RuntimeEnvironment.getApplication()).inIsUpAnFangMiMa("");
		// Arms 大门|A on the gateway directly, without the app, so the new screen must learn that
		// state from the gateway.
		gateway.answer("CMD:SCENARIO:START SCENARIO WITH NAME=大门|A");
		AF_FangQu again = zones();
		assertTrue(Host.waitFor(() -> "0".equals(stored("大门|A"))));
		// No dialog is answered here; the tap alone must disarm the zone.
		zone(again, 0).performClick();
		assertTrue(Host.waitFor(() -> !isArmed("大门|A")));
	}

	@Test
	public void anAlarmSoundsTheSirenWritesARecordAndOpensSecurity() throws Exception {
		Main main = Host.main();
		// Security opened from Main, a zone armed there, then back on Main.
		Host.tile(main.findViewById(R.id.gundong), "安防").performClick();
		// Consumes the intent the tile started, so the later getNextStartedActivity returns the
		// one the alarm starts.
		shadowOf(main).getNextStartedActivity();
		AF_FangQu zones = zones();
		zone(zones, 0).performClick();
		assertTrue(Host.waitFor(() -> isArmed("大门|A")));
		// Runs Main's onResume as coming back to Main would. The sleep that follows gives its
		// timers three and a half seconds to run before the alarm is raised.
		ReflectionHelpers.callInstanceMethod(main, "onResume");
		Thread.sleep(3500);
		gateway.alarm("大门|A");
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		// Waits for the alarm's record to appear in the app's database.
		assertTrue(Host.waitFor(() -> sql.selectFangQuJiLu().size() == 1));
		assertEquals("大门|A", sql.selectFangQuJiLu().get(0).get("name"));
		// The player is read by reflection from the zones screen that was built in this test.
		MediaPlayer siren = ReflectionHelpers.getField(zones, "mMediaPlayer");
		assertTrue(siren.isPlaying());
		// Main opened AnFang on its own, in response to the alarm.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(AnFang.class.getName(), opened.getComponent().getClassName());

		// Leaving the screen silences the siren, and its poll no longer sounds it.
		shown.destroy();
		// Destroying the screen must stop its siren at once.
		assertFalse(siren.isPlaying());
		Thread.sleep(3500);
		// The condition never holds, so this only runs the main looper for the full 15 s wait. Any
		// poll the old screen left posted gets its chance to restart the siren.
		Host.waitFor(() -> false);
		assertFalse(siren.isPlaying());
		// A new screen sounds the alarm still on, until the gateway reports no active zone.
		AF_FangQu again = zones();
		MediaPlayer siren2 = ReflectionHelpers.getField(again, "mMediaPlayer");
		// The alarm is still active on the gateway, so the new screen's own player starts.
		assertTrue(Host.waitFor(() -> siren2.isPlaying()));
		gateway.answer("CMD:SCENARIO:CANCEL SCENARIO WITH NAME=大门|A");
		assertTrue(Host.waitFor(() -> !siren2.isPlaying()));
	}

	@Test
	public void aRecordIsDeleted() throws Exception {
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.insertFangQuJiLu("大门|A", "2026-12-15 08:00:00");
		sql.insertFangQuJiLu("窗户", "2026-12-15 09:00:00");
		AF_JiLu records = Robolectric.buildActivity(AF_JiLu.class).setup().get();
		ListView list = (ListView) records.findViewById(R.id.nvalist);
		// Deletes row 0; the name that remains below shows that row 0 was the 大门|A record.
		list.getAdapter().getView(0, null, list).findViewById(R.id.shanchu).performClick();
		// Waits for the adapter to drop to one row.
		assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
		assertEquals(1, sql.selectFangQuJiLu().size());
		assertEquals("窗户", sql.selectFangQuJiLu().get(0).get("name"));
	}

	@Test
	public void aCameraConnectsShowsFramesAndPans() throws Exception {
		Main main = Host.main();
		Host.tile(main.findViewById(R.id.gundong), "视频").performClick();
		// The camera screen is built from the intent Main's tile started, so it gets the same
		// extras.
		AF_ShiPing cameras = Robolectric.buildActivity(AF_ShiPing.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The first camera's tile is the first child of quanxian1.
		View tile = ((android.view.ViewGroup) cameras.findViewById(R.id.quanxian1)).getChildAt(0);
		tile.findViewById(R.id.kaishi).performClick();
		// The shadow's holder is the one the app draws on, so its frame count shows video is
		// arriving.
		Host.Surface surface = ((Host.DrawableSurfaceView) Shadow.extract(tile.findViewById(R.id.liveview))).holder;
		assertTrue(Host.waitFor(() -> surface.frames > 2));
		// shibai must stay hidden once frames are arriving.
		assertEquals(View.GONE, tile.findViewById(R.id.shibai).getVisibility());

		tile.findViewById(R.id.liveview).performClick();
		// Tapping the live view starts a single-camera AF_ShiPing, which is built here from that
		// intent.
		Intent single = shadowOf(cameras).getNextStartedActivity();
		ActivityController<AF_ShiPing> closing = Robolectric.buildActivity(AF_ShiPing.class, single).setup();
		AF_ShiPing one = closing.get();
		View left = one.findViewById(R.id.afzuo);
		// Pressing afzuo swaps lunpan's background to lunpanz, and releasing it restores lunpanm.
		left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(R.drawable.lunpanz, shadowOf(one.findViewById(R.id.lunpan).getBackground()).getCreatedFromResId());
		left.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(R.drawable.lunpanm, shadowOf(one.findViewById(R.id.lunpan).getBackground()).getCreatedFromResId());
		Host.Surface big = ((Host.DrawableSurfaceView) Shadow.extract(one.findViewById(R.id.liveview))).holder;
		assertTrue(Host.waitFor(() -> big.frames > 2));

		// Closing the screen ends its camera session: no frame comes after.
		closing.destroy();
		// Lets a frame already in flight finish before the count is taken.
		Thread.sleep(300);
		int last = big.frames;
		Thread.sleep(500);
		// An unchanged count over 500 ms shows the session stopped along with the screen.
		assertEquals(last, big.frames);
	}
}
