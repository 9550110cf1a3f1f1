/*
 * Tests ContinueFTP's download results against a Gateway serving one database file: resuming a
 * partial local copy, refusing a local file longer than the remote one, a missing remote file, and
 * a fresh download.
 */
package com.jalnorex.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import gateway.Gateway;

public class ContinueFTPTest {
	private static final String REMOTE = "/sqlite/household.db";

	private DownloadStatus download(File served, File local) throws Exception {
		// No users, and the given file is served; null serves none. Each call reuses port 1234, so
		// stop() in finally frees the port for the next call.
		Gateway gateway = new Gateway(Map.of(), served);
		gateway.start("127.0.0.1", 1234);
		ContinueFTP ftp = new ContinueFTP();
		try {
			ftp.connect("127.0.0.1", 1234, "Anonymous", "");
			return ftp.download(REMOTE, local.getPath());
		} finally {
			ftp.disconnect();
			gateway.stop();
		}
	}

	@Test
	public void resumesAShorterLocalFileAndRefusesALongerOne() throws Exception {
		File served = new File("target/household.db");
		byte[] whole = Files.readAllBytes(served.toPath());
		File local = File.createTempFile("household", ".db");
		// Only the first 1000 bytes are present locally, so the rest must be resumed.
		Files.write(local.toPath(), Arrays.copyOf(whole, 1000));
		assertEquals(DownloadStatus.Download_From_Break_Success, download(served, local));
		assertArrayEquals(whole, Files.readAllBytes(local.toPath()));
		// One byte longer than the remote file, because Arrays.copyOf pads with a zero byte.
		Files.write(local.toPath(), Arrays.copyOf(whole, whole.length + 1));
		assertEquals(DownloadStatus.Local_Bigger_Remote, download(served, local));
	}

	@Test
	public void reportsAMissingRemoteFile() throws Exception {
		// Neither the file nor its databases folder exists yet.
		File local = new File(Files.createTempDirectory("ftp").toFile(), "databases/household.db");
		assertEquals(DownloadStatus.Remote_File_Noexist, download(null, local));
		assertEquals(DownloadStatus.Download_New_Success, download(new File("target/household.db"), local));
	}
}
