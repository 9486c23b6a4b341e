/*
 * Serializable bean carrying one bus ticket order: company and trip codes, route, fee, departure
 * date and time, ticket count, vehicle type, and the ordering user's code, password, name and
 * phone. Every field is a string read and written through paired Get/Set methods, and each setter
 * returns the value it was given, so a caller can store and use it in one expression.
 */
package norsaro.entity;

import java.io.Serializable;

/**
 * 汽车订单实体bean
 * 
 */
public class BusOrder implements Serializable {

	private String strCompanyCode="";//公司代号
	private String strBusCode="";//班次代号
	private String strFromAddr="";//出发地点
	private String strToAddr="";//目的地点
	private String strFee="";//汽车票价
	private String strStartDate="";//出发日期
	private String strStartTime="";//出发时间
	/**
	 * Ticket count is kept as text and defaults to "0" rather than "", so it reads as zero before
	 * SetNumber runs.
	 */
	private String nNumber="0";//订票数量
	private String strModel="";//车辆类型
	private String strUserCode="";//用户代号
	private String strUserPWD="";//用户密码
	private String strUserName="";//用户名
	private String strUserPhone="";//用户电话
	
	public String GetCompanyCode()
	{
		return strCompanyCode;
	}
	/**
	 * Setters return their argument, not the previous value; e.g. SetFee("30") stores "30" and
	 * returns "30".
	 */
	public String SetCompanyCode(String companycode)
	{
		this.strCompanyCode=companycode;
		return companycode;
	}
	public String GetBusCode()
	{
		return strBusCode;
	}
	public String SetBusCode(String buscode)
	{
		this.strBusCode=buscode;
		return buscode;
	}
	public String GetFromAddr()
	{
		return strFromAddr;
	}
	public String SetFromAddr(String fromaddr)
	{
		this.strFromAddr=fromaddr;
		return fromaddr;
	}
	public String GetToAddr()
	{
		return strToAddr;
	}
	public String SetToAddr(String toaddr)
	{
		this.strToAddr=toaddr;
		return toaddr;
	}
	public String GetFee()
	{
		return strFee;
	}
	public String SetFee(String fee)
	{
		this.strFee=fee;
		return fee;
	}
	public String GetStartDate()
	{
		return strStartDate;
	}
	public String SetStartDate(String startdate)
	{
		this.strStartDate=startdate;
		return startdate;
	}
	public String GetStartTime()
	{
		return strStartTime;
	}
	public String SetStartTime(String starttime)
	{
		this.strStartTime=starttime;
		return starttime;
	}
	public String GetNumber()
	{
		return nNumber;
	}
	/**
	 * Any string is accepted; nothing here checks that the count is numeric or positive.
	 */
	public String SetNumber(String number)
	{
		this.nNumber=number;
		return number;
	}
	public String GetModel()
	{
		return strModel;
	}
	public String SetModel(String model)
	{
		this.strModel=model;
		return model;
	}
	public String GetUserCode()
	{
		return strUserCode;
	}
	public String SetUserCode(String usercode)
	{
		this.strUserCode=usercode;
		return usercode;
	}
	public String GetUserPWD()
	{
		return strUserPWD;
	}
	public String SetUserPWD(String userpwd)
	{
		this.strUserPWD=userpwd;
		return userpwd;
	}
	public String GetUserName()
	{
		return strUserName;
	}
	public String SetUserName(String username)
	{
		this.strUserName=username;
		return username;
	}
	public String GetUserPhone()
	{
		return strUserPhone;
	}
	public String SetUserPhone(String userphone)
	{
		this.strUserPhone=userphone;
		return userphone;
	}
	
}
