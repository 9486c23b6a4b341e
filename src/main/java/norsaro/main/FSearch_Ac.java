/*
 * Flight search form: send checks the two city fields, packs from!to!date into Index_Ac.strFrom
 * and, when valid, opens FShow_Ac with it as the "info" extra. onCreate must request window
 * features, set the layout, build views in initAc and only then fill the date, since each step
 * needs the one before. A date picker updates strDate, and the options menu swaps to the other
 * search screens.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Calendar;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.CGsSound;

public class FSearch_Ac extends Activity implements DatePickerDialog.OnDateSetListener,
		View.OnClickListener, View.OnFocusChangeListener {
	private AlertDialog.Builder alert_from, alert_to;// 提示框
	private EditText et_from, et_to, et_showDate;// 出发地点，目的地点，出发时间
	private ImageButton ib_back, ib_send, ib_help;// 取消,查询，帮助
	private ActivityUtil acUtil = null;// 工具类
	private Intent intent;// 意图
	private boolean flag = false;// 条件判断标志位
	public static final int QICHEPIAO = Menu.FIRST;// 汽车票
	public static final int HUOCHEPIAO = Menu.FIRST + 1;// 火车票
	public static final int JINGDIAN = Menu.FIRST + 2;// 景点
	public static final int HOTEL = Menu.FIRST + 3;// 酒店

	/**
	 * Chosen date as year-month-day with 1-based month and no zero padding; set at start and by
	 * onDateSet.
	 */
	private String strDate="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置全屏
		setTitleAndFlag();
		// Runs after setTitleAndFlag because requestWindowFeature must come before setContentView.
		this.setContentView(R.layout.fsearch);
		// 实例化界面
		initAc();
		// Must follow initAc, which creates the acUtil and et_showDate that setStrDate uses.
		setStrDate();
	}

	public void setStrDate() {
		Calendar d = acUtil.getCalendar();
		// 获取日期
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		// Calendar months count from 0, so index 2 becomes 3 and the text reads year-3-day.
		month = month + 1;
		int day =d.get(Calendar.DATE);
		strDate = year+"-"+month+"-"+day;
		et_showDate.setText(strDate);
	}

	public void setTitleAndFlag() {
		final Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initAc() {
		intent = new Intent();
		// One intent is built here and reused; each send overwrites its "info" extra.
		intent.setClass(this, FShow_Ac.class);

		et_from = (EditText) findViewById(R.id.et_fj_from);
		et_to = (EditText) findViewById(R.id.et_fj_to);
		ib_send = (ImageButton) findViewById(R.id.btn_fj_send);
		ib_back = (ImageButton) findViewById(R.id.btn_fj_exit);
		ib_help = (ImageButton) findViewById(R.id.btn_fj_help);
		et_showDate = (EditText) findViewById(R.id.et_fj_time);
		alert_from = new AlertDialog.Builder(this);
		alert_to = new AlertDialog.Builder(this);

		// 注册监听事件
		ib_send.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ib_help.setOnClickListener(this);
		et_showDate.setOnFocusChangeListener(this);

		acUtil = new ActivityUtil(this);
		// 初始化提示音
		new CGsSound(this, R.raw.button27);
		// 初始化提示材料
		acUtil.initDialogForSearchAc(alert_from, "请输入出发城市信息...", et_from);
		// Each builder is prepared once with its prompt and field; getInfo later shows the one for
		// the first empty field.
		acUtil.initDialogForSearchAc(alert_to, "请输入到达城市信息...", et_to);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fj_exit:
			this.finish();
			break;
		case R.id.btn_fj_send:
			// 如果满足标志为true参数
			String value = getInfo();
			// getInfo runs even on invalid input and still updates Index_Ac.strFrom; only flag
			// decides whether to navigate.
			if (flag) {
				intent.putExtra("info", value);
				Index_Ac.index_intent = intent;
				this.startActivity(intent);
			}
			break;
		case R.id.btn_fj_help:
			dialog();
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.et_fj_time:
				Calendar d = acUtil.getCalendar();
				// 获取日期
				int year = d.get(Calendar.YEAR);
				// Month stays 0-based here because DatePickerDialog expects that form.
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DATE);
				DatePickerDialog dlg = new DatePickerDialog(this, this, year,
						month, day);
				dlg.show();
				// Dropping focus lets a later tap gain focus again and reopen the picker.
				et_showDate.clearFocus();
				break;
			default:
				break;
			}
		}
	}

	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		String from = et_from.getText().toString();
		String to = et_to.getText().toString();
		// 出发站点跟到达站都不为空时 数据合法
		if (from == null || from.equals("") || to == null || to.equals("")) {
			flag = false;
			if (from == null || from.equals("")) {
				alert_from.show();
			} else if (to == null || to.equals("")) {
				alert_to.show();
			}

		} else {
			flag = true;
		}
		// 拼接查询信息
		sb.append(from + "!");
		sb.append(to + "!");
		sb.append(strDate);
		Index_Ac.strFrom = sb.toString();
		return sb.toString();
	}

	// 系统菜单栏
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids come from Menu.FIRST offsets so onOptionsItemSelected can tell the items apart; the
		// last argument sets display order.
		menu.add(0, QICHEPIAO, 0, "汽车票");
		menu.add(0, HUOCHEPIAO, 1, "火车票");
		menu.add(0, JINGDIAN, 2, "景点");
		menu.add(0, HOTEL, 3, "酒店");
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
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
		case JINGDIAN:
			intent.setClass(this, JSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		case HOTEL:
			intent.setClass(this, HTSearch_Ac.class);
			this.startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// 获取日期
		Log.v("view", String.valueOf(view.getId()));
		// monthOfYear is 0-based; e.g. monthOfYear 4 and day 9 give year-5-9.
		strDate=Integer.toString(year) + "-"
				+ Integer.toString((monthOfYear + 1))+"-"+
				Integer.toString(dayOfMonth);
		et_showDate.setText(strDate);
	}

	// 警告框
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("客服电话:400-0000-000");
		builder.setTitle("帮助");
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}

}
