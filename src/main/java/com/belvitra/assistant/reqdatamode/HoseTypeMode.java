package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

/**
 * 项目的房源类型
 */
public class HoseTypeMode extends BaseReqMode {
	private ContentPage<HouseType> page;

	public ContentPage<HouseType> getData() {
		if (!TextUtils.isEmpty(data) && page == null) {
			page = JSONObject.parseObject(data, new TypeReference<ContentPage<HouseType>>() {});
		}
		return page;
	}

	public static class HouseType {
		public String projectName;
		public String projectTypeId;

		public String getProjectName() {
			return projectName;
		}

		public String getProjectTypeId() {
			return projectTypeId;
		}

		@Override
		public String toString() {
			return projectName;
		}
	}
}
