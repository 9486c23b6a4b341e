/*
 * Shows a fixed list of strings and returns the tapped one to the calling activity as the extra
 * "lasttime" with RESULT_OK, then closes. The caller only receives the value if it started this
 * screen for a result.
 */
package norsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class HotelList extends Activity implements AdapterView.OnItemClickListener{
	ArrayAdapter<String> typeAdapter; //适配器
    TextView note;
	String[] companyList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htlisttime);
		init();
	}
	private void init(){
		//1. 准备列表数据
		companyList="a,s,a,s,a,s,as,as,sa,sa,s,ad,a".split(",");
		//2. 创建适配器
		//context：用于指定context对象;
		//objects：指反映ArrayAdapter上下文的数组.
		ListView lv = ((ListView)findViewById(R.id.lv_htlisttime));
		note=((TextView)findViewById(R.id.tv_htlisttimenote));
		
		typeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,companyList);
		//3.向布局中添加适配器
		lv.setAdapter(typeAdapter);
		lv.setOnItemClickListener(this);
		
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes companyList, because the adapter below is built over that array.
		String time=companyList[position]	;
		Intent in=new Intent();
        in.putExtra("lasttime", time);
		in.setClass(this, HTOrder_Ac.class);
		// The result must be set before finish() so the caller's onActivityResult receives it.
		this.setResult( RESULT_OK, in);
		finish();
		
		
	}

}
