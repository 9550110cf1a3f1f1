/*
 * Plays one audio resource at a time through a MediaPlayer built on each play call. play first
 * stops and releases any previous player, and stop does nothing when no player exists.
 */
package com.jalnorex.monitor;

import android.content.Context;
import android.media.MediaPlayer;

public class MusicPlayer {
	private Context context;
	private MediaPlayer mPlayer;
	private int musicResource;

	public int getMusicResource() {
		return musicResource;
	}

	public void setMusicResource(int musicResource) {
		this.musicResource = musicResource;
	}

	public MusicPlayer(Context context) {
		this.context = context;
	}

	public void play(int soundRes, boolean isLooping) {
		stop();
		musicResource = soundRes;
		mPlayer = MediaPlayer.create(context, soundRes);// 加载res文件夹下的音频资源
		mPlayer.setLooping(isLooping);
		mPlayer.start();
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.setLooping(false);
			if (mPlayer.isPlaying())
				mPlayer.stop();
			// Releasing and nulling the player means a later stop or play never touches a freed
			// player.
			mPlayer.release();
			mPlayer = null;
		}
	}
}
