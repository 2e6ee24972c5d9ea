// Stand-in for the Baidu push SDK (not served): the Application base class it has apps extend.
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
