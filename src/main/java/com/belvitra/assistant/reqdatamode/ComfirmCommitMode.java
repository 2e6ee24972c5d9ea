/*
 * Holds the fields of a confirm-and-commit request, all as plain strings: project type id, pay
 * way, received amount, contract number, invoice number, invoice amount and POS numbers. Values
 * come in through the all-fields constructor or through the setters one at a time, and they leave
 * only through the getters. No method checks or converts them.
 */
package com.belvitra.assistant.reqdatamode;

public class ComfirmCommitMode extends BaseReqMode {
	private String projectTypeId;
	private String payWay;
	private String receivedAmount;
	private String contractNo;
	private String invoiceNo;
	private String invoiceAmount;
	private String posNos;
	
	/**
	 * The no-argument constructor leaves every field null, so a caller that fills the object
	 * through setters must set each field it needs before reading it back.
	 */
	public ComfirmCommitMode(){}
	
	public ComfirmCommitMode(String projectTypeId, String payWay,
			String receivedAmount, String contractNo, String invoiceNo,
			String invoiceAmount, String posNos) {
		super();
		this.projectTypeId = projectTypeId;
		this.payWay = payWay;
		this.receivedAmount = receivedAmount;
		this.contractNo = contractNo;
		this.invoiceNo = invoiceNo;
		this.invoiceAmount = invoiceAmount;
		this.posNos = posNos;
	}

	public String getProjectTypeId() {
		return projectTypeId;
	}
	public void setProjectTypeId(String projectTypeId) {
		this.projectTypeId = projectTypeId;
	}
	public String getPayWay() {
		return payWay;
	}
	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}
	public String getReceivedAmount() {
		return receivedAmount;
	}
	public void setReceivedAmount(String receivedAmount) {
		this.receivedAmount = receivedAmount;
	}
	public String getContractNo() {
		return contractNo;
	}
	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public String getInvoiceAmount() {
		return invoiceAmount;
	}
	public void setInvoiceAmount(String invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}
	public String getPosNos() {
		return posNos;
	}
	public void setPosNos(String posNos) {
		this.posNos = posNos;
	}	
}
