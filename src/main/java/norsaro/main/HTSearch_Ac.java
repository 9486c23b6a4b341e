/*
 * Runs the hotel search form: it gathers a city, an optional hotel name, check-in and check-out
 * dates and location, price and star filters, then opens HTShow_Ac with them as extras. Each
 * filter label writes a type letter and an option list into the shared static hoteli and opens
 * HotelAddrList for a result. onActivityResult then copies the chosen values from hoteli back into
 * the labels. Dates start as today and tomorrow and change through a DatePickerDialog that opens
 * when a date box gains focus. A submit only goes ahead after getInfo has set flag from the city
 * field.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.HotelInformation;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.CGsSound;
import norsaro.pojo.WebHotelAddrList;

//酒店搜索Acitivity界面
public class HTSearch_Ac extends Activity implements OnClickListener,
		OnFocusChangeListener {

	// 酒店查询条件信息
	public static HotelInformation hoteli = new HotelInformation();

	// 设置布局文件中的变量
	private EditText et_cityname, // 城市名
			et_hotelname, // 酒店名
			et_startDate, // 开始日期
			et_endDate; // 结束日期
	private ImageButton ib_send, ib_back, ib_help;
	private TextView tv_Addr, // 位置信息
			tv_Prices, // 价格信息
			tv_Star;

	// 设置跳转和时间
	private Intent intent;
	/**
	 * Held as year-month-day text without zero padding and set by setStrDate and the picker
	 * listeners; a submit sends these fields, not the text of the date boxes.
	 */
	private String startDate = "";
	private String endDate = "";

	// 设置常量
	public static final int QICHEPIAO = Menu.FIRST;
	/**
	 * Menu item ids count up from Menu.FIRST; HUOCHEPIAO is also the request code for all three
	 * filter choosers, whose result handler ignores the code.
	 */
	public static final int HUOCHEPIAO = Menu.FIRST + 1;
	public static final int JINGDIAN = Menu.FIRST + 2;
	public static final int FEIJIPIAO = Menu.FIRST + 3;

	// 提交标识
	private boolean flag = false;

	// 提供日历的工具类
	private ActivityUtil acUtil = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initAc must follow setContentView so findViewById finds the controls, and setStrDate
		// must follow initAc because it uses acUtil and the date boxes.
		super.onCreate(savedInstanceState);
		// 设置全屏
		setTitleAndFlag();
		// 设置布局
		setContentView(R.layout.htsearch);
		// 初始化
		initAc();
		// 设置默认的入住和离开日期
		setStrDate();

	}

	/**
	 * 设置标题和窗体属性
	 */
	public void setTitleAndFlag() {
		// 全屏的设置
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android only accepts a window feature request before the content view is added, which is
		// why onCreate calls this before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 功能：初始化
	 */
	public void initAc() {
		// 初始化Intent，设置目标对象
		intent = new Intent();
		// The same Intent object serves every submit; onClick overwrites its extras under fixed
		// keys each time.
		intent.setClass(this, HTShow_Ac.class);

		// 初始化日历工具
		acUtil = new ActivityUtil(this);

		// 设置变量对应的布局控件ID
		et_cityname = (EditText) findViewById(R.id.et_hotel_city); // 城市名称输入框
		et_hotelname = (EditText) findViewById(R.id.et_hotel_hotelname); // 酒店名称
		et_startDate = (EditText) findViewById(R.id.et_hotel_starttime); // 开始时间
		et_endDate = (EditText) findViewById(R.id.et_hotel_endtime); // 结束时间
		ib_back = (ImageButton) findViewById(R.id.btn_hotel_back); // 返回按钮
		ib_help = (ImageButton) findViewById(R.id.btn_hotel_help); // 帮助按钮
		new CGsSound(this, R.raw.button27);
		ib_send = (ImageButton) findViewById(R.id.btn_hotel_send); // 提交按钮
		tv_Addr = (TextView) findViewById(R.id.et_hotel_hotelname_addr); // 地理位置信息
		tv_Prices = (TextView) findViewById(R.id.et_hotel_hotelname_prices); // 价格信息
		tv_Star = (TextView) findViewById(R.id.et_hotel_hotelname_star); // 星级信息

		// 对搜索酒店界面进行的设置地理位置监听
		tv_Addr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type A marks the location choice; the typed city is stored with it, even when
				// empty.
				hoteli.SetHotelType("A");
				hoteli.SetHotelCity(et_cityname.getText().toString());
				// 访问配置信息的网络XML地址，获取酒店地理位置
				try {
					hoteli.SetArrayList(WebHotelAddrList
							.getTicketInfoOfHotelAddr());
				} catch (IOException e) {
					// All three failures give the same one-entry list holding 不限 (no limit), so
					// the chooser still has an option to pick.
					String[] ss = { "不限" };
					hoteli.SetArrayList(ss);
					// 若是网络获取异常，则显示不限
				} catch (ParserConfigurationException e) {
					String[] str = { "不限" };
					hoteli.SetArrayList(str);
				} catch (SAXException e) {
					String ss[] = { "不限" };
					hoteli.SetArrayList(ss);
				}
				Intent aIntent = new Intent();
				aIntent.setClass(HTSearch_Ac.this, HotelAddrList.class);
				// onActivityResult ignores the request code, so any non-negative value works here;
				// a negative one would stop the result callback.
				startActivityForResult(aIntent, HUOCHEPIAO);
			}
		});

		// 对搜索酒店界面进行的设置酒店价格监听
		tv_Prices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type P with a fixed price list; prices and stars need no network call.
				hoteli.SetHotelType("P");
				// 预先设置酒店价格列表
				String[] priceList = { "不限", "￥0--￥150", "￥150--￥300",
						"￥300--￥450", "￥450--￥600", "￥600以上" };
				hoteli.SetArrayList(priceList);
				Intent aIntent = new Intent();
				aIntent.setClass(HTSearch_Ac.this, HotelAddrList.class);
				startActivityForResult(aIntent, HUOCHEPIAO);
			}
		});

		// 对搜索酒店界面进行酒店星级监听
		tv_Star.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type S with a fixed star list whose first entry is the same 不限 option the other
				// filters offer.
				hoteli.SetHotelType("S");
				// 预先设置酒店星级列表
				String[] starList = { "不限", "五星级/豪华", "四星级/高档", "三星级/舒适",
						"二星级以下/经济" };
				hoteli.SetArrayList(starList);
				Intent aIntent = new Intent();
				aIntent.setClass(HTSearch_Ac.this, HotelAddrList.class);
				startActivityForResult(aIntent, HUOCHEPIAO);
			}
		});

		// 对入住时间和离开时间设置监听
		et_startDate.setOnFocusChangeListener(this);
		// Dates are picked on focus rather than on click; onFocusChange clears focus right after
		// opening the picker so the next tap fires again.
		et_endDate.setOnFocusChangeListener(this);

		// 设置按钮的监听
		ib_back.setOnClickListener(this);
		ib_help.setOnClickListener(this);
		ib_send.setOnClickListener(this);
	}

	/**
	 * 功能：设置日期
	 */
	public void setStrDate() {
		// 获取开始时间
		Calendar d = acUtil.getCalendar();
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so January comes back as 0 and is shown as 1; the picker
		// listeners add the same 1.
		month++;
		int day = d.get(Calendar.DAY_OF_MONTH);
		// Parts are joined without zero padding, so month 3 and day 5 end the string in -3-5.
		startDate = year + "-" + month + "-" + day;

		// 获取明天为结束时间
		d.add(Calendar.DAY_OF_MONTH, +1);
		// d was moved one day forward just above, and Calendar carries this across month and year
		// ends, so the last day of a month gives day 1 of the next month.
		int year2 = d.get(Calendar.YEAR);
		int month2 = d.get(Calendar.MONTH);
		month2++;
		int day2 = d.get(Calendar.DAY_OF_MONTH);
		endDate = year2 + "-" + month2 + "-" + day2;

		// 设置界面显示的时间
		et_startDate.setText(startDate);
		et_endDate.setText(endDate);
	}

	/**
	 * 功能：显示选择后的位置、价格和星级
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for any request and result code, including a cancelled chooser, so all three labels
		// are refreshed from whatever hoteli holds.
		tv_Addr.setText(hoteli.GetHotelAddr());
		tv_Prices.setText(hoteli.GetHotelPrices());
		tv_Star.setText(hoteli.GetHotelStar());
	}

	/**
	 * 功能：实现Onclick接口
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hotel_send: // 提交按钮的提交动作
			// 获取并判断信息的输入是否合理
			getInfo();
			String cityname = et_cityname.getText().toString();
			String hotelname = et_hotelname.getText().toString();
			String addr = tv_Addr.getText().toString();
			String prices = tv_Prices.getText().toString();
			String star = tv_Star.getText().toString();

			// flag was set by getInfo just above, so an empty city stops here with getInfo's
			// prompt and nothing is started.
			if (flag) {
				// 将信息通知显示界面，以便进行内容的搜索
				intent.putExtra("cityname", cityname);
				intent.putExtra("hotelname", hotelname);
				intent.putExtra("startDate", startDate);
				intent.putExtra("endDate", endDate);
				intent.putExtra("Addr", addr);
				intent.putExtra("Prices", prices);
				intent.putExtra("Star", star);
				Index_Ac.index_intent = intent;
				startActivity(intent);
			}
			break;
		case R.id.btn_hotel_back: // 返回按钮的动作
			finish();
			break;
		case R.id.btn_hotel_help: // 帮助按钮的动作
			dialog();
			break;
		}
	}

	/**
	 * 功能：获得入住时间和离开时间
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus opens a picker; the focus loss caused by clearFocus below arrives
		// with hasFocus false and is ignored.
		if (hasFocus) {
			switch (v.getId()) { // 根据对应的控件ID，设置监听事件
			case R.id.et_hotel_starttime:
				// 监听开始时间
				OnDateSetListener dateListener = new OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePickerDialog reports months zero-based, so monthOfYear + 1 keeps the
						// format setStrDate uses.
						startDate = Integer.toString(year) + "-"
								+ Integer.toString(monthOfYear + 1) + "-"
								+ Integer.toString(dayOfMonth);
						et_startDate.setText(startDate);
					}
				};

				// 获取时间
				Calendar d = acUtil.getCalendar();
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				// 显示时间选择控件
				DatePickerDialog dlg = new DatePickerDialog(this, dateListener,
						year, month, day);
				// The picker opens on the date from acUtil's calendar; the month is passed
				// unchanged because the dialog also expects it zero-based.
				dlg.show();
				// Clearing focus lets the next tap focus the box again and reopen the picker;
				// without it a second tap would do nothing.
				et_startDate.clearFocus();
				break;
			case R.id.et_hotel_endtime:
				// 监听结束时间
				OnDateSetListener dateListeners = new OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endDate = Integer.toString(year) + "-"
								+ Integer.toString(monthOfYear + 1) + "-"
								+ Integer.toString(dayOfMonth);
						et_endDate.setText(endDate);
					}
				};

				// 获取时间
				Calendar ds = acUtil.getCalendar();
				int years = ds.get(Calendar.YEAR);
				int months = ds.get(Calendar.MONTH);
				// The end picker starts one day after the calendar's day, matching the default
				// check-out from setStrDate.
				int days = ds.get(Calendar.DAY_OF_MONTH) + 1;
				// 显示时间选择控件
				DatePickerDialog dlgs = new DatePickerDialog(this,
						dateListeners, years, months, days);
				dlgs.show();
				et_endDate.clearFocus();
				break;
			}
		}
	}

	/**
	 * 功能：获得信息
	 */
	public void getInfo() {
		// 获取城市名称控件ID值
		String cityname = et_cityname.getText().toString();
		// 判断城市名称是否合理
		if (cityname == null || cityname.equals("")) {
			// 不合理，返回失败标识
			flag = false;
			// 提示信息，并获取光标
			if (cityname == null || cityname.equals("")) {
				// Only the city is checked; flag stays false until a later submit finds it
				// non-empty.
				Toast.makeText(this, "请输入入住城市", Toast.LENGTH_LONG).show();
				// Touch-mode focus is enabled before requestFocus so the box can take focus and
				// the user can type the city at once.
				et_cityname.setFocusableInTouchMode(true);
				et_cityname.requestFocus();
			}
		} else {

			// 合理，返回成功标识
			flag = true;
		}
	}

	/**
	 * 功能：创建选项菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu) {

		// 创建菜单项并指定他们的ID、组ID、排序及标题
		menu.add(0, QICHEPIAO, 0, "汽车票");
		// Order values 0 to 3 fix the menu order; all four items share group 0.
		menu.add(0, HUOCHEPIAO, 1, "火车票");
		menu.add(0, JINGDIAN, 2, "景点");
		menu.add(0, FEIJIPIAO, 3, "飞机");

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 功能：响应按钮
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		// A fresh local Intent that shadows the field, so the intent kept for submit is not
		// touched.
		Intent intent = new Intent();
		// 获取用户选择的菜单项ID
		switch (item.getItemId()) { // 根据不同的菜单项进入不同界面
		case QICHEPIAO:
			// 在Acitvity中显示汽车票查询窗口
			intent.setClass(HTSearch_Ac.this, QSearch_Ac.class);
			startActivity(intent);
			// Each menu choice starts the other search screen and then finishes this one, so
			// switching through the menu does not stack search screens.
			finish();
			break;

		case HUOCHEPIAO:
			// 在Acitvity中显示火车票查询窗口
			intent.setClass(HTSearch_Ac.this, HSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		case JINGDIAN:
			// 在Acitvity中显示景点查询窗口
			intent.setClass(HTSearch_Ac.this, JSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		case FEIJIPIAO:
			// 在Acitvity中显示飞机票查询窗口
			intent.setClass(HTSearch_Ac.this, FSearch_Ac.class);
			startActivity(intent);
			finish();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 功能：帮助信息
	 */
	protected void dialog() {

		Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("客服电话:400-0000-000");
		builder.setTitle("帮助");
		// The positive button has no listener, so pressing it only dismisses the dialog.
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}
}
