/*
 * Reads the reply's data as a JSON array of ChangeProjectObj. It is parsed on the first getData
 * call with non-empty data and cached for later calls.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 可关联的项目列表
 */
public class ChangeProjectMode extends BaseReqMode {
	private ArrayList<ChangeProjectObj> projects;

	public ArrayList<ChangeProjectObj> getData() {
		// Empty data leaves projects null, so this check runs again on each call. Once parsed, the
		// list is never re-read from data.
		if (!TextUtils.isEmpty(data) && projects == null) {
			projects = new ArrayList<ChangeProjectObj>(JSONObject.parseArray(data, ChangeProjectObj.class));
		}
		return projects;
	}

	public static class ChangeProjectObj {
		public String projectId;
		public String projectName;
		public String projectStatus;

		public String getProjectId() {
			return projectId;
		}

		public String getProjectName() {
			return projectName;
		}

		public String getProjectStatus() {
			return projectStatus;
		}

		@Override
		public String toString() {
			return "ChangeProjectObj [projectId=" + projectId + ", projectName=" + projectName
					+ ", projectStatus=" + projectStatus + "]";
		}
	}
}
