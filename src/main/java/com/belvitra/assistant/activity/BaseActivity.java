package com.belvitra.assistant.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belvitra.assistant.utility.GlobalData;

/**
 * Base activity that can block the back key and carries the GlobalData session fields across
 * activity recreation.
 */
public class BaseActivity extends Activity {
	boolean isBackButtonEnable=true; 
	protected boolean isInScale(float x, float y) {
		return false;
	}
	
	void disableBackButton(){
		isBackButtonEnable=false;
	}
	
	void enableBackButton(){
		isBackButtonEnable=true;
	}
	
	boolean isBackButtonEnabled(){
		return isBackButtonEnable;
	}
	
	@Override 
	public void onBackPressed() {  
		// While disabled, back presses are dropped and the activity stays open.
		if(isBackButtonEnable){
			super.onBackPressed();
		}
	}  
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		  // Stores the GlobalData fields so onRestoreInstanceState can put them back after the
		  // system recreates the activity.
		  super.onSaveInstanceState(outState);
		  outState.putString("token", GlobalData.token);
		  outState.putString("account", GlobalData.account);
		  outState.putString("housesId", GlobalData.housesId);
		  outState.putString("housesName", GlobalData.housesName);
		  outState.putIntArray("num", GlobalData.num);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		GlobalData.token = savedInstanceState.getString("token");
		GlobalData.account = savedInstanceState.getString("account");
		GlobalData.housesId = savedInstanceState.getString("housesId");
		GlobalData.housesName = savedInstanceState.getString("housesName");
		GlobalData.num = savedInstanceState.getIntArray("num");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
