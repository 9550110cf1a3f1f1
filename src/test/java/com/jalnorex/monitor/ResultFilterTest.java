package com.jalnorex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnorex.config.ChitChatSQL;
import com.jalnorex.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResultFilterTest {

	/** The reply handed to the filter, as the receiver does, once the app's database exists. */
	private static ChitChatSQL filter(String reply) {
		ChitChatSQL sql = new ChitChatSQL(RuntimeEnvironment.getApplication());
		sql.findStatusByInput("");
		new ResultFilter(new ChitChatSQL(RuntimeEnvironment.getApplication())).filter(reply);
		return sql;
	}

	@Test
	public void oneReplySetsTheStateOfEachDeviceItNames() throws Exception {
		ChitChatSQL sql = filter("RESPONSE:ERROR:CAN INVALID TARGET=IR_1"
				+ "RESPONSE:CAN TARGET=MULTI-TARGETS:POWER_1&POWER_2&POWER_3&POWER_4&OPERATION=53000F0005"
				+ "RESPONSE:CAN TARGET=OUTPUT_2&OPERATION=5300010001");
		assertTrue(Host.waitFor(() -> "1".equals(sql.findStatusByInput("OUTPUT_2"))
				&& sql.findStatusByInput("POWER_4") != null));
		assertEquals("1", sql.findStatusByInput("POWER_1"));
		assertEquals("0", sql.findStatusByInput("POWER_2"));
		assertEquals("1", sql.findStatusByInput("POWER_3"));
		assertEquals("0", sql.findStatusByInput("POWER_4"));
		assertEquals(null, sql.findStatusByInput("IR_1"));
	}

	@Test
	public void aDimmerReplyStoresEachLevelInDecimal() throws Exception {
		ChitChatSQL sql = filter("RESPONSE:CAN TARGET=MULTI-TARGETS:LIGHT_1&LIGHT_2&OPERATION=5200030A64");
		assertTrue(Host.waitFor(() -> sql.findStatusByInput("LIGHT_2") != null));
		assertEquals("10", sql.findStatusByInput("LIGHT_1"));
		assertEquals("100", sql.findStatusByInput("LIGHT_2"));
	}
}
