/*
 * Serializable bean holding hotel search criteria: type, area, price band, star rating, date, city
 * and a string array. Getters and setters are paired, and each setter returns the value it stored.
 */
package norsaro.entity;

import java.io.Serializable;

/**
 * 酒店实体bean
 * 
 */
public class HotelInformation implements Serializable {

	private String strHotelType="";
	/**
	 * Area, price and star start as "不限" while type, date and city start empty, so a fresh
	 * instance carries that value for those three filters.
	 */
	private String strHotelAddr="不限";
	private String strHotelPrices="不限";
	private String strHotelStar="不限";
	private String strHotelDate="";
	private String strHotelCity="";
	/**
	 * Null until SetArrayList runs; the setter keeps the caller's array itself, so later changes
	 * to it show through GetArrayList.
	 */
	private String[] arrayList;
	 
	
	public String GetHotelType(){
		return strHotelType;
	}
	public String SetHotelType(String hoteltype){
		this.strHotelType=hoteltype;
		return hoteltype;
	}
	public String GetHotelAddr(){
		return strHotelAddr;
	}
	public String SetHotelAddr(String hoteladdr){
		this.strHotelAddr=hoteladdr;
		return hoteladdr;
	}
	public String GetHotelPrices(){
		return strHotelPrices;
	}
	public String SetHotelPrices(String hotelprices){
		this.strHotelPrices=hotelprices;
		return hotelprices;
	}
	public String GetHotelStar(){
		return strHotelStar;
	}
	public String SetHotelStar(String hotelstar){
		this.strHotelStar=hotelstar;
		return hotelstar;
	}
	public String GetHotelDate(){
		return strHotelDate;
	}
	public String SetHotelDate(String hoteldate){
		this.strHotelDate=hoteldate;
		return hoteldate;
	}
	public String[] GetArrayList(){
		return arrayList;
	}
	public String[] SetArrayList(String[] array){
		this.arrayList=array;
		return array;
	}
	public String GetHotelCity(){
		return strHotelCity;
	}
	public String SetHotelCity(String hotelcity){
		this.strHotelCity=hotelcity;
		return hotelcity;
	}
	
}
