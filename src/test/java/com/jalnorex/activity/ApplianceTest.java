/*
 * Robolectric tests that drive the appliance screens against the simulated gateway from
 * Host.home(). They check the command strings the gateway hears and the views the screens update.
 * Most tests call pick() to open JiaDian on a tile id and click a row of the current tab's list,
 * then act on the screen that row opens. heard() and Host.waitFor poll, because the app's gateway
 * traffic runs off the main thread. shown keeps the last JiaDian controller so a test can step it
 * through its lifecycle.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class ApplianceTest {
	private Gateway gateway;

	@Before
	public void home() throws Exception {
		gateway = Host.home();
		// The bathtub test depends on this setup: it expects the fill command on OUTPUT_6 and
		// later the full indicator.
		gateway.bath("OUTPUT_6", "OUTPUT_7", "INPUT_1", 1);
	}

	@After
	public void leave() throws Exception {
		Host.leave(gateway);
	}

	/** The JiaDian pick() opened last. */
	private ActivityController<JiaDian> shown;

	/** JiaDian opened from Main's tile number id, then its list's row picked. */
	private Activity pick(int id, int row) {
		// setup() runs the activity through create, start and resume, so the tab's list is filled
		// before the row is clicked.
		shown = Robolectric.buildActivity(JiaDian.class, new Intent().putExtra("id", id)).setup();
		JiaDian jiaDian = shown.get();
		Activity tab = jiaDian.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) tab.findViewById(R.id.lv_chuangLian);
		// The row view comes straight from the adapter, so the click works without a laid-out
		// list; the row number serves as both position and id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return tab;
	}

	/** Adds a device to the household, as a download of the gateway's database would. */
	private static void household(String sql) {
		new ChitChatSQL(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(sql);
	}

	private boolean heard(String command) throws InterruptedException {
		// True once the gateway's log of received commands holds this exact string.
		return Host.waitFor(() -> gateway.heard().contains(command));
	}

	private static int background(View v) {
		// Backgrounds are compared by the drawable resource id that Robolectric recorded when it
		// created the drawable.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** A slider dragged to progress and let go, as a finger does. */
	private static void slide(Activity screen, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.sb_power);
		bar.setProgress(progress);
		// setProgress alone does not call the tracking callbacks, so the stop callback is called
		// by hand, as a release would call it.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
	}

	@Test
	public void socketFollowsTheGatewayAndSwitches() throws Exception {
		// answer() puts this command to the gateway directly, so POWER_6 is already in that state
		// before the screen opens; the icon must follow it with no click.
		gateway.answer("CMD:CAN TARGET=POWER_6&OPERATION=51");
		Activity socket = pick(7, 0);
		View icon = socket.findViewById(R.id.rl_cz);
		assertTrue(Host.waitFor(() -> background(icon) == R.drawable.jd_cz_icon_on));
		socket.findViewById(R.id.btn_off).performClick();
		assertTrue(heard("CMD:CAN TARGET=POWER_6&OPERATION=52"));
		assertEquals(R.drawable.jd_cz_icon_off, background(icon));
	}

	@Test
	public void curtainAndWindowPulseTheirMotors() throws Exception {
		// Tile 0 and tile 1 open different lists, and each one's button must send the same
		// operation to its own output.
		pick(0, 0).findViewById(R.id.btn_kg).performClick();
		assertTrue(heard("CMD:CAN TARGET=OUTPUT_1&OPERATION=5305"));
		// Back to the app, the list shows again under the tab's header and title.
		shown.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, JiaDian.gundong.getVisibility());
		assertEquals("窗帘列表", JiaDian.biaoti.getText().toString());
		pick(1, 0).findViewById(R.id.btn_gb).performClick();
		assertTrue(heard("CMD:CAN TARGET=OUTPUT_4&OPERATION=5305"));
	}

	@Test
	public void safeOpensOnlyWithThePassword() throws Exception {
		Activity safe = pick(9, 0);
		// The password dialog closed with the back key leaves the safe as it was.
		String closed = ReflectionHelpers.getField(safe, "status");
		safe.findViewById(R.id.btn_open).performClick();
		ShadowDialog.getLatestDialog().cancel();
		// Idling the main looper runs the cancel handling before status is read a second time.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(closed, ReflectionHelpers.getField(safe, "status"));
		safe.findViewById(R.id.btn_open).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.mima)).setText("4321");
		dialog.findViewById(R.id.queding).performClick();
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.mima)).setText("1234");
		dialog.findViewById(R.id.queding).performClick();
		assertTrue(heard("CMD:CAN TARGET=OUTPUT_9&OPERATION=52"));
		// The OUTPUT_8 check does not wait, so that command must already have been heard by the
		// time the OUTPUT_9 one was.
		assertEquals(-1, gateway.heard().indexOf("CMD:CAN TARGET=OUTPUT_9&OPERATION=51"));
		assertTrue(gateway.heard().contains("CMD:CAN TARGET=OUTPUT_8&OPERATION=51"));
	}

	@Test
	public void fansSwitchPlainAndByInfrared() throws Exception {
		Activity fan = pick(4, 0);
		fan.findViewById(R.id.btn_on).performClick();
		assertTrue(heard("CMD:CAN TARGET=POWER_4&OPERATION=51"));
		// Back to the list ends the fan's status poll.
		Thread poll = ReflectionHelpers.getField(fan, "thread");
		fan.onBackPressed();
		poll.join(6000);
		assertFalse(poll.isAlive());
		// Row 1 of the same list is another fan, and its btn_kaiguan is expected to send an IR_1
		// operation.
		pick(4, 1).findViewById(R.id.btn_kaiguan).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0800000000"));
	}

	@Test
	public void slidersSwitchVentilationTapAndWaterDispenser() throws Exception {
		// Tiles 6 and 8 treat a slide to 50 as a switch command. Tile 3 must show the state set at
		// the gateway as progress 50 and must switch back with a slide to 0.
		slide(pick(6, 0), 50);
		assertTrue(heard("CMD:CAN TARGET=POWER_5&OPERATION=51"));
		slide(pick(8, 0), 50);
		assertTrue(heard("CMD:CAN TARGET=POWER_7&OPERATION=51"));
		gateway.answer("CMD:CAN TARGET=POWER_3&OPERATION=51");
		Activity dispenser = pick(3, 0);
		SeekBar bar = (SeekBar) dispenser.findViewById(R.id.sb_power);
		assertTrue(Host.waitFor(() -> bar.getProgress() == 50));
		slide(dispenser, 0);
		assertTrue(heard("CMD:CAN TARGET=POWER_3&OPERATION=52"));
	}

	@Test
	public void bathtubFillsUntilTheGatewaySaysFull() throws Exception {
		Activity bath = pick(5, 0);
		// btn_zhushui starts filling; iv_yiman turning visible with the jd_kt_tishi background is
		// how the test sees the gateway's full state.
		bath.findViewById(R.id.btn_zhushui).performClick();
		assertTrue(heard("CMD:CAN TARGET=OUTPUT_6&OPERATION=51"));
		View full = bath.findViewById(R.id.iv_yiman);
		assertTrue(Host.waitFor(() -> full.getVisibility() == View.VISIBLE));
		assertEquals(R.drawable.jd_kt_tishi, background(full));
		// Back to the list silences the full alarm.
		Object alarm = ReflectionHelpers.getField(bath, "player");
		// The alarm's mPlayer is read by reflection: it is set while the alarm sounds and null
		// once back has released it.
		assertNotNull(ReflectionHelpers.getField(alarm, "mPlayer"));
		bath.onBackPressed();
		assertNull(ReflectionHelpers.getField(alarm, "mPlayer"));
	}

	@Test
	public void airConditionerSendsTheCodeOfItsNewState() throws Exception {
		pick(2, 0).findViewById(R.id.btn_kai).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0302000000"));
		// A second air conditioner of the same kind sends from its own codes.
		household("INSERT INTO dengguang_table (name, idname, shuyu, type, tubiao, page, shuyute) "
				+ "VALUES ('客厅空调', 'IR_2', '1', '空调', 'drawable/icon_kongt', '4', '客厅')");
		household("INSERT INTO KT_NO_TABLE (devid, no, stu) SELECT id, '5', '10000' FROM dengguang_table WHERE name = '客厅空调'");
		pick(2, 2).findViewById(R.id.btn_kai).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_2&OPERATION=51AAF3FF0406000000"));
	}

	@Test
	public void airConditionerLooksUpTheCodeOfEachState() throws Exception {
		Activity ac = pick(2, 0);
		// Each of btn_kai, btn_zhire and btn_xiangshang sends the code stored for the state it
		// leads to. The expected strings differ, so the test pins the exact stored codes.
		ac.findViewById(R.id.btn_kai).performClick();
		ac.findViewById(R.id.btn_zhire).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0305000000"));
		ac.findViewById(R.id.btn_xiangshang).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF03000000"));
	}

	@Test
	public void roomOpensEachDeviceInPlaceAndReturns() throws Exception {
		// Host.inRoom gives the device screen opened from a room for that device type, and each
		// must send the same commands as from the JiaDian lists.
		Host.inRoom("2", "空调").findViewById(R.id.btn_kai).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0302000000"));
		Host.inRoom("3", "吊扇").findViewById(R.id.btn_kaiguan).performClick();
		assertTrue(heard("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0800000000"));
		Activity socket = Host.inRoom("1", "插座");
		socket.findViewById(R.id.btn_on).performClick();
		assertTrue(heard("CMD:CAN TARGET=POWER_6&OPERATION=51"));
		// btn_room_roomrets returns Fangjian from the device to its room view, which shows because
		// relativie_room1 is visible again.
		Fangjian.fangjian.findViewById(R.id.btn_room_roomrets).performClick();
		assertEquals(View.VISIBLE, Fangjian.fangjian.findViewById(R.id.relativie_room1).getVisibility());
	}
}
