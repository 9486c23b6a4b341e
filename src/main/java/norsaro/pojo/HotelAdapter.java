/*
 * Adapts a list of maps, one per hotel, to list rows that show image, name, address and phone from
 * the keys Img, Name, Address and Tel. The list must not be null. The map values must be a
 * Drawable and Strings, or the casts in getView throw ClassCastException.
 */
package norsaro.pojo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import norsaro.main.R;

/**
 * 酒店列表适配器
 */
public class HotelAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, Object>> data;

	public HotelAdapter(Context context, List<Map<String, Object>> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when none is offered for reuse; otherwise the old row's views are
		// overwritten with this position's data.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listofhotel, parent, false);
		}
		Map<String, Object> map = data.get(position);
		((ImageView) convertView.findViewById(R.id.listhotlimg))
				.setImageDrawable((Drawable) map.get("Img"));
		((TextView) convertView.findViewById(R.id.listhoteltitle))
				.setText((String) map.get("Name"));
		((TextView) convertView.findViewById(R.id.listhoteladdress))
				.setText((String) map.get("Address"));
		((TextView) convertView.findViewById(R.id.listhoteltelephone))
				.setText((String) map.get("Tel"));
		return convertView;
	}
}
