/*
 * Carries one ticket offer (id, name, sale price, list price and minimum count, all strings)
 * between Android components via Parcelable. writeToParcel and CREATOR.createFromParcel form a
 * pair: the five strings go out and come back in the same fixed order. A field added to one side
 * must be added at the same position on the other, or every later value lands in the wrong field.
 */
package norsaro.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门票实体bean
 */
public class Ticket implements Parcelable {

	private String ticketId = "";// 门票编号
	private String ticketName = "";// 门票名称
	private String ticketPresentPrice = "";// 现售价
	private String ticketStorePrice = "";// 门市价
	private String ticketLowestVolume = "";// 最少张数

	/**
	 * Android finds this public static field by its name CREATOR to rebuild Ticket objects; a null
	 * written for a field reads back as null, replacing the "" default.
	 */
	public static final Parcelable.Creator<Ticket> CREATOR = new Parcelable.Creator<Ticket>() {
		public Ticket createFromParcel(Parcel in) {
			Ticket ticket = new Ticket();
			ticket.ticketId = in.readString();
			ticket.ticketName = in.readString();
			ticket.ticketPresentPrice = in.readString();
			ticket.ticketStorePrice = in.readString();
			ticket.ticketLowestVolume = in.readString();
			return ticket;
		}

		public Ticket[] newArray(int size) {
			return new Ticket[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ticketId);
		dest.writeString(ticketName);
		dest.writeString(ticketPresentPrice);
		dest.writeString(ticketStorePrice);
		dest.writeString(ticketLowestVolume);
	}

	public String getTicketId() {
		return ticketId;
	}

	public void setTicketId(String ticketId) {
		this.ticketId = ticketId;
	}

	public String getTicketName() {
		return ticketName;
	}

	public void setTicketName(String ticketName) {
		this.ticketName = ticketName;
	}

	public String getTicketPresentPrice() {
		return ticketPresentPrice;
	}

	public void setTicketPresentPrice(String ticketPresentPrice) {
		this.ticketPresentPrice = ticketPresentPrice;
	}

	public String getTicketStorePrice() {
		return ticketStorePrice;
	}

	public void setTicketStorePrice(String ticketStorePrice) {
		this.ticketStorePrice = ticketStorePrice;
	}

	public String getTicketLowestVolume() {
		return ticketLowestVolume;
	}

	public void setTicketLowestVolume(String ticketLowestVolume) {
		this.ticketLowestVolume = ticketLowestVolume;
	}

}
