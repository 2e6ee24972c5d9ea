package com.belvitra.assistant.reqdatamode;

public class ReqItemVisited extends ReqSectionItem<RepVisitingMode.VisitingObj> {
	public ReqItemVisited(int type, String text) {
		super(type, text);
	}

	public ReqItemVisited(int type, RepVisitingMode.VisitingObj obj) {
		super(type, obj);
	}

	public RepVisitingMode.VisitingObj getClientObj() {
		return obj;
	}
}
