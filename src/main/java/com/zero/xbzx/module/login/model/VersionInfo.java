/*
 * Serializable record of one app version entry: flags held as ints, version code and name,
 * explanation text, download link and creation time. It holds no logic; every setter stores its
 * argument unchanged and every getter returns it, with no validation or defaults beyond Java's
 * zero and null.
 */
package com.zero.xbzx.module.login.model;

import java.io.Serializable;

/**
 * <p>
 * 版本信息内容
 */
public class VersionInfo implements Serializable{

	/**
	 * Fixed so already serialized instances can still be read after fields change compatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	/**
	 * Stored as an int rather than a boolean, so any interpretation of its values is left to
	 * callers.
	 */
	private int isRelease;//是否发布

	private int versionCode;//版本号

	private String versionName;//版本名称

	private String versionExplain;//版本说明

	private int isForce;//是否强制更新

	/**
	 * Like the other flags this is a plain int, so callers decide what each value means.
	 */
	private int isNeed;

	private String downloadUrl;//APK下载更新地址链接

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getId() {
		return id;
	}

	public int getIsForce() {
		return isForce;
	}

	public int getIsNeed() {
		return isNeed;
	}

	public int getIsRelease() {
		return isRelease;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionExplain() {
		return versionExplain;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public void setIsNeed(int isNeed) {
		this.isNeed = isNeed;
	}

	public void setIsRelease(int isRelease) {
		this.isRelease = isRelease;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionExplain(String versionExplain) {
		this.versionExplain = versionExplain;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
