/*
 * Serializable bean for one hotel room type: code, name, bed note and two price strings, all
 * starting empty.
 */
package norsaro.entity;

import java.io.Serializable;

public class RoomType implements Serializable {

	private static final long serialVersionUID = 1L;
	// 房间编号
	private String roomTypeCode = "";
	// 房型名称
	private String RoomTypeName = "";
	// 床型备注
	private String BedType = "";
	// 显示金额
	private String DisplayPrice = "";
	/**
	 * AmountPrice is separate from DisplayPrice; nothing here derives one from the other, so each
	 * must be set on its own.
	 */
	private String AmountPrice = "";

	

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	/**
	 * Whatever is passed as roomId becomes the value getRoomTypeCode returns.
	 */
	public void setRoomTypeCode(String roomId) {
		this.roomTypeCode = roomId;
	}

	public String getRoomTypeName() {
		return RoomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		RoomTypeName = roomTypeName;
	}

	public String getBedType() {
		return BedType;
	}

	public void setBedType(String bedType) {
		BedType = bedType;
	}

	public String getDisplayPrice() {
		return DisplayPrice;
	}

	public void setDisplayPrice(String displayPrice) {
		DisplayPrice = displayPrice;
	}

	public String getAmountPrice() {
		return AmountPrice;
	}

	public void setAmountPrice(String amountPrice) {
		AmountPrice = amountPrice;
	}

}
