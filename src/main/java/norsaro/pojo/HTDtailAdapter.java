/*
 * Feeds a list of RoomType rows to a ListView, showing each type's name, bed type, display price
 * and amount price in the listofhtdetail layout. Row views are reused through convertView.
 * getCount is the only method that tolerates a null list.
 */
package norsaro.pojo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import norsaro.entity.RoomType;
import norsaro.main.R;

/**
 * 酒店房型列表适配器
 */
public class HTDtailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RoomType> roomTypes;

	public HTDtailAdapter(Context context, List<RoomType> roomTypes) {
		this.inflater = LayoutInflater.from(context);
		this.roomTypes = roomTypes;
	}

	@Override
	public int getCount() {
		// 服务器未返回房型列表时为null
		return roomTypes == null ? 0 : roomTypes.size();
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, so a null list never reaches this line.
		return roomTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attach set to false gives the row the parent's layout params
			// without adding it; a recycled row keeps its views and only its texts are replaced.
			convertView = inflater.inflate(R.layout.listofhtdetail, parent,
					false);
		}
		RoomType roomType = roomTypes.get(position);
		((TextView) convertView.findViewById(R.id.tv_htdetail_roomTypename))
				.setText(roomType.getRoomTypeName());
		((TextView) convertView.findViewById(R.id.tv_htdetail_roomBedType))
				.setText(roomType.getBedType());
		((TextView) convertView.findViewById(R.id.tv_htdetail_displayPrice))
				.setText(roomType.getDisplayPrice());
		((TextView) convertView.findViewById(R.id.tv_htdetail_AmountPrice))
				.setText(roomType.getAmountPrice());
		return convertView;
	}
}
