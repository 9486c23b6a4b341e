/*
 * Downloads the newest APK in the background. Each start command spawns a thread that asks
 * UpdateVersion for the version info, streams apkUrl into a file named apkName under
 * getFilesDir(), and then stops the service. A null version info skips the download, and any
 * exception is printed; the service stops either way.
 */
package norsaro.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import norsaro.entity.VersionInfo;
import norsaro.pojo.PojoUtil;
import norsaro.pojo.UpdateVersion;

/**
 * 后台下载新版本apk
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					VersionInfo version = UpdateVersion.getVersionInfo();
					if (version != null) {
						InputStream is = PojoUtil.getNetStream(version.getApkUrl());
						FileOutputStream fos = new FileOutputStream(new File(
								getFilesDir(), version.getApkName()));
						byte[] buf = new byte[1024];
						int len;
						while ((len = is.read(buf)) != -1) {
							fos.write(buf, 0, len);
						}
						fos.close();
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				stopSelf();
			}
		}.start();
		// If the process is killed, the system does not recreate the service to repeat the
		// download.
		return START_NOT_STICKY;
	}
}
