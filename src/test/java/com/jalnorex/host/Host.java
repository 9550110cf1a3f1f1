/*
 * Shared support for the Robolectric tests. It holds shadows that give TabHost, TabSpec and
 * SurfaceView their phone behavior, setup of the runtime the app expects, and helpers to open
 * screens, find tiles and wait on the app. home() runs setUp, household, the gateway start and
 * connect in that order, because connect opens a socket to port 1234 that the gateway must already
 * be serving. leave() stops the appliance poll and the connection before it stops the gateway.
 * State shared across tests sits in statics: the mains list here and the app's FaSong.server
 * socket, which hangUp closes and clears.
 */
package com.jalnorex.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import com.jalnorex.activity.Fangjian;
import com.jalnorex.activity.JiaDian;
import com.jalnorex.activity.Main;
import com.jalnorex.activity.R;
import com.jalnorex.command.FaSong;
import com.jalnorex.command.Values;
import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.monitor.Monitor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import gateway.Gateway;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Robolectric's part for the tests and the start: the host's settings and waiting on the app. */
public class Host {

	/** TabHost as it is: Robolectric's own shadow never starts a tab's activity. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty like RealTabHost, so a TabSpec's framework code runs in place of Robolectric's own
	 * shadow.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A SurfaceView that can be drawn on, as a phone's is; it counts the frames posted to it. */
	@Implements(SurfaceView.class)
	public static class DrawableSurfaceView extends ShadowSurfaceView {
		/**
		 * One holder per view, returned on every getHolder call, so the test reads the same frame
		 * count the app posts to.
		 */
		public final Surface holder = new Surface();

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	public static class Surface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * volatile because the app posts frames from its own thread while the test reads the count
		 * from the test thread.
		 */
		public volatile int frames;
		/**
		 * Every lockCanvas wraps this one 320 by 240 bitmap. What is drawn is never checked, only
		 * counted.
		 */
		private final Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);

		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// Counts each posted frame; the canvas itself is dropped.
			frames++;
		}
	}

	/** The Main screens built so far, whose timers poll the gateway until their process ends. */
	private static final List<Main> mains = new ArrayList<Main>();

	/** Main, as the launcher's login opens it. */
	public static Main main() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Recorded so that the next setUp can cancel this screen's timers.
		mains.add(main);
		return main;
	}

	/**
	 * What a phone gives the app and Robolectric does not: ActivityGroups, sounds, the database path,
	 * and a new process, so that no earlier run's Main still polls the gateway.
	 */
	public static void setUp() throws IOException {
		for (Main main : mains) {
			((Timer) ReflectionHelpers.getField(main, "timerone")).cancel();
			((Timer) ReflectionHelpers.getField(main, "fangqutimer")).cancel();
		}
		mains.clear();
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		// The flag is forced off through a fake flags object set into Flags' static field, so the
		// framework reads this object instead of its own.
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Every media source reports a 1000 ms duration and no preparation delay, so the app's
		// sounds can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		databases();
	}

	/** The phone's Wi-Fi address, so that the LAN search scans this machine's loopback. */
	public static void wifi(String address) throws IOException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The address goes on a fresh WifiInfo, which the WifiManager then reports as its
		// connection.
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The app's database folder on a phone, linked to the one Robolectric gives the app. */
	public static void databases() throws IOException {
		// The folder Robolectric gives the app for household.db, created if it is missing.
		Path target = RuntimeEnvironment.getApplication().getDatabasePath("household.db").getParentFile().toPath();
		Files.createDirectories(target);
		Path link = Paths.get("/data/data/com.jalnorex.activity/databases");
		Files.createDirectories(link.getParent());
		// Removes a link left by an earlier setUp, since createSymbolicLink fails when the path
		// already exists.
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, target);
	}

	/** Turns System.exit into a SecurityException, so that a test outlives the app's exit. */
	@SuppressWarnings("removal")
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				// Any exit status aborts the exit with this exception, which names the status.
				throw new SecurityException("System.exit(" + status + ")");
			}

			// Left empty so that every other permission check passes and only exit is blocked.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	/** Runs the main looper until the condition holds, for up to 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// 300 rounds with a 50 ms sleep make the 15 s limit. The condition is checked right after
		// each idle, so one that already holds returns before any sleep.
		for (int i = 0; i < 300; i++) {
			// Idling runs everything posted to the main looper, so callbacks the app queued take
			// effect before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		// Reached only after the 300th failed check and its sleep.
		return false;
	}

	/** Whether an alert with this message has been shown. */
	public static boolean alerted(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only AlertDialogs have a message to compare, and contentEquals accepts any
			// CharSequence the shadow returns.
			if (d instanceof android.app.AlertDialog
					&& message.contentEquals(((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(d)).getMessage())) {
				return true;
			}
		}
		return false;
	}

	/** The tile (main_item) whose name shows this text, under root. */
	public static View tile(View root, String name) {
		if (root instanceof TextView && root.getId() == R.id.name && name.contentEquals(((TextView) root).getText())) {
			// The tile's button is btn, under the same parent as its name text.
			return ((View) root.getParent()).findViewById(R.id.btn);
		}
		// Searches depth first in child order. The first match wins, and null is returned when no
		// name text matches.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = tile(((ViewGroup) root).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The names of the tiles under root, in order. */
	public static List<String> tiles(View root) {
		List<String> names = new ArrayList<String>();
		// A matching name is collected, and its own subtree is not searched further.
		if (root instanceof TextView && root.getId() == R.id.name) {
			names.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				names.addAll(tiles(((ViewGroup) root).getChildAt(i)));
			}
		}
		return names;
	}

	/** The sample household.db in place, as "下载数据" leaves it. */
	public static void household() throws IOException {
		// Replaces any database already there, so every test starts from the same sample.
		Files.copy(Paths.get("target/household.db"), RuntimeEnvironment.getApplication().getDatabasePath("household.db").toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
	}

	/** A home session with the gateway on this machine, as a home login as admin leaves it. */
	public static void connect() throws IOException {
		Values.setLogin("1");
		Values.setIPadress("127.0.0.1");
		// Needs the gateway already listening on port 1234, which is why home() starts it first.
		FaSong.server = new Socket("127.0.0.1", 1234);
		Monitor.getMonitorFactory(new ChitChatSQL(RuntimeEnvironment.getApplication())).startReceiver();
		// Handshakes with the admin credentials that home() gives the gateway.
		new FaSong().ChaoZuo("SHAKEHANDS:REQUEST&USERNAME=admin&PASSWORD=123456", null, 2);
	}

	/** The gateway stand-in on this machine with the sample household, and a home session with it. */
	public static Gateway home() throws Exception {
		setUp();
		household();
		// Serves the sample file and accepts admin with the password connect() sends.
		Gateway gateway = new Gateway(Map.of("admin", "123456"), new File("target/household.db"));
		gateway.start("127.0.0.1", 1234);
		connect();
		return gateway;
	}

	/** Leaves home: the appliance poll stopped, the session ended, the gateway gone. */
	public static void leave(Gateway gateway) throws Exception {
		// Stops the appliance poll and ends the session before the gateway goes, so neither is
		// left talking to a stopped gateway.
		JiaDian.closeJDThd();
		hangUp();
		gateway.stop();
	}

	/** Fangjian for a room, with the device of that name picked and its screen shown in the room. */
	public static Activity inRoom(String roomId, String device) throws Exception {
		Fangjian room = Robolectric.buildActivity(Fangjian.class, new Intent().putExtra("roomId", roomId)).setup().get();
		ListView list = (ListView) room.findViewById(R.id.lv_room_);
		assertTrue(waitFor(() -> list.getAdapter() != null));
		// Every item whose name matches is clicked, not just the first.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (device.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// The device screen must be showing in the room before its activity is returned.
		assertEquals(View.VISIBLE, room.findViewById(R.id.relative_room2).getVisibility());
		return room.getLocalActivityManager().getActivity("123");
	}

	/** Ends the app's gateway connection, as leaving the app does. */
	public static void hangUp() throws IOException {
		Monitor.stopReceiver();
		// The null check lets hangUp run twice, and clearing the field leaves connect free to open
		// a new socket.
		if (FaSong.server != null) {
			FaSong.server.close();
			FaSong.server = null;
		}
	}
}
