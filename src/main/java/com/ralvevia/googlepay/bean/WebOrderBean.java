package com.ralvevia.googlepay.bean;

/**
 * Order of the web pay page: the Google order's fields and these become the page's query
 * parameters. levelType, payFrom and payType are set by channel.
 */
public class WebOrderBean extends GoogleOrderBean {
	private static final long serialVersionUID = 1L;

	private String levelType = "";
	private String cardData = "";
	private String payFrom = "";
	private String payType = "";

	public String getLevelType() {
		return levelType;
	}

	public void setLevelType(String levelType) {
		this.levelType = levelType;
	}

	public String getCardData() {
		return cardData;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public String getPayFrom() {
		return payFrom;
	}

	public void setPayFrom(String payFrom) {
		this.payFrom = payFrom;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
