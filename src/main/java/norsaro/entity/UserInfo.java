/*
 * Serializable bean for a guest's booking details: name, sex, phone, room number, ID document
 * number, stay length, user ID, email and latest check-in date. Each field is a string starting
 * empty, so getters return "" rather than null until a setter stores something else.
 */
package norsaro.entity;

import java.io.Serializable;

/**
 * 用户实体bean
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed version id, so serialized instances do not depend on a computed default id.
	 */
	private static final long serialVersionUID = 1L;
	private String userName = "";// 用户名称
	private String sex = "";// 性别
	private String telephoneNum = "";// 电话号码
	private String roomNumber = "";// 房间号
	private String userNum = "";// 证件号码
	/**
	 * Stay length is free text; no unit or format is checked here.
	 */
	private String lastTime = "";// 住多久时间
	private String CodeID = "";// 用户ID
	private String Email = "";// email
	private String earlyTime = "";// 提交最迟入住日期

	public String getEarlyTime() {
		return earlyTime;
	}

	public void setEarlyTime(String earlyTime) {
		this.earlyTime = earlyTime;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getCodeID() {
		return CodeID;
	}

	public void setCodeID(String codeID) {
		CodeID = codeID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTelephoneNum() {
		return telephoneNum;
	}

	public void setTelephoneNum(String telephoneNum) {
		this.telephoneNum = telephoneNum;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getUserNum() {
		return userNum;
	}

	public void setUserNum(String userNum) {
		this.userNum = userNum;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

}
