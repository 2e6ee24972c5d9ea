package com.belvitra.assistant.reqdatamode;

/**
 * 上传文件的结果，data为文件id
 */
public class RepUpMode extends BaseReqMode {
	public String getData() {
		return data;
	}
}
