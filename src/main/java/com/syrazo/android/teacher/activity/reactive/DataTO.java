/*
 * Plain serializable record with public mutable fields describing one remote entry that may be a
 * folder, with no behavior of its own.
 */
package com.syrazo.android.teacher.activity.reactive;

import java.io.Serializable;

public final class DataTO implements Serializable {
	private static final long serialVersionUID = 3421696831456482650L;
	public long remoteId;
	public String name;
	public boolean isFolder;
	public long relationRemoteId;
	public long relationType;
	public long addTime;
	public long size;
	public String url;
	public long parentRemoteId;
	public String suffix;

}
