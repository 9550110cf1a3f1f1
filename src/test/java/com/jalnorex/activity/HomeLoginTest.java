/*
 * Robolectric tests of home login against a simulated gateway that accepts one account. They cover
 * Login_ZJ's manual form, Login_search's auto-login and gateway search, and Monitor's receiver
 * thread. Host.setUp and Host.hangUp wrap each test, and hangUp is also called before a second
 * login within a test. login() fills the four fields and taps confirm. assertOpensMain waits for
 * Main to be started and for Values to hold the gateway's address.
 */
package com.jalnorex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;
import com.jalnorex.monitor.Monitor;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gateway.Gateway;

@RunWith(RobolectricTestRunner.class)
public class HomeLoginTest {
	private Gateway gateway;

	@Before
	public void gatewayUp() throws Exception {
		Host.setUp();
		// No database file is given; only the credential map matters for these tests.
		gateway = new Gateway(Map.of("admin", "123456"), (File) null);
		gateway.start("127.0.0.1", 1234);
	}

	@After
	public void gatewayDown() throws Exception {
		Host.hangUp();
		gateway.stop();
	}

	private Login_ZJ login(String user, String pass, String ip) {
		return login(user, pass, ip, false);
	}

	private Login_ZJ login(String user, String pass, String ip, boolean autoLogin) {
		Login_ZJ screen = Robolectric.buildActivity(Login_ZJ.class).setup().get();
		((EditText) screen.findViewById(R.id.et_login_user)).setText(user);
		((EditText) screen.findViewById(R.id.et_login_pass)).setText(pass);
		((EditText) screen.findViewById(R.id.et_login_ip)).setText(ip);
		((CheckBox) screen.findViewById(R.id.cbox_login_login)).setChecked(autoLogin);
		screen.findViewById(R.id.btn_zaijia_queding).performClick();
		return screen;
	}

	private static void assertOpensMain(Activity screen) throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array carries the started intent out of the lambda, which may only
		// capture effectively final variables.
		assertTrue(Host.waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null));
		assertEquals(Main.class.getName(), started[0].getComponent().getClassName());
		assertEquals("127.0.0.1", Values.getIPadress());
	}

	@Test
	public void rightLoginOpensMainAndAutoLoginUsesItNextTime() throws Exception {
		assertOpensMain(login("admin", "123456", "127.0.0.1", true));
		// With the connection dropped and the address cleared, Login_search with login "0" must
		// log in by itself from the saved account and restore the address.
		Host.hangUp();
		Values.setIPadress("");
		assertOpensMain(Robolectric.buildActivity(Login_search.class,
				new Intent().putExtra("login", "0")).setup().get());
	}

	@Test
	public void gatewayRepliesAreToldApart() throws Exception {
		// A wrong password and an unknown user get the same message, while an address with no
		// gateway listening gets the connection failure.
		login("admin", "654321", "127.0.0.1");
		assertTrue(Host.waitFor(() -> Host.alerted("用户名与密码不匹配")));
		Host.hangUp();
		login("nobody", "123456", "127.0.0.1");
		assertTrue(Host.waitFor(() -> Host.alerted("用户名与密码不匹配")));
		login("admin", "123456", "127.0.0.2");
		assertTrue(Host.waitFor(() -> Host.alerted("连接智能网关失败")));
	}

	@Test
	public void theRightPasswordAfterAWrongOneOpensMain() throws Exception {
		Login_ZJ screen = login("admin", "654321", "127.0.0.1");
		assertTrue(Host.waitFor(() -> Host.alerted("用户名与密码不匹配")));
		((EditText) screen.findViewById(R.id.et_login_pass)).setText("123456");
		screen.findViewById(R.id.btn_zaijia_queding).performClick();
		assertOpensMain(screen);
	}

	@Test
	public void emptyFieldsAreRefusedBeforeConnecting() throws Exception {
		// An empty user and a three-part IP are refused on the spot, so their alerts are checked
		// without waiting and nothing is started.
		Login_ZJ screen = login("", "123456", "127.0.0.1");
		assertTrue(Host.alerted("用户名不能为空"));
		login("admin", "123456", "127.0.0");
		assertTrue(Host.alerted("IP地址错误"));
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void searchFindsTheGatewayAndHandsItToManualLogin() throws Exception {
		// The simulated WiFi address differs from the gateway's, yet the search must report the
		// gateway's own address first in Values' IP list before it opens Login_ZJ.
		Host.wifi("127.0.0.5");
		Login_search search = Robolectric.buildActivity(Login_search.class,
				new Intent().putExtra("login", "0")).setup().get();
		Intent[] started = new Intent[1];
		assertTrue(Host.waitFor(() -> (started[0] = shadowOf(search).getNextStartedActivity()) != null));
		assertEquals(Login_ZJ.class.getName(), started[0].getComponent().getClassName());
		assertEquals("127.0.0.1", Values.getIpList().get(0).get("ip"));
	}

	@Test
	public void aNewReceiverEndsTheOldOne() throws Exception {
		Host.connect();
		// receiverThread is static, so a second connect replaces it, and the first thread must end
		// within 5 s.
		Thread first = Monitor.receiverThread;
		Host.connect();
		first.join(5000);
		assertFalse(first.isAlive());
		assertTrue(Monitor.receiverThread.isAlive());
	}

	@Test
	public void autoLoginGivesUpOnASilentGateway() throws Exception {
		// Stopping the gateway frees its port for a bare ServerSocket, and the saved auto-login
		// user makes Login_search connect at once.
		gateway.stop();
		new ChitChatSQL(RuntimeEnvironment.getApplication()).insertUser("admin", "123456", "127.0.0.1", "1", "1", null, null);
		// A listening socket that is never accepted from: the connection opens, and no reply comes.
		try (ServerSocket silent = new ServerSocket(1234, 1, InetAddress.getByName("127.0.0.1"))) {
			Robolectric.buildActivity(Login_search.class, new Intent().putExtra("login", "0")).setup();
			assertTrue(Host.waitFor(() -> Monitor.receiverThread != null));
			// The 21 s sleep outlasts the reply wait the test expects, after which the receiver
			// must stop by itself.
			Thread.sleep(21000);
			assertTrue(Host.waitFor(() -> !Monitor.receiverThread.isAlive()));
		}
		// Restarted so the gateway is running again when gatewayDown stops it.
		gateway.start("127.0.0.1", 1234);
	}
}
