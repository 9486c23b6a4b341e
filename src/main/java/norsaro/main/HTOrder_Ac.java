/*
 * Runs the hotel room order form: it collects guest details, fetches the room's guarantee rules in
 * the background, and passes everything to the confirmation screen. onCreate reads the HotelRoom
 * extra and builds a query string from it, shows a loading dialog, and starts GetHTAssureTask.
 * getData stores its result in assures, which showData, CompareTime, the arrival-time row,
 * onActivityResult and OrderInfo all read afterwards. The arrival-time picker (request 2) and the
 * card guarantee screen (request 1) report back through onActivityResult, which rewrites the
 * guarantee row. checkInput reads that row's text to decide whether the guarantee step is done.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.Assure;
import norsaro.entity.CreditCard;
import norsaro.entity.HotelRoom;
import norsaro.entity.UserInfo;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.CheckFormat;
import norsaro.pojo.WebGetForHotelAssure;

public class HTOrder_Ac extends Activity implements View.OnClickListener {

	EditText userName;

	EditText telephoneNum;

	EditText roomNumber;

	EditText userNum;

	EditText identitycard;

	RadioButton sexman;

	TableRow Time;

	TextView tv_Time;

	TableRow htorderass;

	TextView tv_htorderass;

	Button htordernext;

	Intent intentReceive;

	Intent intentnext;

	ImageButton htorderback;

	private AlertDialog dialog;

	/**
	 * Set in init to the most recently created instance of this screen, so other code can reach it
	 * through the class.
	 */
	public static HTOrder_Ac instance = null;

	HotelRoom hotelRoom;

	CreditCard creditCard;

	/**
	 * Null until getData finishes on the background thread; showData, CompareTime,
	 * onActivityResult and OrderInfo read it without a null check.
	 */
	private Assure assures;

	private String strRequestParams = "";

	/**
	 * The three status strings are returned by getData and compared by reference in onPostExecute.
	 */
	private static final String NETWORK_ERROR = "网络异常";

	private static final String NETDATE_ERROR = "服务器后台数据异常";

	private static final String NETWORK_SUCCESS = "网络正常";

	/**
	 * Built with this activity at field initialisation; used only to create the loading dialog.
	 */
	private ActivityUtil aUtil = new ActivityUtil(this);

	public static final String URL = "http://www.hotelbooking.example/hotel/MobileHotelRTPrice.aspx";


	public void setTitleAndFlag() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags and the no-title feature are requested before setContentView, since
		// requestWindowFeature must come before content is set.
		setTitleAndFlag();
		setContentView(R.layout.htorder);
		init();
		// The dialog stays up until onPostExecute cancels it, whatever the fetch result.
		dialog = aUtil.initDialogForDetailAc(R.layout.loding);
		dialog.show();
		initRequest();
		new GetHTAssureTask().execute();
		// Prefilled from static fields on Main_Ac.
		identitycard.setText(Main_Ac.user_id);
		telephoneNum.setText(Main_Ac.user_phone);
	}

	public void init() {
		instance = this;
		intentnext = new Intent(); // 定义意图
		userName = (EditText) findViewById(R.id.et_htorderusername);
		telephoneNum = (EditText) findViewById(R.id.et_htordertelephone);
		roomNumber = (EditText) findViewById(R.id.et_htorderroomnum);
		userNum = (EditText) findViewById(R.id.et_htorderusernum);
		tv_Time = (TextView) findViewById(R.id.tv_htordertime);
		sexman = (RadioButton) findViewById(R.id.rdo_man);
		identitycard = (EditText) findViewById(R.id.et_htorderidentitycard);
		Time = (TableRow) findViewById(R.id.htordertime);
		htorderass = (TableRow) findViewById(R.id.htorderass);
		tv_htorderass = (TextView) findViewById(R.id.tv_htorderass);
		htordernext = (Button) findViewById(R.id.btn_htordernext);
		htorderback = (ImageButton) findViewById(R.id.btn_htorder_backs);
		Time.setOnClickListener(this);
		htorderass.setOnClickListener(this);
		htordernext.setOnClickListener(this);
		htorderback.setOnClickListener(this);
	}

	protected void initRequest() {
		// Only the target is set here; OrderInfo adds the extras just before starting it.
		intentnext.setClass(HTOrder_Ac.this, HTOrderConfirm_Ac.class);
		intentReceive = getIntent();
		hotelRoom = (HotelRoom) intentReceive.getSerializableExtra("hotelRoom");
		if (hotelRoom != null) {
			Log.e("TradeCode", hotelRoom.getTradeCode());
		}
		// Appended to URL by getData, giving a query of the form
		// ?TradeCode=…&HotelCode=…&RoomTypeCode=…&StartDate=…&EndDate=… from the room passed in.
		strRequestParams = "?TradeCode=" + hotelRoom.getTradeCode()
				+ "&HotelCode=" + hotelRoom.getHotelCode() + "&RoomTypeCode="
				+ hotelRoom.getRoomType().getRoomTypeCode() + "&StartDate="
				+ hotelRoom.getStartDate() + "&EndDate=" + hotelRoom.getEndDate();
	}

	// 检测个人输入信息，不为空
	private boolean checkInput() {
		// Fields are checked in screen order and the first empty one shows a toast and takes
		// focus. The result is true only when every field is filled, the guarantee row is past its
		// prompt texts, and the ID card passes CheckFormat.
		boolean chenginput = false;
		String tempuserName = userName.getText().toString();//获取姓名
		String tempidentitycard = identitycard.getText().toString();//获取身份证
		String temptelephoneNum = telephoneNum.getText().toString();//获取电话
		String temproomNumber = roomNumber.getText().toString();//获取房间数
		String tempuserNum = userNum.getText().toString();//获取入住人数
		String tempTime = tv_Time.getText().toString();//到店时间
		String temphtorderass = tv_htorderass.getText().toString();//担保信息
		boolean isIDCardValidate = false;
		if (tempuserName.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请输入入住姓名",
					Toast.LENGTH_LONG).show();
			userName.setFocusableInTouchMode(true);
			userName.requestFocus();
		} else if (tempidentitycard.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请输入身份证",
					Toast.LENGTH_LONG).show();
			identitycard.setFocusableInTouchMode(true);
			identitycard.requestFocus();
		} else if (temptelephoneNum.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请输入电话号码",
					Toast.LENGTH_LONG).show();
			telephoneNum.setFocusableInTouchMode(true);
			telephoneNum.requestFocus();
		} else if (temproomNumber.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请输入房间数",
					Toast.LENGTH_LONG).show();
			roomNumber.setFocusableInTouchMode(true);
			roomNumber.requestFocus();
		} else if (tempuserNum.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请输入入住人数", Toast.LENGTH_LONG)
					.show();
			userNum.setFocusableInTouchMode(true);
			userNum.requestFocus();
		} else if (tempTime.equals("")) {
			Toast.makeText(HTOrder_Ac.this, "请选择到店时间", Toast.LENGTH_LONG)
					.show();
		} else if (temphtorderass.equals("")
				|| temphtorderass.equals("公司担保(最晚到店不能晚于18点)") || temphtorderass.equals("信用卡担保(点击填写信息)")) {
			// These texts are set by showData and onActivityResult while a guarantee is still
			// pending, so they count as not filled in.
			Toast.makeText(HTOrder_Ac.this, "请填写担保信息", Toast.LENGTH_LONG)
					.show();

		} else {
			// The ID card format is checked only once every field is non-empty.
			isIDCardValidate = CheckFormat.IDCardValidate(tempidentitycard);
			if (!isIDCardValidate) {
				Toast.makeText(HTOrder_Ac.this, "身份证格式不正确",
						Toast.LENGTH_LONG).show();
				identitycard.setFocusableInTouchMode(true);
				identitycard.requestFocus();
			} else {
				chenginput = true;
			}
		}
		return chenginput;
	}

	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_htorder_backs : // 返回上一步
				finish();
				break;

			case R.id.htordertime :
				Intent aIntent = new Intent();
				aIntent.setClass(HTOrder_Ac.this, HTListTime_Ac.class);
				// assures is filled in by getData; until the fetch has succeeded the row only
				// repeats the network error.
				if (assures == null) {
					Toast.makeText(HTOrder_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG).show();
					break;
				}
				// The time list receives the guarantee type and hold time; its choice returns
				// through onActivityResult with request code 2.
				aIntent.putExtra("GuaranteeType", assures.getGuaranteeType());
				aIntent.putExtra("holdtime", assures.getHoldTime());
				startActivityForResult(aIntent, 2);
				break;

			case R.id.htorderass :
				// The guarantee screen opens only while a guarantee is needed; JumpAss passes the
				// current creditCard so earlier input comes back.
				if (tv_htorderass.getText().toString().trim()
						.equals("无需填写担保信息") == false) {
					JumpAss();
				}
				break;

			case R.id.btn_htordernext : // 点击进入下一步
				if (checkInput()) {
					OrderInfo();// 下一步
				}
				break;

		}
	}

	public void JumpAss() {
		Intent intentass = new Intent();
		intentass.putExtra("ToCreditCard", creditCard);
		intentass.setClass(HTOrder_Ac.this, HTAssurance_Ac.class);
		startActivityForResult(intentass, 1);
	}

	public void OrderInfo() {
		// "A-B" is split on the dash into times[0] as the earliest and times[1] as the latest
		// arrival.
		String[] times = Timeformat(tv_Time.getText().toString());
		UserInfo userInfo = new UserInfo();
		userInfo.setUserNum(userNum.getText().toString());
		userInfo.setEarlyTime(times[0]);
		userInfo.setLastTime(times[1]);
		userInfo.setRoomNumber(roomNumber.getText().toString());
		userInfo.setCodeID(identitycard.getText().toString());
		if (sexman.isChecked()) {
			userInfo.setSex("G"); // 设置性别
		} else
			userInfo.setSex("M");
		userInfo.setTelephoneNum(telephoneNum.getText().toString());// 设置电话号码
		userInfo.setUserName(userName.getText().toString());
		// The total from the fetched guarantee data replaces the room's price before the room is
		// forwarded.
		hotelRoom.setTotalPrice(assures.getTotal());
		intentnext.putExtra("userInfo", userInfo);
		intentnext.putExtra("hotelRoom", hotelRoom);
		// The card is attached only when the row does not say no guarantee is needed.
		if (tv_htorderass.getText().equals("无需填写担保信息") == false) {
			intentnext.putExtra("creditCard", creditCard); // 这里传信用卡
		}
		startActivity(intentnext);
	}

	private String[] Timeformat(String temptime) {

		String[] timeformat = temptime.split("-");

		return timeformat;
	}

	// 在这个方法下获取从担保页传回来的信用卡信息和选择的到店时间
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String timeString;
		// Only RESULT_OK is handled; a cancelled picker leaves the form as it was.
		switch (resultCode) {

			case RESULT_OK :

				if (requestCode == 1) {
					creditCard = (CreditCard) data
							.getSerializableExtra("BackCreditCard"); // 返回的对象
					// The new text also lets checkInput accept the guarantee step.
					tv_htorderass.setTextColor(0xff17c017);
					tv_htorderass.setText("信用卡担保(已经填写)");
				} else if (requestCode == 2) {
					timeString = data.getStringExtra("lasttime");
					tv_Time.setText(timeString);

					// For card guarantees, an empty time needs no guarantee; otherwise CompareTime
					// decides whether the latest arrival falls past the hold time.
					if (assures.getGuaranteeType().equals("CRED")) {
						if (timeString.equals("")) {
							tv_htorderass.setText("无需填写担保信息");
							tv_htorderass.setTextColor(Color.BLACK);
						} else if (CompareTime(timeString) == true) {
							tv_htorderass.setText("信用卡担保(点击填写信息)");
							tv_htorderass.setTextColor(Color.RED);
						} else if (CompareTime(timeString) == false) {
							tv_htorderass.setText("无需填写担保信息");
							tv_htorderass.setTextColor(Color.BLACK);
						}
					}
				}

		}
	}

	// 显示界面担保数据
	protected void showData() {
		// 最晚到时为某一个时间范围时，设置为信用卡担保 点击填写信息，为其他时间时设置为无需填写担保信息
		if (assures.getGuarantee().equals("1")) {
			// A Guarantee of "1" requires a guarantee, and the type picks the row text; other
			// types leave the text unchanged.
			if (assures.getGuaranteeType().equals("COMP")) {
				tv_htorderass.setText("公司担保(最晚到店不能晚于18点)");
			} else if (assures.getGuaranteeType().equals("CRED")) {
				if (tv_Time.getText().toString().trim().equals("")) { // 当第二步没有选择时间时主界面的TextView显示为无需填写担保信息
					tv_htorderass.setText("无需填写担保信息");
				} else if (CompareTime(tv_Time.getText().toString()) == true) {
					tv_htorderass.setText("信用卡担保(点击填写信息)");
				} else if (CompareTime(tv_Time.getText().toString()) == false) {
					tv_htorderass.setText("无需填写担保信息");
				}
			}
		} else if (assures.getGuarantee().equals("0")) {
			// Any Guarantee value other than "1" or "0" leaves the row text as it was.
			tv_htorderass.setText("无需填写担保信息");
		}
	}

	// 比较最晚到店时间与担保保留时间,比较之前先拆分最晚到店时间
	private boolean CompareTime(String gettime) {
		// Returns true when the latest arrival hour falls after the hold hour. Hours below 6 count
		// as after midnight, so they are later than any hour of 6 or more. Only hours are
		// compared, and equal hours give false.
		boolean isBig = false;
		// "22:00-次日02:00" becomes "22:00-02:00", so temptime[1] is "02:00" and tempHour is 2.
		gettime = gettime.replace("次日", "");
		String[] temptime = gettime.split("-");
		String[] tempTimes = temptime[1].split(":");
		int tempHour = Integer.parseInt(tempTimes[0]);
		// The hold time is split on a full-width colon, so "18：00" gives 18.
		String[] holdTimes = assures.getHoldTime().split("：");
		Log.e("assures.getHoldTime()", assures.getHoldTime());
		Log.e("holdTimes[0]", holdTimes[0]);
		Log.e("holdTimes[1]", holdTimes[0]);
		int tempHoodTime = Integer.parseInt(holdTimes[0]);
		// With hold hour 18: an arrival hour of 22 gives true (22 > 18), 2 gives true (after
		// midnight), and 16 gives false.
		if (tempHour >= 6 || tempHoodTime >= 6) {
			if (tempHour < 6 && tempHoodTime >= 6) {
				isBig = true;
			} else if (tempHour >= 6 && tempHoodTime < 6) {
				isBig = false;
			} else if (tempHour > tempHoodTime) {
				isBig = true;
			} else if (tempHour < tempHoodTime) {
				isBig = false;
			}
		} else if ((tempHour < 6 && tempHoodTime < 6)) {
			if (tempHour > tempHoodTime) {
				isBig = true;
			} else if (tempHour < tempHoodTime) {
				isBig = false;
			}

		}
		return isBig;
	}

	// 获取数据
	protected String getData() {

		try {
			Log.e("htorderurl", URL + strRequestParams);
			// A SAXException maps to NETDATE_ERROR and an IOException to NETWORK_ERROR; either way
			// assures keeps its earlier value.
			assures = WebGetForHotelAssure
					.getInfoforHotelAssure(URL, strRequestParams);
			Log.e("htorderassures", assures.getGuarantee());

		}
		// 判断网络
		catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e2) {
			return NETDATE_ERROR;
		} catch (IOException e3) {
			return NETWORK_ERROR;
		}
		return NETWORK_SUCCESS;
	}

	// 拉取数据
	class GetHTAssureTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs the network fetch off the UI thread; onPostExecute then runs on the UI thread.
			return getData();
		}

		@SuppressWarnings("static-access")
		protected void onPostExecute(String result) {
			// Reference equality matches because getData returns these same constant fields.
			if (result == NETWORK_ERROR) {
				Toast.makeText(HTOrder_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG)
						.show();
			} else if (result == NETDATE_ERROR) {
				Toast.makeText(HTOrder_Ac.this, NETDATE_ERROR, Toast.LENGTH_LONG)
						.show();
			} else if (result == NETWORK_SUCCESS) {
				showData();
			}
			// The loading dialog is closed after every outcome.
			dialog.cancel();
		}
	}
}
