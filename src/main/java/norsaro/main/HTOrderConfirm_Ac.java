/*
 * Shows a booking summary built from the UserInfo, HotelRoom and CreditCard in the launching
 * intent, and submits the booking when the complete button is tapped. initRequest fills the views
 * and builds the query string once. GetHTOrderConfirmTask sends that string through
 * SubmitOrderToWeb on a background thread. The server's reply, kept in the result field, picks the
 * success or failure dialog in showData, while network and parse failures become toasts.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.CreditCard;
import norsaro.entity.HotelRoom;
import norsaro.entity.UserInfo;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.SubmitOrderToWeb;

/**
 * 预订——》确认付款界面  Activity
 *
 */
public class HTOrderConfirm_Ac extends Activity implements View.OnClickListener {

	/**
	 * Raw server reply set by SubmitOrder, not the status string that onPostExecute receives as
	 * its parameter.
	 */
	String result;
	CreditCard creditCard;
	HotelRoom hotelRoom;
	UserInfo userInfo;
	Intent intentReceive;
	TextView cardcompany, cardnum, cardpassword, cardusername, username, sex,
			telephone, roomNum, usernumber,identitycard, lasttime,
			earlytime;
	TextView hotelname, date, roomtypeName, allPrice;
	ImageButton btnback;
	Button btnComplete;
	private AlertDialog dialog;
    /**
     * Built once in initRequest and not rebuilt on later taps, so every submission sends the same
     * parameters.
     */
    private String strRequestParams = "";//参数
    private ActivityUtil aUtil = new ActivityUtil(this);
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	private static final String NETWORK_SUCCESS = "网络正常";
    public static final String URL = "http://www.hotelbooking.example/hotel/MobileHotelBooking.aspx";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView, and the views must exist
		// before initRequest fills them.
		super.onCreate(savedInstanceState);
		setTitleAndFlag();                        //设置标题
		setContentView(R.layout.htorderconfirm);  //界面布局
		init();                                   //实例化按钮
		initRequest();
	}

	/**
	 * 设置标题栏
	 */
	public void setTitleAndFlag() {
		Window win = this.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	protected void init() {
		btnComplete = (Button) this.findViewById(R.id.btn_htfirm_complete); //完成支付按钮
		btnComplete.setOnClickListener(this);
		btnback = (ImageButton) this.findViewById(R.id.btn_htfirm_backs);//返回上个界面按钮
		btnback.setOnClickListener(this);
		cardcompany = (TextView) this.findViewById(R.id.tv_htfirm_cardcompany);//信用卡公司
		cardnum = (TextView) this.findViewById(R.id.tv_htfirm_cardnum);//信用卡号码
		cardpassword = (TextView) this.findViewById(R.id.tv_htfirm_cardpassword);//信用卡密码
		cardusername = (TextView) this.findViewById(R.id.tv_htfirm_cardusername);//信用卡持有人
		username = (TextView) this.findViewById(R.id.tv_htfirm_username);//用户姓名
		sex = (TextView) this.findViewById(R.id.tv_htfirm_sex);//用户性别
		telephone = (TextView) this.findViewById(R.id.tv_htfirm_telephone);//联系电话
		roomNum = (TextView) this.findViewById(R.id.tv_htfirm_roomNum);//订房数量
		usernumber = (TextView) this.findViewById(R.id.tv_htfirm_usernumber);//入住人数
		lasttime = (TextView) this.findViewById(R.id.tv_htfirm_lasttime);//最晚到店时间
		earlytime = (TextView) this.findViewById(R.id.tv_htfirm_earlytime);//最早到店时间
		identitycard=(TextView)this.findViewById(R.id.tv_htfirm_identitycard);//身份证号
		hotelname = (TextView) this.findViewById(R.id.tv_htfirm_hotelname);//酒店名称
		roomtypeName = (TextView) this.findViewById(R.id.tv_htfirm_roomtype);//房型
		date = (TextView) this.findViewById(R.id.tv_htfirm_date);//住店日期
		allPrice = (TextView) this.findViewById(R.id.tv_htfirm_AllPrice);//订房总价
}

	/**
	 * 初始化界面信息
	 */
	protected void initRequest() {
		dialog = aUtil.initDialogForDetailAc(R.layout.loding);//初始化等待对话框
		intentReceive = this.getIntent();
		userInfo = (UserInfo) intentReceive.getSerializableExtra("userInfo");//接收用户信息对象
		if (userInfo != null) {
			username.setText(userInfo.getUserName());//设置用户姓名
			sex.setText(judgeSex(userInfo.getSex()));//设置用户性别
			telephone.setText(userInfo.getTelephoneNum());//联系电话
			lasttime.setText(userInfo.getLastTime());   //最晚到店时间
			earlytime.setText(userInfo.getEarlyTime());//最早到店时间
			roomNum.setText(userInfo.getRoomNumber() + "间");  //订房数量
			usernumber.setText(userInfo.getUserNum() + "人"); //入住人数
			identitycard.setText(userInfo.getCodeID());//身份证号
		}
		hotelRoom = (HotelRoom) intentReceive.getSerializableExtra("hotelRoom");//接收酒店房型信息对象
		// When a HotelRoom is present a UserInfo is required as well, since the total price below
		// reads its room count.
		if(hotelRoom!=null){
			hotelname.setText(hotelRoom.getHotelName());//酒店名称
			date.setText(hotelRoom.getStartDate() + " 到 " + hotelRoom.getEndDate());//住店日期
			roomtypeName.setText(hotelRoom.getRoomType()
					.getRoomTypeName());//房型名称
			// Total is the total price times the number of rooms, both parsed as integers; for
			// example 300 and 2 show 600元. A non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			int temp = Integer.valueOf(hotelRoom.getTotalPrice()).intValue()
					* Integer.valueOf(userInfo.getRoomNumber()).intValue();
			allPrice.setText(String.valueOf(temp) + "元");//总价
		}
		
		creditCard = (CreditCard) intentReceive.getSerializableExtra("creditCard");//接收信用卡信息对象
		if (creditCard != null) {
			cardcompany.setText(creditCard.getCompany());//信用卡公司
			cardnum.setText(creditCard.getCardnum());//信用卡号码
			cardpassword.setText(creditCard.getPassword());//信用卡密码
			cardusername.setText(creditCard.getCardusername());//信用卡持有人
		}
		
		// Needs both hotelRoom and userInfo; only the name fields are URL-encoded as UTF-8, all
		// other values are appended as they are.
		try {
			//拼接参数
			strRequestParams = "?TradeCode=" + hotelRoom.getTradeCode() +
					"&Phone="+ userInfo.getTelephoneNum() + 
					"&nVolume=" + userInfo.getRoomNumber() + 
					"&hVolume=" + userInfo.getUserNum() + 
					"&HotelCode=" + hotelRoom.getHotelCode() + 
					"&RoomTypeCode=" + hotelRoom.getRoomType().getRoomTypeCode() + 
					"&StartDate=" + hotelRoom.getStartDate() + 
					"&EndDate=" + hotelRoom.getEndDate() + 
					"&AET=" + ChangeTime(userInfo.getEarlyTime()) + 
					"&ALT=" + ChangeTime(userInfo.getLastTime()) + 
					"&CodeID=" + userInfo.getCodeID() + 
					"&RealName=" + URLEncoder.encode(userInfo.getUserName(),"utf-8") + 
					"&gender=" + userInfo.getSex() + 
					"&Email=support@hotelbooking.example";//邮箱
			
	          // 根据是否有信用卡，增加参数
			if(creditCard != null){
				// The bank name first passes through ChangeComany before encoding.
				strRequestParams += "&CreditNo=" + creditCard.getCardnum() + 
						"&CreditBank=" + URLEncoder.encode(ChangeComany(creditCard.getCompany()),"utf-8") + 
						"&CreditUser=" + URLEncoder.encode(creditCard.getCardusername(),"utf-8") + 
						"&CreditVT=" + creditCard.getEffecttime() + 
						"&CreditCCV=" + creditCard.getPassword().trim();
			}else{
				// Without a card the same keys are still sent, each with an empty value.
				strRequestParams += "&CreditNo=" + "&CreditBank=" + "&CreditUser="
						+ "&CreditVT=" + "&CreditCCV=";
			}
			// 参数含信用卡信息，只记录地址
		    Log.e("htconfirm", URL);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 点击按钮触发动作
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回上个界面
		case R.id.btn_htfirm_backs:
			this.finish();           
			break;
			//点击完成支付
		case R.id.btn_htfirm_complete:
			//开启线程，加载数据
			dialog.show();
			new GetHTOrderConfirmTask().execute();//开启线程
			break;
		}
	}
	
	/**
	 * 处理数据到界面
	 */
	private void showData() {
		// The dialog shown in onClick is closed here on success, and by onPostExecute on failure.
		dialog.cancel();//取消等待对话框
		// Expected replies are True, False or 0; any other reply closes the dialog and shows
		// nothing.
		if (result.equals("True")) {
			aUtil.initDialogForSubmitOrder("预定成功",hotelRoom).show();
		} else if (result.equals("False")) {
			aUtil.DialogForSubmitOrderfail("预定失败,请重试",hotelRoom).show(); 
		}else if(result.equals("0")){
			aUtil.DialogForSubmitOrderfail("预定失败,参数错误",hotelRoom).show();
		}
	}

	/**
	 * 判断用户的性别
	 * @param sex
	 * @return
	 */
	private String judgeSex(String sex){
		String tempsex = "未知";
		// Any code other than G or M falls back to the unknown label; sex must not be null.
		if (sex.equals("G")) {
			tempsex = "男";       //用户性别——男
		} else if (sex.equals("M")) {
			tempsex = "女";       //用户性别——女 
		}
		return tempsex;           //返回用户性别
	}
	
	/**
	 * 提交订单到服务器
	 * @return
	 */
	public String SubmitOrder() {
		// Runs on the task's background thread; the server reply is stored in result for showData,
		// and the return value only reports how the request went.
		try {
			result = SubmitOrderToWeb.SubmitOrderForInfo(URL,strRequestParams);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			// Parse failures map to the server-data message, connection or read failures to the
			// network message.
			return NETDATE_ERROR;
		} catch (IOException e) {
			return NETWORK_ERROR;
		}
		return NETWORK_SUCCESS;
	}
	
	/**
	 * 格式化时间
	 */
	private String ChangeTime(String lasttime) {
		// Drops the next-day marker and the colon, so 次日22:00 becomes 2200 and 18:00 becomes 1800;
		// an empty string passes through unchanged.
		if (!lasttime.equals("")) {
			// 次日22：00
			String temp = lasttime.replace("次日", "");
			String temp22 = temp.replace(":", "");
			return temp22;
		}
		return lasttime;
	}

	/**
	 * 转换公司名字
	 */
	private String ChangeComany(String comany) {
		// Removes every occurrence of 国内 from the company name before it goes into CreditBank.
		String temp = comany.replace("国内", "");
		return temp;
	}

	/**
	 * 处理网络请求,返回result
	 */
	class GetHTOrderConfirmTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return SubmitOrder();
		}

		@Override
		protected void onPostExecute(String result) {
			// Identity comparison holds because SubmitOrder returns these exact constants; the
			// error branches must close the dialog here since showData is not reached.
			if (result == NETWORK_ERROR) {
				dialog.cancel();
				Toast.makeText(HTOrderConfirm_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG).show();
			} else if (result == NETDATE_ERROR) {
				dialog.cancel();
				Toast.makeText(HTOrderConfirm_Ac.this, NETDATE_ERROR, Toast.LENGTH_LONG).show();
			} else if (result == NETWORK_SUCCESS) {
				showData();
			}
		}
	}

}
