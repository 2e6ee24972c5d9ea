package com.belvitra.assistant.uibean;

/**
 * 成交列表（旧版适配器）的一行
 */
public class DealingCustomer {
	public Customer customer;

	public static class Customer {
		public String id;
		public String customerId;
		public String name;
		public String phone;
		public long date;
	}
}
