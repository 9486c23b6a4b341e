/*
 * Lists the choices held in HTSearch_Ac.hoteli and writes the tapped one back into hoteli, then
 * closes. The hotel type decides both the prompt and where the choice goes: "A" for address, "P"
 * for price and "S" for star rating. The caller reads the choice from hoteli, because no activity
 * result is set.
 */
package norsaro.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class HotelAddrList extends Activity implements AdapterView.OnItemClickListener{
	ArrayAdapter<String> typeAdapter; //适配器
    TextView note;
	String[] companyList;
	String time="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htlisttime);
		init();
	}
	private void init(){
		//1. 取出酒店筛选数据
		companyList= HTSearch_Ac.hoteli.GetArrayList()	;
		//2. 创建适配器
		//context：用于指定context对象;
		//objects：指反映ArrayAdapter上下文的数组.
		ListView lv = ((ListView)findViewById(R.id.lv_htlisttime));
		note=((TextView)findViewById(R.id.tv_htlisttimenote));
		// If the type is none of "A", "P" or "S", the note keeps whatever text the layout gives
		// it.
		if(HTSearch_Ac.hoteli.GetHotelType().equals("A"))
		{
			note.setText("请选择酒店位置");
		}
		else if(HTSearch_Ac.hoteli.GetHotelType().equals("P"))
		{
			note.setText("请选择酒店价格");
		}
		else if(HTSearch_Ac.hoteli.GetHotelType().equals("S"))
		{
			note.setText("请选择酒店星级");
		}
		// The adapter is built over companyList in its own order, so a list position is also an
		// index into that array.
		typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,companyList);
		//3.向布局中添加适配器
		lv.setAdapter(typeAdapter);
		lv.setOnItemClickListener(this);
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes companyList directly, which is valid because the adapter is backed
		// by that same array.
		String time=companyList[position]	;
		// This repeats the type check from init, so the value lands in the field that matches the
		// prompt. For any other type nothing is stored, but the screen still closes.
		if(HTSearch_Ac.hoteli.GetHotelType().equals("A"))
		{
			HTSearch_Ac.hoteli.SetHotelAddr(time);
		}
		else if(HTSearch_Ac.hoteli.GetHotelType().equals("P"))
		{
			HTSearch_Ac.hoteli.SetHotelPrices(time);
		}
		else if(HTSearch_Ac.hoteli.GetHotelType().equals("S"))
		{
			HTSearch_Ac.hoteli.SetHotelStar(time);
		}
		finish();
		
		
	}

}
