package com.belvitra.assistant.reqdatamode;

public class ReqItemConfirm extends ReqSectionItem<ReqWaitComfirmClientMode.WaitClientItem> {
	public ReqItemConfirm(int type, String text) {
		super(type, text);
	}

	public ReqItemConfirm(int type, ReqWaitComfirmClientMode.WaitClientItem obj) {
		super(type, obj);
	}

	public ReqWaitComfirmClientMode.WaitClientItem getWaitClientItem() {
		return obj;
	}
}
