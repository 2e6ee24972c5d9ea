package com.belvitra.assistant.reqdatamode;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 省份列表（含各省城市）
 */
public class ProvinceMode extends BaseReqMode {
	public List<Province> getData() {
		return TextUtils.isEmpty(data) ? null : JSONObject.parseArray(data, Province.class);
	}

	public static class Province {
		public String provinceId;
		public String provinceName;
		public List<City> cities;
	}

	public static class City {
		public String cityId;
		public String cityName;
	}
}
