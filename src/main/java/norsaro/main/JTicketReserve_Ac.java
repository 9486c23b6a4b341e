/*
 * A reservation form for one ticket. It reads the ticket and count passed by the orders screen,
 * shows totals and a default travel date, and prefills the ID and phone from Main_Ac static
 * fields. Focusing the date field opens a DatePickerDialog whose choice is stored in strDate, the
 * date that gets sent. Send validates the inputs, shows a loading dialog and runs an AsyncTask.
 * The task issues a GET request in the background, then maps the one-line reply code to a toast or
 * a result dialog on the UI thread.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import norsaro.entity.Ticket;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.PojoUtil;

/**
 * @see 门票订单提交页面
 */
public class JTicketReserve_Ac extends Activity implements OnClickListener,
		DatePickerDialog.OnDateSetListener, OnFocusChangeListener {
	// 服务器地址
	private static final String URL = "http://www.ticketsite.example/scenery/MobileTravelBooking.aspx";

	private EditText et_date, et_PIN, et_phone;
	private TextView tv_title, tv_ticketnumber, tv_totleprice, tv_save;
	private ImageButton ib_back, btn_send;

	/**
	 * The date sent with the order; only setStrDate and onDateSet set it, so text typed into
	 * et_date is never sent.
	 */
	private String strDate;// 出游日期
	private String strTicektId, count;// 门票ID，张数
	private AlertDialog dlgresult, dlgloading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.jticketreserver);
		initView();
		// initView must run first so these fields are not null; the values come from static fields
		// of Main_Ac.
		et_PIN.setText(Main_Ac.user_id);// 得到证件编号
		et_phone.setText(Main_Ac.user_phone);
		getDataAndInitParams();
		// 监听
		btn_send.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		et_date.setOnFocusChangeListener(this);
	}

	/** 设置 标题、沉浸式 */
	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 初始化控件 */
	private void initView() {
		btn_send = (ImageButton) findViewById(R.id.btn_ticketreserve_send);
		ib_back = (ImageButton) findViewById(R.id.btn_jticketreserver_back);

		et_PIN = (EditText) findViewById(R.id.et_jticketreserver_id);
		et_date = (EditText) findViewById(R.id.et_jticketreserver_date);
		et_phone = (EditText) findViewById(R.id.et_jticketreserver_phone);

		tv_title = (TextView) findViewById(R.id.tv_jticketreserver_title);
		tv_ticketnumber = (TextView) findViewById(R.id.tv_jticketreserver_ticketnumber);
		tv_totleprice = (TextView) findViewById(R.id.tv_jticketreserver_totalprice);
		tv_save = (TextView) findViewById(R.id.tv_jticketreserver_save);

		dlgresult = new ActivityUtil(this).dialogForJTicketSubmitOrder();
		dlgloading = new ActivityUtil(this)
				.initDialogForDetailAc(R.layout.orderloading);
	}

	/** 得到传递过来的数据 、初始化显示参数 */
	private void getDataAndInitParams() {
		Intent intent = getIntent();
		// Reads the Bundle wrapped by JTicketOrders_Ac under "Ticket", then the ticket inside it
		// under the same key.
		Ticket ticket = ((Bundle) intent.getParcelableExtra("Ticket")).getParcelable(
				"Ticket");
		count = intent.getStringExtra("Num");
		strTicektId = ticket.getTicketId().trim();
		// 出游日期
		setStrDate();

		// Num is the count typed on the previous screen; parseInt throws if it is not a whole
		// number.
		int tNum = Integer.parseInt(count);
		double presentPrice = Double.parseDouble(ticket.getTicketPresentPrice());
		double storePrice = Double.parseDouble(ticket.getTicketStorePrice());
		// 初始化参数
		tv_title.setText(ticket.getTicketName());
		tv_ticketnumber.setText("票务张数：" + count + "张");
		// Totals are rounded to two decimals through cents: 3 tickets at 42.5 give 127.5, and with
		// a list price of 50 the saving is 7.5 * 3 = 22.5.
		tv_totleprice.setText("共计：￥" + Math.round(tNum * presentPrice * 100) / 100.0);
		tv_save.setText("节省：￥" + Math.round((storePrice - presentPrice) * tNum * 100) / 100.0);

	}

	/** 获取日期函数 */
	public void setStrDate() {

		Calendar d = new ActivityUtil(this).getCalendar();
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so index 2 becomes 3; the parts are not zero-padded,
		// giving the form year-3-5.
		month += 1;
		int day = d.get(Calendar.DAY_OF_MONTH);
		strDate = new StringBuilder().append(year).append("-").append(month)
				.append("-").append(day).toString();
		et_date.setText(strDate);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ticketreserve_send:
			String strPIN = et_PIN.getText().toString();
			// The ID number must be exactly 18 characters, and only its length is checked; the
			// phone only needs to be non-empty.
			if (strPIN.length() != 18) {
				Toast.makeText(this, "您输入的身份证号码长度不对!", Toast.LENGTH_LONG).show();
			} else if (et_phone.getText().toString().equals("")) {
				Toast.makeText(this, "您输入的手机号码!", Toast.LENGTH_LONG).show();
			} else {
				dlgloading.show();
				// The network call runs off the UI thread, and the loading dialog stays up until
				// onPostExecute cancels it.
				new GetJOrderSubsumtTask().execute();
			}
			break;
		case R.id.btn_jticketreserver_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @see 得到网络信息
	 * @param strUrl
	 *            服务器地址
	 * @return 返回得到的数据
	 */
	private String getNetInfo(String strUrl) {
		// Builds a GET query with each value URL-encoded, so spaces or non-ASCII text in the phone
		// or ID survive the query string.
		String value = strUrl;
		value += "?Phone=" + encodeParam(et_phone.getText().toString());
		value += "&Volume=" + encodeParam(count);
		value += "&nId=" + encodeParam(strTicektId);
		value += "&TravelDate=" + encodeParam(strDate);
		value += "&CodeID=" + encodeParam(et_PIN.getText().toString());
		Log.v("===!!", strUrl);
		InputStream is;
		try {
			is = PojoUtil.getNetStream(value);
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Only the first line of the reply is kept as the status code; an empty reply yields
			// null.
			value = br.readLine();
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException becomes null, which onPostExecute reports as a network problem.
			value = null;
		}
		Log.v("====", "" + value);
		return value;
	}

	private static String encodeParam(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run; the exception is rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so 1 is added to match the format built by setStrDate.
		strDate = new StringBuilder().append(Integer.toString(year)).append("-")
				.append(Integer.toString(monthOfYear + 1)).append("-")
				.append(Integer.toString(dayOfMonth)).toString();
		et_date.setText(strDate);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus opens the picker; clearing focus before showing it lets the next tap
		// on the field gain focus again and reopen the picker.
		if (!hasFocus) return;
		// The picker starts on the current date, and the zero-based month is passed as is because
		// DatePickerDialog expects it that way.
		Calendar d = Calendar.getInstance(Locale.CHINA);
		Date myDate = new Date();
		d.setTime(myDate);
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		int day = d.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dlg = new DatePickerDialog(this, this, year, month,
				day);
		et_date.clearFocus();
		dlg.show();

	}

	/** 异步提交订单任务类 */
	class GetJOrderSubsumtTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs on a background thread; the fields read inside getNetInfo were filled before
			// execute was called.
			return getNetInfo(URL);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread, so closing the dialog and showing toasts are allowed here.
			// Reply "2" shows the result dialog built in initView, "0" and "1" get specific
			// toasts, and anything else gets a generic one.
			dlgloading.cancel();
			if (result == null) { // 网络错误或空回复
				Toast.makeText(JTicketReserve_Ac.this, "网络异常", Toast.LENGTH_LONG).show();
			} else if (result.equals("0")) {
				Toast.makeText(JTicketReserve_Ac.this, "参数 有空值", Toast.LENGTH_LONG).show();
			} else if (result.equals("1")) {
				Toast.makeText(JTicketReserve_Ac.this, "是没有找到票的信息", Toast.LENGTH_LONG).show();
			} else if (result.equals("2")) {
				dlgresult.show();
			} else {
				Toast.makeText(JTicketReserve_Ac.this, "其他", Toast.LENGTH_LONG).show();
			}
		}
	}
}
