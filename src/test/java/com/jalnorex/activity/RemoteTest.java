/*
 * Drives each remote-control screen through Robolectric and checks the commands the gateway
 * records. Host.home() and Host.leave bracket every test with a new gateway and home session.
 * fromTab opens a remote the way YinYing hosts it. assertKeySends presses one key first there and
 * then on the same device inside room 1, and expects the same command twice. Commands are matched
 * as whole strings in gateway.heard(), and its order lets a later send be told apart from an
 * earlier one.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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

import static org.robolectric.Shadows.shadowOf;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	private Gateway gateway;

	@Before
	public void home() throws Exception {
		gateway = Host.home();
	}

	@After
	public void leave() throws Exception {
		Host.leave(gateway);
	}

	/** YinYing opened from Main's tile number tab, then the first remote of its list. */
	private static Activity fromTab(int tab) {
		// Each call builds a new YinYing, so a test can call this more than once and get a fresh
		// remote every time.
		YinYing yinYing = Robolectric.buildActivity(YinYing.class, new Intent().putExtra("id", tab)).setup().get();
		// The views belong to the activity YinYing hosts, not to YinYing itself, so that hosted
		// activity is the one returned.
		Activity remote = yinYing.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) remote.findViewById(R.id.neirlv);
		// getView with no recycled view inflates a new row for position 0, and clicking its
		// leibiao view runs the row's click handler as a tap would.
		list.getAdapter().getView(0, null, list).findViewById(R.id.leibiao).performClick();
		return remote;
	}

	/** The key pressed on the remote from its tab and from the room sends command each time. */
	private void assertKeySends(int tab, String device, int key, String command) throws Exception {
		fromTab(tab).findViewById(key).performClick();
		// Returns false after the full wait if the command never arrives, which fails the test.
		assertTrue(Host.waitFor(() -> gateway.heard().contains(command)));
		Host.inRoom("1", device).findViewById(key).performClick();
		// lastIndexOf exceeds indexOf only once the command has been heard twice. With heard =
		// [cmd, x, cmd] they are 2 and 0, while a single cmd gives equal indexes, so this proves
		// the room screen sent it again.
		assertTrue(Host.waitFor(() -> gateway.heard().lastIndexOf(command) > gateway.heard().indexOf(command)));
	}

	@Test
	public void tvKeySendsItsCodeAsHexAndAKeyWithoutCodeSendsNothing() throws Exception {
		assertKeySends(0, "电视", R.id.shu1, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF010a000000");
		Activity tv = fromTab(0);
		tv.findViewById(R.id.spy).performClick();
		// Gives any command the spy key might send time to reach the gateway before the next key
		// is pressed.
		Thread.sleep(300);
		tv.findViewById(R.id.shang).performClick();
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0101000000")));
		Thread.sleep(300);
		// Exactly three commands carry this prefix: two from assertKeySends and one from shang, so
		// the spy key added none.
		assertEquals(3, gateway.heard().stream().filter(c -> c.contains("51AAF3FF")).count());
	}

	@Test
	public void dvdStandbySends() throws Exception {
		assertKeySends(1, "DVD", R.id.daiji, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0214000000");
		// A second DVD key, checked only on the remote opened from its tab.
		fromTab(1).findViewById(R.id.shux).performClick();
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0217000000")));
	}

	@Test
	public void setTopBoxKeySends() throws Exception {
		assertKeySends(2, "机顶盒", R.id.shu1, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0401000000");
		// A swipe to the right on the touch pad sends 右 (you, code 16).
		View pad = fromTab(2).findViewById(R.id.tu);
		// The press and the release are 190 pixels apart to the right (x from 10 to 200), with y
		// held at 100.
		pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 100, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 100, 0));
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0410000000")));
	}

	@Test
	public void musicPlaySends() throws Exception {
		assertKeySends(3, "音乐", R.id.play, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0503000000");
	}

	@Test
	public void speakerVolumeSends() throws Exception {
		assertKeySends(5, "音响", R.id.button2, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0602000000");
	}

	@Test
	public void projectorSwitchesOnMovesItsScreenAndPowers() throws Exception {
		// Another device's power target, stored after the projector's.
		new ChitChatSQL(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("INSERT INTO shebeifujia_table (sbid, bs) VALUES ('99', 'POWER_12')");
		// The power command expected below names POWER_8, so the POWER_12 row inserted after the
		// projector's must not be the one used.
		assertKeySends(4, "投影仪", R.id.kaiqi, "CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF0701000000");
		Activity projector = fromTab(4);
		projector.findViewById(R.id.btn_tyy_xia).performClick();
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=OUTPUT_11&OPERATION=5305")));
		SeekBar power = (SeekBar) projector.findViewById(R.id.sb_power);
		power.setProgress(49);
		// setProgress alone never reports a finished drag, so the listener's onStopTrackingTouch
		// is called directly, as lifting a finger would.
		shadowOf(power).getOnSeekBarChangeListener().onStopTrackingTouch(power);
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=POWER_8&OPERATION=51")));
	}
}
