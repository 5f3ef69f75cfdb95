/*
 * Read-only holder for the server's newest release: version code, name, update notes and package
 * address, each kept as a string.
 */
package com.tordarex.watch.update;

/**
 * 服务器上的最新版本：versionCode与本机版本号比较，content为更新说明（"|"分行），url为安装包地址
 */
public class Version {

	private String versionCode;
	private String versionName;
	private String content;
	private String url;

	public String getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}
}
