package com.jalnorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnorex.activity.R;
import com.jalnorex.command.FaSong;
import com.jalnorex.monitor.Monitor;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Robolectric's part for the tests and the start: the host's settings and waiting on the app. */
public class Host {

	/** The phone's Wi-Fi address, so that the LAN search scans this machine's loopback. */
	public static void wifi(String address) throws IOException {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName(address));
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	/** The app's database folder on a phone, linked to the one Robolectric gives the app. */
	public static void databases() throws IOException {
		Path target = RuntimeEnvironment.getApplication().getDatabasePath("household.db").getParentFile().toPath();
		Files.createDirectories(target);
		Path link = Paths.get("/data/data/com.jalnorex.activity/databases");
		Files.createDirectories(link.getParent());
		Files.deleteIfExists(link);
		Files.createSymbolicLink(link, target);
	}

	/** Turns System.exit into a SecurityException, so that a test outlives the app's exit. */
	@SuppressWarnings("removal")
	public static void trapExit() {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("System.exit(" + status + ")");
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
	}

	/** Runs the main looper until the condition holds, for up to 15 s. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Whether an alert with this message has been shown. */
	public static boolean alerted(String message) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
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
			return ((View) root.getParent()).findViewById(R.id.btn);
		}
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
		if (root instanceof TextView && root.getId() == R.id.name) {
			names.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				names.addAll(tiles(((ViewGroup) root).getChildAt(i)));
			}
		}
		return names;
	}

	/** Ends the app's gateway connection, as leaving the app does. */
	public static void hangUp() throws IOException {
		Monitor.stopReceiver();
		if (FaSong.server != null) {
			FaSong.server.close();
			FaSong.server = null;
		}
	}
}
