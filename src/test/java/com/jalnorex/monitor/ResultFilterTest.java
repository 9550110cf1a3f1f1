/*
 * Feeds raw gateway replies to ResultFilter and checks the status each device then has in the
 * app's database. Because the status shows up only later, each test polls with Host.waitFor on the
 * last device a reply names before asserting. One test checks DatabaseReadWriteLock on its own: a
 * write that throws must not block a later write.
 */
package com.jalnorex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultFilterTest {

	/** The reply handed to the filter, as the receiver does, once the app's database exists. */
	private static ChitChatSQL filter(String reply) {
		// A separate ChitChatSQL from the one given to the filter; it reads what the filter's
		// instance stored.
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.findStatusByInput("");
		new ResultFilter(new ChitChatSQL(RuntimeEnvironment.getApplication())).filter(reply);
		return sql;
	}

	@Test
	public void oneReplySetsTheStateOfEachDeviceItNames() throws Exception {
		// Three replies in one string, with no separator. In 53000F0005, mask 000F selects four
		// targets and state 0005 is binary 0101, which sets POWER_1 and POWER_3 on and POWER_2 and
		// POWER_4 off; the error reply stores nothing for IR_1.
		ChitChatSQL sql = filter("RESPONSE:ERROR:CAN INVALID TARGET=IR_1"
				+ "RESPONSE:CAN TARGET=MULTI-TARGETS:POWER_1&POWER_2&POWER_3&POWER_4&OPERATION=53000F0005"
				+ "RESPONSE:CAN TARGET=OUTPUT_2&OPERATION=5300010001");
		// Waits for the last device of the last reply and of the multi-target reply, so every
		// assertion below reads finished rows.
		assertTrue(Host.waitFor(() -> "1".equals(sql.findStatusByInput("OUTPUT_2"))
				&& sql.findStatusByInput("POWER_4") != null));
		assertEquals("1", sql.findStatusByInput("POWER_1"));
		assertEquals("0", sql.findStatusByInput("POWER_2"));
		assertEquals("1", sql.findStatusByInput("POWER_3"));
		assertEquals("0", sql.findStatusByInput("POWER_4"));
		assertEquals(null, sql.findStatusByInput("IR_1"));
	}

	@Test
	public void masksOfDifferentFirstDigitsStillLineUp() throws Exception {
		StringBuilder names = new StringBuilder();
		for (int i = 1; i <= 12; i++) {
			names.append("POWER_").append(i).append('&');
		}
		// 14 names: the select mask starts with 3 (two bits), the state with 1 (one bit).
		ChitChatSQL sql = filter("RESPONSE:CAN TARGET=MULTI-TARGETS:" + names + "OUTPUT_1&OUTPUT_2&OPERATION=533FFF1001");
		assertTrue(Host.waitFor(() -> sql.findStatusByInput("OUTPUT_2") != null));
		assertEquals("1", sql.findStatusByInput("POWER_1"));
		assertEquals("0", sql.findStatusByInput("POWER_2"));
		assertEquals("1", sql.findStatusByInput("OUTPUT_1"));
		assertEquals("0", sql.findStatusByInput("OUTPUT_2"));
	}

	@Test
	public void aMalformedMaskIsDroppedAndTheNextReplyStillStored() throws Exception {
		List<Throwable> uncaught = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on the filter's own threads land here, and the test requires that
		// there are none.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
		try {
			// 'G' is not a hex digit, so this mask cannot be read, and OUTPUT_3 must stay without
			// a status.
			filter("RESPONSE:CAN TARGET=OUTPUT_3&OPERATION=5300G10001");
			ChitChatSQL sql = filter("RESPONSE:CAN TARGET=OUTPUT_2&OPERATION=5300010001");
			assertTrue(Host.waitFor(() -> "1".equals(sql.findStatusByInput("OUTPUT_2"))));
			assertEquals(null, sql.findStatusByInput("OUTPUT_3"));
			assertTrue(uncaught.isEmpty());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void aFailedWriteStillFreesTheDatabase() throws Exception {
		try {
			// The write throws, and the exception is expected to reach the caller.
			new DatabaseReadWriteLock().writeDatabase(() -> {
				throw new IllegalStateException("disk full");
			});
		} catch (IllegalStateException expected) {
		}
		// A second lock, on another thread, must finish an empty write within 2 s; it would still
		// be alive if the failed write had held the database.
		Thread other = new Thread(() -> new DatabaseReadWriteLock().writeDatabase(() -> {
		}));
		other.start();
		other.join(2000);
		assertFalse(other.isAlive());
	}

	@Test
	public void aDimmerReplyStoresEachLevelInDecimal() throws Exception {
		// After 52, mask 0003 selects the two lights, and the bytes that follow are their levels
		// in hex: 0A is 10 and 64 is 100, stored in decimal.
		ChitChatSQL sql = filter("RESPONSE:CAN TARGET=MULTI-TARGETS:LIGHT_1&LIGHT_2&OPERATION=5200030A64");
		assertTrue(Host.waitFor(() -> sql.findStatusByInput("LIGHT_2") != null));
		assertEquals("10", sql.findStatusByInput("LIGHT_1"));
		assertEquals("100", sql.findStatusByInput("LIGHT_2"));
	}
}
