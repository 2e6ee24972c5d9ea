// Stand-in for the Umeng update SDK (not served): the description of a release.
package com.umeng.update;

public class UpdateResponse {
	public String version;
	public String updateLog;
	public String path;
	public String target_size;
}
