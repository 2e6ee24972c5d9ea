package com.belvitra.assistant.reqdatamode;

public class ReqItem extends ReqSectionItem<RepFilingMode.ClientObj> {
	public ReqItem(int type, String text) {
		super(type, text);
	}

	public ReqItem(int type, RepFilingMode.ClientObj obj) {
		super(type, obj);
	}

	public RepFilingMode.ClientObj getClientObj() {
		return obj;
	}
}
