/*
 * Serializable bean for a payment card: issuer, number, expiry, password and holder name, each a
 * string that starts empty.
 */
package norsaro.entity;

import java.io.Serializable;

public class CreditCard implements Serializable {

	/**
	 * Fixed version id, so deserialization does not rely on a computed default id.
	 */
	private static final long serialVersionUID = 1L;
	private String company = "";
	private String cardnum = "";
	private String effecttime = "";
	private String password = "";
	private String cardusername = "";
	
	/**
	 * Expiry year and month are stored apart from effecttime; no method here keeps the three in
	 * step, so callers must set whichever they later read.
	 */
	private String effectYear = "";
	private String effectMonth = "";

	public String getCardusername() {
		return cardusername;
	}
	public void setCardusername(String cardusername) {
		this.cardusername = cardusername;
	}
	public String getEffectYear() {
		return effectYear;
	}
	public void setEffectYear(String effectYear) {
		this.effectYear = effectYear;
	}
	public String getEffectMonth() {
		return effectMonth;
	}
	public void setEffectMonth(String effectMonth) {
		this.effectMonth = effectMonth;
	}
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	public String getCardnum() {
		return cardnum;
	}
	public void setCardnum(String cardnum) {
		this.cardnum = cardnum;
	}
	public String getEffecttime() {
		return effecttime;
	}
	public void setEffecttime(String effecttime) {
		this.effecttime = effecttime;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	
}
