/*
 * Robolectric tests of outdoor login and remote use, where the app reaches the home gateway
 * through a simulated cloud server. away() seeds the household, saves the cloud's address and
 * port, and starts a gateway with one account and a MONITOR scenario. It then starts a cloud that
 * knows one user, links that user to the gateway, and holds one notice and one housekeeping post.
 * home() ends JiaDian's poll, stops both servers and resets the login mode to "1", which outdoor
 * login changes.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorex.command.ShuJu;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cloud.Cloud;
import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class OutdoorTest {
	private Gateway gateway;
	private Cloud cloud;

	@Before
	public void away() throws Exception {
		Host.setUp();
		Host.household();
		new ChitChatSQL(RuntimeEnvironment.getApplication()).inIsUpCanShu("127.0.0.1", "8080");
		gateway = new Gateway(Map.of("admin", "123456"), new File("target/household.db"));
		gateway.scenario("大门", "MONITOR");
		gateway.start("127.0.0.1", 1234);
		cloud(600);
	}

	/** The cloud on this machine, its sessions lasting that many seconds. */
	private void cloud(long sessionSeconds) throws Exception {
		// Tests that need another session length stop the running cloud first and call this again.
		cloud = new Cloud("本地服务器", sessionSeconds);
		cloud.user("zhang", "888888", "GW1");
		cloud.gateway("GW1", "127.0.0.1", 1234, "admin", "123456");
		cloud.post("notice", "停水通知", "周二9点到12点停水");
		cloud.post("housekeep", "洁净家政", "日常保洁", "3栋101", "555-0100");
		cloud.start("127.0.0.1", 8080);
	}

	@After
	public void home() throws Exception {
		JiaDian.closeJDThd();
		cloud.stop();
		gateway.stop();
		Values.setLogin("1");
	}

	/** The outdoor login, from the server list the cloud gives to the screen it opens. */
	private Login_huwai login(String user, String pass) throws Exception {
		Login_huwai screen = Robolectric.buildActivity(Login_huwai.class, new Intent().putExtra("login", "0")).setup().get();
		TextView server = (TextView) screen.findViewById(R.id.et_login_ip);
		// Waiting for the server name shows the list fetch has finished, so the tap logs in to
		// that server.
		assertTrue(Host.waitFor(() -> "本地服务器".contentEquals(server.getText())));
		((EditText) screen.findViewById(R.id.et_login_user)).setText(user);
		((EditText) screen.findViewById(R.id.et_login_pass)).setText(pass);
		screen.findViewById(R.id.btn_huwai_queding).performClick();
		return screen;
	}

	private Intent started(Activity screen) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array carries the started intent out of the lambda.
		assertTrue(Host.waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null));
		return next[0];
	}

	/** Shequ's list for a tile (num), its one item showing that date and tapped: the screen that opens for it. */
	private Intent openOnlyItem(String num, String date) throws Exception {
		Shequ community = Robolectric.buildActivity(Shequ.class, new Intent().putExtra("num", num)).setup().get();
		ListView list = (ListView) community.findViewById(R.id.lv_xinxi);
		// The adapter exists only once the list is fetched, so the test waits on both its presence
		// and its count of one.
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		View tile = list.getAdapter().getView(0, null, list);
		assertEquals(date, ((TextView) tile.findViewById(R.id.text_shequ_time)).getText().toString());
		list.performItemClick(tile, 0, 0);
		return started(community);
	}

	private void loggedIn() throws Exception {
		assertEquals(Main.class.getName(), started(login("zhang", "888888")).getComponent().getClassName());
	}

	@Test
	public void outdoorLoginReachesMainThroughTheCloud() throws Exception {
		loggedIn();
		// Outdoor login sets login mode "2" and keeps the gateway id the cloud linked to the user,
		// with ZNzhuantai "1".
		assertEquals("2", Values.getLogin());
		assertEquals("GW1", Values.getZNid());
		assertEquals("1", Values.getZNzhuantai());
	}

	@Test
	public void aRefusedLoginShowsTheServersMessage() throws Exception {
		Login_huwai screen = login("zhang", "111111");
		assertTrue(Host.waitFor(() -> Host.alerted("用户名或密码错误")));
		// Its 确定 fetches the server list again, which then holds the one server once.
		ListView servers = (ListView) screen.findViewById(R.id.login_listsever);
		Object before = servers.getAdapter();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Adapter identity shows the refetch, even though the count stays at one.
		assertTrue(Host.waitFor(() -> servers.getAdapter() != before));
		assertEquals(1, servers.getAdapter().getCount());
		// The login's 20 s wait ended with the refusal: no timeout follows it.
		Thread.sleep(21000);
		// A waitFor that never succeeds is used only for its delay, giving any late alert time to
		// appear.
		Host.waitFor(() -> false);
		assertFalse(Host.alerted("连接超时"));
	}

	@Test
	public void anUnreachableServerListIsReported() throws Exception {
		// With the cloud down, the server list fetch must end in 连接超时; the cloud is restarted so
		// home() can stop it.
		cloud.stop();
		Robolectric.buildActivity(Login_huwai.class, new Intent().putExtra("login", "0")).setup();
		assertTrue(Host.waitFor(() -> Host.alerted("连接超时")));
		cloud(600);
	}

	@Test
	public void aSavedServerIsKeptWhenTheListComes() throws Exception {
		// A saved outdoor account with its own server name must keep that name in the field after
		// the list arrives, and confirm logs in with it.
		new ChitChatSQL(RuntimeEnvironment.getApplication()).insertUser("zhang", "888888", "127.0.0.1", "0", "2", "8080", "我的服务器");
		Login_huwai screen = Robolectric.buildActivity(Login_huwai.class, new Intent().putExtra("login", "0")).setup().get();
		ListView servers = (ListView) screen.findViewById(R.id.login_listsever);
		assertTrue(Host.waitFor(() -> servers.getAdapter() != null));
		assertEquals("我的服务器", ((TextView) screen.findViewById(R.id.et_login_ip)).getText().toString());
		screen.findViewById(R.id.btn_huwai_queding).performClick();
		assertEquals(Main.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void commandsGoThroughTheCloudToTheGateway() throws Exception {
		loggedIn();
		JiaDian jiaDian = Robolectric.buildActivity(JiaDian.class, new Intent().putExtra("id", 7)).setup().get();
		Activity socket = jiaDian.getLocalActivityManager().getCurrentActivity();
		ListView list = (ListView) socket.findViewById(R.id.lv_chuangLian);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The screen asks for the socket's state as it opens; 开 waits for that answer, which would
		// otherwise come back after the command with the old state.
		assertTrue(Host.waitFor(() -> cloud.delivered().stream().anyMatch(r -> r.contains("POWER_6&OPERATION=53"))));
		socket.findViewById(R.id.btn_on).performClick();
		// The gateway's own reply to a state query must change, which proves the command passed
		// through the cloud.
		assertTrue(Host.waitFor(() -> gateway.answer("CMD:CAN TARGET=POWER_6&OPERATION=53").endsWith("0001")));
		View icon = socket.findViewById(R.id.rl_cz);
		assertTrue(Host.waitFor(() -> shadowOf(icon.getBackground()).getCreatedFromResId() == R.drawable.jd_cz_icon_on));
		// Leaving the screen ends its poll, so that no other fetch reads the zone list below.
		JiaDian.closeJDThd();
		((Thread) ReflectionHelpers.getField(socket, "thread")).join();

		// On YinYing tile 0, the first remote's leibiao opens its key screen, and shu1 must send
		// its stored code to IR_1.
		YinYing yinYing = Robolectric.buildActivity(YinYing.class, new Intent().putExtra("id", 0)).setup().get();
		Activity tv = yinYing.getLocalActivityManager().getCurrentActivity();
		ListView remotes = (ListView) tv.findViewById(R.id.neirlv);
		remotes.getAdapter().getView(0, null, remotes).findViewById(R.id.leibiao).performClick();
		tv.findViewById(R.id.shu1).performClick();
		assertTrue(Host.waitFor(() -> gateway.heard().contains("CMD:CAN TARGET=IR_1&OPERATION=51AAF3FF010a000000")));
		// A key without a code sends nothing and says the command failed.
		tv.findViewById(R.id.spy).performClick();
		assertTrue(Host.waitFor(() -> "执行失败！".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		// No command holding the text null may reach the gateway.
		assertFalse(gateway.heard().stream().anyMatch(c -> c.contains("null")));

		// AnFang's grid must hold one entry, matching the one MONITOR scenario set up in away().
		AnFang anFang = Robolectric.buildActivity(AnFang.class).setup().get();
		GridView zones = (GridView) anFang.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid_view);
		assertTrue(Host.waitFor(() -> zones.getAdapter() != null && zones.getAdapter().getCount() == 1));
	}

	@Test
	public void anExpiredSessionReturnsToLogin() throws Exception {
		cloud.stop();
		// With 4 s sessions, the session expires while Main runs.
		cloud(4);
		// Building Login sets Login.login, the instance whose tishi() shows the expiry toast
		// checked at the end.
		Robolectric.buildActivity(Login.class).setup();
		loggedIn();
		ShuJu.cjIsK = true;
		Main main = Host.main();
		Host.trapExit();
		boolean exited = false;
		try {
			// Up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 s, until the
			// app's exit throws SecurityException.
			for (int i = 0; i < 300 && !exited; i++) {
				try {
					shadowOf(Looper.getMainLooper()).idle();
					Thread.sleep(50);
				} catch (SecurityException exit) {
					exited = true;
				}
			}
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(exited);
		assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("会话已过期,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNoticeIsListedAndOpened() throws Exception {
		loggedIn();
		// The notice must show today's date as yy-MM-dd, while the housekeeping item below shows
		// an empty date.
		String today = new SimpleDateFormat("yy-MM-dd").format(new Date());
		assertEquals(XinXiChaKan.class.getName(), openOnlyItem("1", today).getComponent().getClassName());
		// The detail screen is built without the intent Shequ started, yet it must show the
		// notice's title and text.
		XinXiChaKan detail = Robolectric.buildActivity(XinXiChaKan.class).setup().get();
		assertEquals("停水通知", ((TextView) detail.findViewById(R.id.xinxi_title)).getText().toString());
		assertEquals("周二9点到12点停水", ((TextView) detail.findViewById(R.id.xinxi_message)).getText().toString());
	}

	@Test
	public void aBookingReachesTheCloud() throws Exception {
		loggedIn();
		assertEquals(XinXiChaKanv.class.getName(), openOnlyItem("2", "").getComponent().getClassName());
		XinXiChaKanv booking = Robolectric.buildActivity(XinXiChaKanv.class).setup().get();
		((EditText) booking.findViewById(R.id.et_xinxi_tijiao)).setText("周六上午打扫");
		Calendar day = Calendar.getInstance();
		// The date is set three days ahead; the expected text adds one to MONTH because Calendar
		// months count from 0, so a date in March gives MONTH 2, written 3月.
		day.add(Calendar.DAY_OF_MONTH, 3);
		((DatePicker) booking.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		booking.findViewById(R.id.btn_xinxi_tijiao).performClick();
		assertTrue(Host.waitFor(() -> cloud.bookings().size() == 1));
		assertEquals("周六上午打扫@预约时间：" + day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月"
				+ day.get(Calendar.DAY_OF_MONTH) + "日", cloud.bookings().get(0)[1]);
	}

	@Test
	public void theEditedAccountIsTheOneMainLogsInWith() throws Exception {
		ZhangHaoGuanLi account = Robolectric.buildActivity(ZhangHaoGuanLi.class).setup().get();
		// The account is edited twice, and Main must log in with the second set of fields.
		for (String user : new String[] { "li", "zhang" }) {
			account.findViewById(R.id.btn_zhgl_xiugai).performClick();
			((EditText) account.findViewById(R.id.et_zhgl_ip)).setText("127.0.0.1");
			((EditText) account.findViewById(R.id.et_zhgl_port)).setText("8080");
			((EditText) account.findViewById(R.id.et_zhgl_user)).setText(user);
			((EditText) account.findViewById(R.id.et_zhgl_pass)).setText("888888");
			account.findViewById(R.id.btn_zhgl_finish).performClick();
		}
		Values.setLogin("1");
		Main main = Host.main();
		// Main opens in login mode "1", yet its 小区信息 tile must log in with the edited account and
		// open Shequ with num "1".
		Host.tile(main.findViewById(R.id.gundong3), "小区信息").performClick();
		Intent community = started(main);
		assertEquals(Shequ.class.getName(), community.getComponent().getClassName());
		assertEquals("1", community.getStringExtra("num"));
	}
}
