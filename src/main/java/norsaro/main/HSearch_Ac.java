/*
 * Form for a train ticket search: departure city, arrival city and date. onCreate sets the window
 * flags, then init wires the views, dialogs and listeners, and setStrDate fills in today's date.
 * Send calls getInfo, which checks both cities, sets flag and Index_Ac.strFrom, then onClick
 * starts HShow_Ac with the "from!to" string and stores the intent in Index_Ac.index_intent.
 * Focusing the date field opens a date picker whose choice is shown in the field; the query sent
 * builds only on the two cities. The options menu switches to another search screen and closes
 * this one.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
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

//添加的快速查询代码
public class HSearch_Ac extends Activity implements View.OnClickListener,
		DatePickerDialog.OnDateSetListener,View.OnFocusChangeListener {

	/**
	 * Menu ids counted up from Menu.FIRST; each has a matching case in onOptionsItemSelected.
	 */
	public static final int QICHEPIAO = Menu.FIRST;// 汽车票
	public static final int FEIJIPIAO = Menu.FIRST + 1;// 飞机票
	public static final int JINGDIAN = Menu.FIRST + 2;// 景点
	public static final int HOTEL = Menu.FIRST + 3;// 酒店

	// 出发地、目的地
	private EditText et_from;
	private EditText et_to;
	// 出发日期
	private EditText et_showDate;
	// 发送按钮，返回按钮，帮助按钮
	private ImageButton ib_send;
	private ImageButton ib_back;
	private ImageButton ib_help;

	// 创建意图对象
	private Intent intent;

	//工具类
	private ActivityUtil acUtil = null;
	/**
	 * Written by getInfo and read by onClick just after, to decide whether to launch the search.
	 */
	boolean flag = false;

	// 选择的日期
	private String strDate = "";

	// 提示框对话框
	private AlertDialog.Builder alert_from;
	private AlertDialog.Builder alert_to;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		setTitleAndFlag();
		setContentView(R.layout.hsearch);
		init();// 初始化UI组件
		// Runs after init, because it needs acUtil and et_showDate set up there.
		setStrDate();// 初始化日期
	}

	// 设置标题和全屏
	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏头部
	}


	// 初始化UI组件,并设置对应的Dialog
	public void init() {
		intent = new Intent();
		// Built once and reused on every send; each send's putExtra overwrites the previous
		// "info".
		intent.setClass(HSearch_Ac.this, HShow_Ac.class);

		et_from = (EditText) findViewById(R.id.et_hc_from);
		et_to = (EditText) findViewById(R.id.et_hc_to);
		ib_send = (ImageButton) findViewById(R.id.btn_hc_send);
		et_showDate = (EditText) findViewById(R.id.et_hc_time);
		ib_back = (ImageButton) findViewById(R.id.btn_hc_exit);
		ib_help = (ImageButton) findViewById(R.id.btn_hc_help);

		alert_from = new AlertDialog.Builder(this);
		alert_to = new AlertDialog.Builder(this);

		ib_send.setOnClickListener(HSearch_Ac.this);
		ib_back.setOnClickListener(HSearch_Ac.this);
		ib_help.setOnClickListener(HSearch_Ac.this);
		et_showDate.setOnFocusChangeListener(HSearch_Ac.this);
		
		acUtil=new ActivityUtil(this);//初始化工具类
        new CGsSound(HSearch_Ac.this,R.raw.button27);//按钮添加声音
		
		// Each builder gets its prompt and its EditText; getInfo shows the one whose field is
		// empty.
		acUtil.initDialogForSearchAc(alert_from, "请输入出发城市信息...", et_from);
		acUtil.initDialogForSearchAc(alert_to, "请输入到达城市信息...", et_to);
	}

	// 设置显示的日期
	public void setStrDate() {
		Calendar calendar=acUtil.getCalendar();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so January's 0 becomes 1.
		month++;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		strDate = year + "-" + month + "-" + day;
		et_showDate.setText(strDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hc_exit:// 退出
			finish();
			break;
		case R.id.btn_hc_send:// 发送
			// 获取用户所填写的信息作为参数，传递给HShow_Ac
			String value = getInfo();
			// flag was just set by getInfo; when it is false a prompt has been shown and nothing
			// is launched.
			if (flag) {
				intent.putExtra("info", value);

				// Stores the launched search intent in a shared static field.
				Index_Ac.index_intent = intent;
				startActivity(intent);
			}
			break;
		case R.id.btn_hc_help:// 帮助
			dialog();
			break;
		}
	}
	//点击弹出dateDialog,用户认识到点击弹出
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			//初始化当前日期
			Calendar calendar=acUtil.getCalendar();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			//显示DateDialog
			DatePickerDialog dlg = new DatePickerDialog(this,
					HSearch_Ac.this, year, month, day);
			dlg.show();
			// Dropping focus lets the next tap on the field gain focus again and reopen the
			// picker; without it later taps would not fire onFocusChange.
			et_showDate.clearFocus();
		}
	}

	// 获取用户输入信息
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		String from = et_from.getText().toString();//出发地字符串
		String to = et_to.getText().toString();//目的地字符串

		if (from == null || from.equals("") || to == null
				|| to.equals("")) {// 有一个为空
			flag = false;

			// Only one prompt appears: if both fields are empty, only the departure prompt is
			// shown.
			if (from == null || from.equals("")) {
				alert_from.show();
			} else if (to == null || to.equals("")) {
				alert_to.show();
			}
		} else {//都不为空
			flag = true;
		}
		// The query joins the cities with "!", e.g. "A" and "B" give "A!B"; it is built and stored
		// in Index_Ac.strFrom even when the check fails.
		sb.append(from + "!");
		sb.append(to );
		Index_Ac.strFrom = sb.toString();
		return sb.toString();
	}

	// 日期选择器监听
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, so 1 is added to match the format used by setStrDate.
		strDate = Integer.toString(year) + "-"
				+ (Integer.toString(monthOfYear + 1)) + "-"
				+ Integer.toString(dayOfMonth);
		et_showDate.setText(strDate);
	}

	//创建ActionBar的菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,QICHEPIAO,0,"汽车票");
		menu.add(0,FEIJIPIAO , 1, "飞机票");
		menu.add(0,JINGDIAN,2,"景点");
		menu.add(0,HOTEL,3,"酒店");
		return super.onCreateOptionsMenu(menu);
	}

	//actionBar的点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case QICHEPIAO: //汽车票
			intent.setClass(this, QSearch_Ac.class);
			startActivity(intent);
			// Finishing keeps this form off the back stack once another search screen is opened.
			finish();
			break;
		case FEIJIPIAO://飞机票
			intent.setClass(this, FSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		case JINGDIAN://景点
			intent.setClass(this, JSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		case HOTEL://酒店
			intent.setClass(this, HTSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// 弹出帮助对话框
	protected void dialog() {
		// The confirm button has a null listener, so pressing it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("客服电话:400-1234-567");
		builder.setTitle("帮助");
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}
}
