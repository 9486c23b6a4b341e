/*
 * Plain bean for insurance data held as four strings: count bought, type, hold time and total.
 * Each starts empty, so getters return "" rather than null until a setter runs.
 */
package norsaro.entity;

/**
 * 保险实体bean
 * 
 */
public class Assure {

	//已购买保险数量
	private String Guarantee="";
	//保险类型
	private String GuaranteeType="";
	private String HoldTime="";

	//保险总额
	private String Total="";


	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getGuarantee() {
		return Guarantee;
	}
	public void setGuarantee(String guarantee) {
		Guarantee = guarantee;
	}
	public String getGuaranteeType() {
		return GuaranteeType;
	}
	public void setGuaranteeType(String guaranteeType) {
		GuaranteeType = guaranteeType;
	}
	public String getHoldTime() {
		return HoldTime;
	}
	public void setHoldTime(String holdTime) {
		HoldTime = holdTime;
	}
}
