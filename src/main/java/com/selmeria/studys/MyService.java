package com.selmeria.studys;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Rings the default alarm sound, over and over, while it is started (Alarm starts it, its
 * confirm button stops it).
 */
public class MyService extends Service {
	private MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.setLooping(true);
				player.prepare();
				player.start();
			} catch (Exception e) {
				// setDataSource also throws IllegalArgumentException or SecurityException for a sound
				// it cannot play: the service then stays silent instead of crashing the app.
				e.printStackTrace();
			}
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
