package com.belvitra.assistant.utility;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belvitra.assistant.activity.MyApplication;
import com.belvitra.assistant.api.ApiRequestClient;
import com.belvitra.assistant.api.BaseTextResponserHandle;
import com.belvitra.assistant.api.ITextResponseListener;
import com.belvitra.assistant.reqdatamode.ProvinceMode;

import java.util.List;

/**
 * 启动时获取的基础数据
 */
public class DefaultDataHttpClient extends ApiRequestClient {
	/** 获取省市列表，替换数据库中原有的省市 */
	public static void getProvinceToSave(Context context) {
		get(context, HttpUtil.REMOTE_HOST + HttpUtil.GET_PROVINCE_LIST_URL, null,
				new BaseTextResponserHandle(new ITextResponseListener() {
					@Override
					public void onSuccess(String apiUrl, int statusCode, String responseString) {
						if (TextUtils.isEmpty(responseString) || !responseString.startsWith("{")) {
							return;
						}
						ProvinceMode resp = JSONObject.parseObject(responseString, ProvinceMode.class);
						List<ProvinceMode.Province> provinces = resp.getData();
						if (resp.isOk() && provinces != null) {
							MyApplication.getInstance().getDBBaseHelp().saveProvinces(provinces);
						}
					}

					@Override
					public void onFailure(String apiUrl, int statusCode, String responseString) {
						MyLog.d("获取省列表失败：" + statusCode);
					}
				}));
	}
}
