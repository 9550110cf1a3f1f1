/*
 * Drives the app's screens by hand from the command line. start() first readies the surroundings:
 * screen size, clock, Host, the kept database and the server setting. run() then opens the
 * launcher and carries out each step against the newest showing dialog, else a showing popup, else
 * the screen. After every action, settle() runs the main looper and follows any activity the
 * screen started. screen and opened form a back stack: open() pushes the current screen, and
 * settle() pops it back when the current one finishes.
 */
package com.jalnorex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorex.config.ChitChatSQL;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the manifest's launcher activity under Robolectric, as Android would, and
 * prints each screen it shows. -Dsteps="a|b|..." then acts as a user: "text" clicks the visible
 * view showing that text (in the screen or its dialog or popup; in a list, its row), "id=value" types into
 * the field with that id name, or slides the slider with that id name to value, "id>" turns the
 * pager with that id name to its next page. The app's server setting is -Dserver (127.0.0.1:8080).
 * The app's database is kept between starts in -Dkeep (target/start/household.db), as a phone
 * keeps it; an exit of the app ends the start. An Intent the screen starts opens the next screen. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * The activity that steps act on and settle prints; open replaces it, and settle restores an
	 * earlier one from opened.
	 */
	private Activity screen;
	/**
	 * Screens left behind by a started screen, newest first; a screen already finishing is never
	 * pushed, so a finish-then-start replaces it rather than returning to it.
	 */
	private final java.util.Deque<Activity> opened = new java.util.ArrayDeque<Activity>();

	@Test
	public void start() throws Exception {
		// Set before any activity is built, so every layout is inflated for a 400dp by 1200dp
		// screen.
		RuntimeEnvironment.setQualifiers("w400dp-h1200dp");
		// today's date, as a phone's clock has it; Robolectric's clock starts in 1970
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Host.wifi(System.getProperty("wifi", "127.0.0.1"));
		Host.setUp();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The kept copy is written back in the finally below, so each start resumes where the last
		// one ended; db is the path inside Robolectric's sandbox that the app itself opens.
		File kept = new File(System.getProperty("keep", "target/start/household.db"));
		File db = RuntimeEnvironment.getApplication().getDatabasePath("household.db");
		// On a first start nothing is kept yet, and the app begins with the database it makes
		// itself.
		if (kept.isFile()) {
			Files.copy(kept.toPath(), db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		String[] server = System.getProperty("server", "127.0.0.1:8080").split(":");
		new ChitChatSQL(RuntimeEnvironment.getApplication()).inIsUpCanShu(server[0], server[1]);
		// The catch below reads a SecurityException from run as the app's exit, and ends the start
		// quietly instead of failing it.
		Host.trapExit();
		try {
			run(launch);
		} catch (SecurityException exit) {
			System.out.println("== the app exited");
		} finally {
			// Done in finally, so the database is kept even when a step throws; the security
			// manager is cleared before the files are touched.
			System.setSecurityManager(null);
			kept.getParentFile().mkdirs();
			Files.copy(db.toPath(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private void run(Intent launch) throws Exception {
		// Opened before any step, since every step reads screen.
		open(launch);
		String steps = System.getProperty("steps", "");
		// An empty -Dsteps gives no steps; splitting "" would give one empty step, which would try
		// to click an empty text.
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\|")) {
			System.out.println("> " + step);
			Dialog dialog = showing();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// getLatestPopupWindow may return a popup that was already dismissed, so a popup is
			// used only while it is showing.
			View root = dialog != null ? dialog.getWindow().getDecorView()
					: popup != null && popup.isShowing() ? popup.getContentView() : screen.getWindow().getDecorView();
			int eq = step.indexOf('=');
			// Tested before '=', so "a=b>" is a pager step; a step that begins with '=' has eq 0
			// and is taken as a text to click.
			if (step.endsWith(">")) {
				// The pager is looked up only in the screen, never in a dialog or popup.
				ViewPager pager = (ViewPager) screen.findViewById(
						screen.getResources().getIdentifier(step.substring(0, step.length() - 1), "id", screen.getPackageName()));
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} else if (eq > 0) {
				int id = screen.getResources().getIdentifier(step.substring(0, eq), "id", screen.getPackageName());
				View field = find(root, id);
				// The id is sought first under the chosen root, then in the whole screen, so a
				// field in a dialog wins over a field with the same id on the screen.
				field = field != null ? field : find(screen.getWindow().getDecorView(), id);
				if (field instanceof SeekBar) {
					((SeekBar) field).setProgress(Integer.parseInt(step.substring(eq + 1)));
					// setProgress does not end a drag, so the listener's stop callback is called
					// by hand to run the app's code for a finished slide.
					shadowOf((SeekBar) field).getOnSeekBarChangeListener().onStopTrackingTouch((SeekBar) field);
				} else {
					((EditText) field).setText(step.substring(eq + 1));
				}
			} else if (!click(root, step) && !click(screen.getWindow().getDecorView(), step)) {
				System.out.println("  (nothing shows \"" + step + "\")");
			}
			// Runs after every step, even one that found nothing, so each step's result is
			// printed.
			settle();
		}
	}

	private void open(Intent intent) throws Exception {
		// Only the component's class is used; settle follows an intent only when it names a
		// component.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		if (screen != null && !screen.isFinishing()) {
			opened.push(screen);
		}
		// setup() takes the activity through create, start and resume, as a launch would.
		screen = Robolectric.buildActivity(c, intent).setup().get();
		settle();
	}

	/** Lets the screen's threads and messages run, follows a started screen, prints what shows. */
	private void settle() throws Exception {
		// At least 20 rounds of 100 ms real time, letting background threads finish and the main
		// looper run what they post; while a progress dialog shows, up to 300 rounds, about 30 s.
		for (int i = 0; i < 20 || busy() && i < 300; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// is opened once; open settles and prints the new screen, hence the return.
		Intent next = shadowOf(screen).getNextStartedActivity();
		// An intent without a component, such as an implicit one, is dropped without being
		// followed.
		if (next != null && next.getComponent() != null) {
			open(next);
			return;
		}
		// As back would, the screen that started the finishing one comes back and is printed.
		if (screen.isFinishing() && !opened.isEmpty()) {
			screen = opened.pop();
		}
		StringBuilder texts = new StringBuilder();
		texts(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getSimpleName() + texts);
		// Every dialog still showing is printed, oldest first, not only the one that steps act on.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				StringBuilder d = new StringBuilder();
				texts(dialog.getWindow().getDecorView(), d);
				System.out.println("== dialog" + d);
			}
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			StringBuilder p = new StringBuilder();
			texts(popup.getContentView(), p);
			System.out.println("== popup" + p);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			// Cleared so that the same toast is not printed again after the next step.
			ShadowToast.reset();
		}
	}

	/** The newest dialog that is still showing: an alert may come after a progress dialog that has closed. */
	private static Dialog showing() {
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		// Walked from the newest shown dialog backwards.
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A progress dialog shows while the app waits on the network. */
	private static boolean busy() {
		// Only the latest dialog counts: a progress dialog under a newer dialog does not keep
		// settle waiting.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof android.app.ProgressDialog && dialog.isShowing();
	}

	private static void texts(View v, StringBuilder out) {
		// A hidden or gone view is skipped together with all its children, as a user could not see
		// them.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Printed depth-first, so fields and buttons, which are TextViews too, appear in layout
		// order; empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The visible view with this id under v, also in a screen shown inside it, which findViewById skips. */
	private static View find(View v, int id) {
		// A hidden view is never returned, even when it has the id; the first match in depth-first
		// order wins.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the first visible TextView, in depth-first order, whose whole text equals text, and
	 * returns true once a click has taken effect; a false result lets the caller try the next
	 * subtree.
	 */
	private static boolean click(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		// contentEquals needs the entire text, with the same case: "Save" does not match "Save
		// all".
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			// A CompoundButton counts as clicked even when performClick returns false, since it
			// toggles without a listener.
			if (v.hasOnClickListeners() || v instanceof CompoundButton || !(v.getParent() instanceof ViewGroup)) {
				return v.performClick() || v instanceof CompoundButton;
			}
			// Without a listener of its own, the label passes the click to the nearest clickable
			// ancestor, or to its list row as an item click with the row's position.
			for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
				if (row != v && row.hasOnClickListeners()) {
					return row.performClick();
				}
				if (row.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					return list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
			}
			// a label: the control beside it in its tile (the two alone) takes the click
			ViewGroup tile = (ViewGroup) v.getParent();
			// Used only when the tile holds exactly two children; otherwise the search goes on
			// with later views.
			for (int i = 0; tile.getChildCount() == 2 && i < tile.getChildCount(); i++) {
				if (tile.getChildAt(i).hasOnClickListeners()) {
					return tile.getChildAt(i).performClick();
				}
			}
		}
		// Stops at the first child that takes the click.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (click(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
