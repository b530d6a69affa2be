/*
 * Serializable version record with a patch number and name, a minimum version, the version code
 * and name, a time string, a size, a log and a url. toString prints all of these fields.
 */
package com.cyderia.data.module;

import java.io.Serializable;

public class VersionInfo implements Serializable{
	public int patchVer;
	public String patch;
	public String minVersion;

	public int version;
	public String versionName;
	public String time;
	public long size;
	public String log;
	public String url;

	@Override
	public String toString() {
		return "VersionInfo{" +
				"patchVer=" + patchVer +
				", patch='" + patch + '\'' +
				", minVersion='" + minVersion + '\'' +
				", version=" + version +
				", versionName='" + versionName + '\'' +
				", time='" + time + '\'' +
				", size=" + size +
				", log='" + log + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
