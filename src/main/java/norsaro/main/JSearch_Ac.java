/*
 * A search screen that reads a spot name and a city name and passes them to JListShow_Ac as the
 * extras "travelName" and "cityName". The help button shows a dialog. The options menu switches to
 * one of four other search screens and closes this one. Full-screen and no-title window settings
 * are applied before the layout is set.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import norsaro.pojo.CGsSound;

/**
 * @see 门票搜索界面
 *
 */
public class JSearch_Ac extends Activity implements
		android.view.View.OnClickListener {

	private EditText et_jd, et_city;
	private ImageButton btn_send, btn_back, btn_help;
	/**
	 * Built once in InitActivity and reused for every search, so each send overwrites the same two
	 * extras before starting the list screen.
	 */
	private Intent intent = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window flags and the no-title feature are set before setContentView, because
		// requestWindowFeature must be called before content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jsearch);

		// Must run before the listeners are attached, since it looks up the buttons; otherwise the
		// setOnClickListener calls would hit null fields.
		InitActivity();

		btn_send.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_help.setOnClickListener(this);
	}

	/*
	 * 初始化控件
	 */
	public void InitActivity() {
		this.intent = new Intent();
		intent.setClass(JSearch_Ac.this, JListShow_Ac.class);

		et_jd = (EditText) findViewById(R.id.search_et_jd);
		et_city = (EditText) findViewById(R.id.search_et_city);
		btn_send = (ImageButton) findViewById(R.id.btn_jd_send);
		btn_back = (ImageButton) findViewById(R.id.btn_jd_exit);
		btn_help = (ImageButton) findViewById(R.id.btn_jd_help);
		
		new CGsSound(this, R.raw.button27);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_jd_send:
			String travelName = et_jd.getText().toString();
			String cityName = et_city.getText().toString();
			// The search is blocked only when both fields are empty; a spot name alone or a city
			// alone goes through, with the other extra sent as an empty string.
			if (travelName.equals("") && cityName.equals("")) {
				Toast.makeText(this, "请输入查询条件", Toast.LENGTH_LONG).show();
				et_jd.setFocusableInTouchMode(true);
				et_jd.requestFocus();
				return;
			}
			intent.putExtra("travelName", travelName);// 把数据写入到Intent
			intent.putExtra("cityName", cityName);// 把数据写入到Intent
			startActivity(intent);
			break;
		case R.id.btn_jd_help:
			dialog();
			break;
		case R.id.btn_jd_exit:			
			finish();
			break;
		default :			
			break;

		}
	}

	/**
	 * 菜单
	 */
	 public final static int QICHEPIAO = 1, HUOCHEPIAO = 2, FEIJIPIAO = 3,
	 	HOTEL = 4;
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Item ids are the constants checked in onOptionsItemSelected; the fourth argument sets
		// display order 0 to 3.
		menu.add(Menu.NONE, QICHEPIAO, Menu.NONE, "汽车票");
		menu.add(Menu.NONE, HUOCHEPIAO, 1, "火车票");
		menu.add(Menu.NONE, FEIJIPIAO, 2, "飞机票");
		menu.add(Menu.NONE, HOTEL, 3, "酒店");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local Intent is separate from the search field, so menu navigation never carries
		// travelName or cityName. Each branch finishes this screen after starting the chosen one;
		// an unknown id only reaches super.
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case QICHEPIAO:
			intent.setClass(this, QSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		case HUOCHEPIAO:
			intent.setClass(this, HSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		case FEIJIPIAO:
			intent.setClass(this, FSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		case HOTEL:
			intent.setClass(this, HTSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * 帮助 按钮弹出的对话框（服务热线号码）
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(JSearch_Ac.this);
		builder.setMessage("客服电话:400-0000-000");
		builder.setTitle("帮助");
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}
}
