/*
 * Lists arrival time choices for a booking and returns the tapped one to the caller under lasttime
 * with RESULT_OK. The choices come from one of two string arrays picked by the guarantee type, and
 * a notice above the list shows the caller's hold time or collapses when there is none.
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

public class HTListTime_Ac extends Activity implements AdapterView.OnItemClickListener {

	ArrayAdapter<String> typeAdapter;
	String[] companyList;
	String time ="";
	TextView note;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htlisttime);
		
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		Intent intent = this.getIntent();
		// Both the GuaranteeType and holdtime extras must be present; a missing one makes the
		// equals calls below throw.
		String GuaranteeType = intent.getStringExtra("GuaranteeType");
		time = intent.getStringExtra("holdtime");

		if (GuaranteeType.equals("COMP")) {
			companyList = this.getResources().getStringArray(R.array.companytime);
		} else {
			companyList = this.getResources().getStringArray(R.array.time);
		}

		ListView listView = (ListView) this.findViewById(R.id.lv_htlisttime);
		note = (TextView) this.findViewById(R.id.tv_htlisttimenote);
		if(time.equals("")){
			note.setText(time);
			// An empty hold time hides the notice by giving it zero height.
			note.setHeight(0);
		}else {
			note.setText("该酒店的此房型规定: 到店时间晚于"+ time +" 需提供信用卡担保,请酌情选择");
		}
		typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, companyList);
		listView.setAdapter(typeAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String time = companyList[position];
		Intent intent = new Intent();
		intent.putExtra("lasttime", time);
		intent.setClass(this, HTOrder_Ac.class);
		// The chosen string goes back to the caller's onActivityResult; finish then closes this
		// list.
		this.setResult(RESULT_OK, intent);
		finish();
	}
}
