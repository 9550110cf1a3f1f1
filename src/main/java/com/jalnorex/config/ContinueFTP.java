/*
 * Downloads one file over FTP with Apache Commons Net and resumes from the current length of the
 * local file. Call connect first: download reuses the same FTPClient and its login, and disconnect
 * closes it. A refused connection or login disconnects at once and returns false.
 */
package com.jalnorex.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/**
 * 支持断点续传的FTP下载
 */
public class ContinueFTP {
	private FTPClient ftpClient = new FTPClient();

	/**
	 * 连接并登录到FTP服务器
	 */
	public boolean connect(String hostname, int port, String username,
			String password) throws IOException {
		ftpClient.connect(hostname, port);
		if (FTPReply.isPositiveCompletion(ftpClient.getReplyCode())
				&& ftpClient.login(username, password)) {
			return true;
		}
		disconnect();
		return false;
	}

	/**
	 * 下载文件,本地文件比远程文件小时从断点继续下载
	 */
	public DownloadStatus download(String remote, String local)
			throws IOException {
		ftpClient.enterLocalPassiveMode();
		ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		FTPFile[] files = ftpClient.listFiles(remote);
		// Anything but exactly one listing entry counts as a missing remote file, including an
		// empty listing or a path that lists several entries.
		if (files.length != 1) {
			return DownloadStatus.Remote_File_Noexist;
		}
		long remoteSize = files[0].getSize();
		File f = new File(local);
		long localSize = f.exists() ? f.length() : 0;
		if (localSize > remoteSize) {
			return DownloadStatus.Local_Bigger_Remote;
		}
		// Example: a 400-byte local copy of a 1000-byte remote file is opened for append and the
		// restart offset is 400. With no local file the offset is 0 and parent folders are
		// created. Equal sizes also take the resume path.
		boolean resume = localSize > 0;
		if (!resume && f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(f, resume);
		ftpClient.setRestartOffset(localSize);
		boolean ok;
		try {
			ok = ftpClient.retrieveFile(remote, out);
		} finally {
			out.close();
		}
		if (resume) {
			return ok ? DownloadStatus.Download_From_Break_Success
					: DownloadStatus.Download_From_Break_Failed;
		}
		return ok ? DownloadStatus.Download_New_Success
				: DownloadStatus.Download_New_Failed;
	}

	/**
	 * 断开与服务器的连接
	 */
	public void disconnect() throws IOException {
		if (ftpClient.isConnected()) {
			ftpClient.disconnect();
		}
	}
}
