package com.belvitra.assistant.utility;

import android.content.Context;

public class DefaultDataHttpClient {
	public static void getProvinceToSave(Context context) {
	}
}
