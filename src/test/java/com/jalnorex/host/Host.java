package com.jalnorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.jalnorex.command.FaSong;
import com.jalnorex.monitor.Monitor;

import java.io.IOException;
import java.net.InetAddress;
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

	/** Ends the app's gateway connection, as leaving the app does. */
	public static void hangUp() throws IOException {
		Monitor.stopReceiver();
		if (FaSong.server != null) {
			FaSong.server.close();
			FaSong.server = null;
		}
	}
}
