/*
 * Parses the update-check reply's data as one ForceUpdateData on the first getData call and caches
 * it. Every field, including isforce, needed and size, is kept as text, so callers must compare or
 * convert the values themselves. toString lists all five fields.
 */
package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

/**
 * 强制更新检查结果
 */
public class ForceUpdateObj extends BaseReqMode {
	private ForceUpdateData updateData;

	public ForceUpdateData getData() {
		if (!TextUtils.isEmpty(data) && updateData == null) {
			updateData = JSONObject.parseObject(data, ForceUpdateData.class);
		}
		return updateData;
	}

	public static class ForceUpdateData {
		public String isforce;
		public String needed;
		public String updateMessage;
		public String uri;
		public String size;

		public String getIsforce() {
			return isforce;
		}

		public String getNeeded() {
			return needed;
		}

		public String getUpdateMessage() {
			return updateMessage;
		}

		public String getUri() {
			return uri;
		}

		public String getSize() {
			return size;
		}

		@Override
		public String toString() {
			return "ForceUpdateData [isforce=" + isforce + ", needed=" + needed + ", updateMessage="
					+ updateMessage + ", uri=" + uri + ", size=" + size + "]";
		}
	}
}
