/*
 * Plain holder for one card payment answer. Each of its fifteen String fields has a setter, and
 * some also have a getter. There is no parsing, checking or derived state, so codes and amounts
 * stay as text.
 */
package com.jalbetra.entity;

/**
 * The fields of a card payment answer, each kept as the text of its tag. Tags that were absent or
 * empty leave their field null.
 */
public class CardPaymentResponse {
	/**
	 * The fields are package-private, so classes in com.jalbetra.entity can read them directly,
	 * including those that have no getter.
	 */
	String transactionId, reference, aquirerCode, statusName, authCode, payRequestId,
			transactionStatusCode, transactionStatusDescription, resultCode, resultDescription,
			currency, amount, riskIndicator, paymentMethod, paymentDetails;

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public void setAquirerCode(String aquirerCode) {
		this.aquirerCode = aquirerCode;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getPayRequestId() {
		return payRequestId;
	}

	public void setPayRequestId(String payRequestId) {
		this.payRequestId = payRequestId;
	}

	public String getTransactionStatusCode() {
		return transactionStatusCode;
	}

	public void setTransactionStatusCode(String transactionStatusCode) {
		this.transactionStatusCode = transactionStatusCode;
	}

	public void setTransactionStatusDescription(String transactionStatusDescription) {
		this.transactionStatusDescription = transactionStatusDescription;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDescription() {
		return resultDescription;
	}

	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getAmount() {
		return amount;
	}

	/**
	 * amount is kept as text, so "100.00" and "100" are different strings. Comparing amounts by
	 * value needs parsing first.
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRiskIndicator() {
		return riskIndicator;
	}

	public void setRiskIndicator(String riskIndicator) {
		this.riskIndicator = riskIndicator;
	}

	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public void setPaymentDetails(String paymentDetails) {
		this.paymentDetails = paymentDetails;
	}
}
