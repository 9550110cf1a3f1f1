/*
 * Robolectric tests of the lighting screen Power and of scenes, against the simulated gateway from
 * Host.home() with two scenarios added. row() finds a lamp's list row by device name, and lampIcon
 * reads that row's icon resource. slide() drags the row's sb_control with the tracking callbacks
 * around setProgress. Commands are checked through the gateway's heard log. States are checked
 * through answer(), which sends a query straight to the gateway and returns its reply.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.jalnorex.command.ShuJu;
import com.jalnorex.command.Values;
import com.jalnorex.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class LightAndSceneTest {
	private Gateway gateway;

	@Before
	public void home() throws Exception {
		gateway = Host.home();
		gateway.scenario("回家|:1", "SCENARIO");
		gateway.scenario("离家|:2", "SCENARIO");
	}

	@After
	public void leave() throws Exception {
		Host.leave(gateway);
	}

	private boolean heard(String command) throws InterruptedException {
		return Host.waitFor(() -> gateway.heard().contains(command));
	}

	/** The row of Power's list that shows the lamp of that name. */
	private static View row(Power power, String lamp) {
		ListView list = (ListView) power.findViewById(R.id.lv_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (lamp.equals(((PowerBeans) list.getAdapter().getItem(i)).getDevName())) {
				// Each call makes a fresh view from the adapter, so the icon it shows reflects the
				// current data.
				return list.getAdapter().getView(i, null, list);
			}
		}
		// A missing lamp fails the test with the lamp's name.
		throw new AssertionError(lamp);
	}

	private static int lampIcon(Power power, String lamp) {
		return shadowOf(((ImageView) row(power, lamp).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId();
	}

	private static void slide(View screen, int progress) {
		SeekBar bar = (SeekBar) screen.findViewById(R.id.sb_control);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		// Both tracking callbacks are called, since setProgress on its own calls neither.
		l.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		l.onStopTrackingTouch(bar);
	}

	@Test
	public void lampSwitchedOnReachesTheGatewayAndThePollShowsItOn() throws Exception {
		Power power = Robolectric.buildActivity(Power.class).setup().get();
		// After the slide turns POWER_1 on, POWER_2 is set at the gateway; the screen's poll,
		// heard as an ALLPOWER query, must then show 台灯 as on.
		slide(row(power, "筒灯"), 50);
		assertTrue(heard("CMD:CAN TARGET=POWER_1&OPERATION=51"));
		gateway.answer("CMD:CAN TARGET=POWER_2&OPERATION=51");
		assertTrue(heard("CMD:CAN TARGET=ALLPOWER&OPERATION=53"));
		assertTrue(Host.waitFor(() -> lampIcon(power, "台灯") == R.drawable.lamplight_icon_lamp_on1));
	}

	@Test
	public void dimmerTakesItsLevelFromAllLampsAndFromItsRoom() throws Exception {
		Power power = Robolectric.buildActivity(Power.class).setup().get();
		slide(row(power, "吊灯"), 50);
		// The gateway's reply to the state query must end as the test expects after a slide to 50,
		// and the room screen's slide to 100 must send a different level to the same LIGHT_1.
		assertTrue(heard("CMD:CAN TARGET=LIGHT_1&OPERATION=513201"));
		assertTrue(gateway.answer("CMD:CAN TARGET=LIGHT_1&OPERATION=53").endsWith("32"));
		// The room screen's decor view is passed because slide() looks up sb_control inside
		// whatever view it is given.
		slide(Host.inRoom("1", "吊灯").getWindow().getDecorView(), 100);
		assertTrue(heard("CMD:CAN TARGET=LIGHT_1&OPERATION=516401"));
	}

	@Test
	public void allOffSwitchesEveryLampOff() throws Exception {
		gateway.answer("CMD:CAN TARGET=POWER_1&OPERATION=51");
		gateway.answer("CMD:CAN TARGET=LIGHT_1&OPERATION=516400");
		Power power = Robolectric.buildActivity(Power.class).setup().get();
		assertTrue(Host.waitFor(() -> lampIcon(power, "筒灯") == R.drawable.lamplight_icon_lamp_on1));
		// btn_operAll opens a popup, whose content is taken from Robolectric's record of the
		// latest popup window.
		power.findViewById(R.id.btn_operAll).performClick();
		View window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		window.findViewById(R.id.btn_turnDownAll).performClick();
		window.findViewById(R.id.btn_finish).performClick();
		assertTrue(heard("CMD:CAN TARGET=POWER_1&OPERATION=12"));
		assertTrue(heard("CMD:CAN TARGET=LIGHT_1&OPERATION=110002"));
		// Beyond the commands heard, the gateway's own state for POWER_1 must change, as the reply
		// ending shows.
		assertTrue(gateway.answer("CMD:CAN TARGET=POWER_1&OPERATION=53").endsWith("0000"));
	}

	@Test
	public void sceneStartedAtTheGatewayShowsActiveAndCancels() throws Exception {
		ShuJu.cjIsK = true; // the first Main of the app's run asks for the scenarios
		Main main = Host.main();
		// Main fetches the scenario list into Values.getListmap, and its two entries match the two
		// scenarios added in home().
		assertTrue(Host.waitFor(() -> Values.getListmap() != null && Values.getListmap().size() == 2));
		// A scenario started at the gateway rather than in the app must show as stu "2" in the
		// first list entry.
		gateway.answer("CMD:SCENARIO:START SCENARIO WITH NAME=回家|:1");
		Profiles profiles = Robolectric.buildActivity(Profiles.class).setup().get();
		assertTrue(Host.waitFor(() -> "2".equals(Values.getListmap().get(0).get("stu"))));
		android.widget.GridView grid = (android.widget.GridView) profiles.findViewById(R.id.gridview_profiles);
		// Tapping btn_profiles_jihuo on the first tile of an active scene must cancel it at the
		// gateway, which then lists no active scenarios.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_profiles_jihuo).performClick();
		assertTrue(heard("CMD:SCENARIO:CANCEL SCENARIO WITH NAME=回家|:1"));
		assertTrue(gateway.answer("CMD:SCENARIO:LIST ACTIVE SCENARIOS").endsWith("NO ACTIVE SCENARIOS"));
		main.finish();
	}
}
