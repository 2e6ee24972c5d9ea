package com.belvitra.assistant.reqdatamode;

public class ReqItemDeal extends ReqSectionItem<ReqDealingClientsMode.DealingClientsData> {
	public ReqItemDeal(int type, String text) {
		super(type, text);
	}

	public ReqItemDeal(int type, ReqDealingClientsMode.DealingClientsData obj) {
		super(type, obj);
	}

	public ReqDealingClientsMode.DealingClientsData getClientObj() {
		return obj;
	}
}
