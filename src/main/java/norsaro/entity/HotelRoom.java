/*
 * Holds one hotel room booking as a serializable bean: hotel details, the stay dates, the chosen
 * RoomType, and the order's trade code and total price. Because it is Serializable, screens can
 * pass it as the "hotelRoom" intent extra. The booking success dialog in ActivityUtil reads its
 * hotel name and room type name. Every String field starts as "" so its getter returns "" rather
 * than null before a setter runs, while hotelImg and roomType stay null until set.
 */
package norsaro.entity;

import java.io.Serializable;

/**
 * 酒店房间实体bean
 */
public class HotelRoom implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable across builds as long as the fields match;
	 * without it Java would compute one from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	private String hotelName = "";// 酒店名称
	private String hotelCode = "";// 酒店编号
	private String hotelNote = "";// 酒店介绍
	private String hotelAddr = "";// 酒店地址
	private String telNumber = "";// 酒店电话
	private String startDate = "";// 入住日期
	private String endDate = "";// 离店日期
	private byte[] hotelImg;// 酒店图片
	private RoomType roomType;// 房型
	private String tradeCode = "";// 交易码
	private String totalPrice = "";// 总价

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelCode() {
		return hotelCode;
	}

	public void setHotelCode(String hotelCode) {
		this.hotelCode = hotelCode;
	}

	public String getHotelNote() {
		return hotelNote;
	}

	public void setHotelNote(String hotelNote) {
		this.hotelNote = hotelNote;
	}

	public String getHotelAddr() {
		return hotelAddr;
	}

	public void setHotelAddr(String hotelAddr) {
		this.hotelAddr = hotelAddr;
	}

	public String getTelNumber() {
		return telNumber;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public byte[] getHotelImg() {
		return hotelImg;
	}

	public void setHotelImg(byte[] hotelImg) {
		this.hotelImg = hotelImg;
	}

	public RoomType getRoomType() {
		return roomType;
	}

	public void setRoomType(RoomType roomType) {
		this.roomType = roomType;
	}

	public String getTradeCode() {
		return tradeCode;
	}

	public void setTradeCode(String tradeCode) {
		this.tradeCode = tradeCode;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

}
