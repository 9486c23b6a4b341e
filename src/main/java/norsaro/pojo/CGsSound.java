/*
 * Plays a raw sound resource once, as soon as the object is constructed.
 */
package norsaro.pojo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 按钮声音
 */
public class CGsSound {

	public CGsSound(Context context, int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		// 设备无法播放时返回null
		if (player != null) {
			player.start();
		}
	}
}
