/*
 * Describes an available app version: UpdateService downloads from apkUrl and saves the file under
 * apkName in the app's files directory. All four fields are strings that default to "".
 */
package norsaro.entity;

/**
 * 版本信息实体bean
 */
public class VersionInfo {

	private String apkName = "";// apk名称
	private String versionName = "";// 版本名称
	private String versionCode = "";// 版本号
	private String apkUrl = "";// apk下载地址

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

}
