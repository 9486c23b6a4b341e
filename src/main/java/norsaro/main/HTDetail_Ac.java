/*
 * Shows one hotel's details and its room types for a stay, and lets the user pick a room type to
 * order. The header is filled from the HotelRoom in the launching intent. A GetRoomTypeTask then
 * fetches room types in the background behind a loading dialog, and either a toast or the list
 * follows. Tapping a row adds the chosen RoomType and the server's TradeCode to that same
 * HotelRoom and opens HTOrder_Ac. New dates from HTChangeTime_Ac update the HotelRoom, rebuild the
 * query and repeat the fetch.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.HotelRoom;
import norsaro.entity.RoomType;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.HTDtailAdapter;
import norsaro.pojo.PojoUtil;
import norsaro.pojo.WebGetForHotelDetail;

public class HTDetail_Ac extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Set to the running activity in init and never cleared in this class.
	 */
	public static HTDetail_Ac instance = null;
	private ListView listDetail;
	private TextView hotelName, hotelAddr, hotelPhone, startTime, endTime;
	/**
	 * Query string appended to URL, built in initRequest, rebuilt in onActivityResult when dates
	 * change, and read by getData on the background thread.
	 */
	private String strRequestParams = "";
	private HotelRoom hotelRoomReceive;
	private ImageView imgView;
	private Intent intent, intentReceive;
	/**
	 * Room types from the last successful fetch; the adapter and onItemClick index into this same
	 * list, so row positions line up with it.
	 */
	private List<RoomType> RoomTypes;
	Map<String, Object> mapAll;
	private ImageButton imgBtnBack, roomInfo, changetime;
	private ActivityUtil aUtil = new ActivityUtil(this);
	private AlertDialog dialog;
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	private static final String NETWORK_SUCCESS = "网络正常";
	private static final String URL = "http://www.hotelbooking.example/hotel/MobileHotelRTDetail.aspx";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setTitleAndFlag must run before setContentView, because requestWindowFeature is rejected
		// once content is set; init must precede initRequest, which writes into the views init
		// looks up.
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.htdetail);
		init();
		initRequest();
		dialog = aUtil.initDialogForDetailAc(R.layout.loding);
		dialog.show();
		new GetRoomTypeTask().execute();
	}

	/**
	 * 显示界面
	 */
	protected void init() {
		instance = this;
		imgBtnBack = (ImageButton) findViewById(R.id.btn_htdetail_backs);
		imgView = (ImageView) findViewById(R.id.img_htdetal_pic);
		hotelName = (TextView) findViewById(R.id.tv_htdetal_name);
		hotelAddr = (TextView) findViewById(R.id.tv_htdetal_addr);
		hotelPhone = (TextView) findViewById(R.id.tv_htdetal_phone);
		listDetail = (ListView) findViewById(R.id.htdetail_listview);
		startTime = (TextView) findViewById(R.id.tv_htdetal_startime);
		endTime = (TextView) findViewById(R.id.tv_htdetal_endtime);
		roomInfo = (ImageButton) findViewById(R.id.imgBtn_htdetail_roomInfo);
		changetime = (ImageButton) findViewById(R.id.imgBtn_htdetail_changetime);
		
		roomInfo.setOnClickListener(this);//客房介绍按钮设置点击事件
		changetime.setOnClickListener(this);//更改时间按钮设置点击事件
		imgBtnBack.setOnClickListener(this);
		listDetail.setOnItemClickListener(this);
	}

	/**
	 * 界面初始序化
	 */
	protected void initRequest() {
		// Built once and reused by onItemClick, which only replaces its hotelRoom extra before
		// each launch.
		intent = new Intent();
		intent.setClass(this, HTOrder_Ac.class);
		intentReceive = this.getIntent();
		// The caller must supply a HotelRoom under hotelRoom; everything below uses it without a
		// null check.
		hotelRoomReceive = (HotelRoom) intentReceive.getSerializableExtra("hotelRoom");
		// Yields ?HotelCode=<code>&StartDate=<start>&EndDate=<end>, with the values appended as
		// they are, unencoded.
		strRequestParams = "?HotelCode=" + hotelRoomReceive.getHotelCode()
		+ "&StartDate=" + hotelRoomReceive.getStartDate() + "&EndDate="
		+ hotelRoomReceive.getEndDate();
		byte[] buff = hotelRoomReceive.getHotelImg();
		// Scales the decoded hotel image to exactly 100 by 100 pixels with filtering, whatever its
		// aspect ratio.
		Bitmap mBitmap = Bitmap
				.createScaledBitmap(
						BitmapFactory.decodeByteArray(buff, 0, buff.length),
						100, 100, true);
		BitmapDrawable bd = new BitmapDrawable(mBitmap);
		imgView.setImageDrawable(bd);

		hotelName.setText("名称  :" + hotelRoomReceive.getHotelName());
		hotelAddr.setText("地址  :" + hotelRoomReceive.getHotelAddr());
		hotelPhone.setText("电话  :" + hotelRoomReceive.getTelNumber());
		startTime.setText("住店日期 :"+PojoUtil.changeLongTime(hotelRoomReceive.getStartDate()));
		endTime.setText("  至  "+PojoUtil.changeLongTime(hotelRoomReceive.getEndDate()));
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

	/**
	 * 转换数据到界面
	 */
	protected void showData() {
		// A fresh adapter is built on every successful fetch, so a reload after a date change
		// replaces the whole list.
		HTDtailAdapter hTDtailAdapter = new HTDtailAdapter(this, RoomTypes);
		listDetail.setAdapter(hTDtailAdapter);
	}

	/**
	 * 获取房型数据
	 */
	protected String getData() {
		// Runs on the GetRoomTypeTask background thread and fills fields the UI thread reads
		// afterwards; the returned constant picks the branch in onPostExecute.
		try {
			mapAll = WebGetForHotelDetail.getInfoforHotelDetail(URL, strRequestParams);
			RoomTypes = (List<RoomType>) mapAll.get("listRoomTypes");
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			return NETDATE_ERROR;
		} catch (IOException e) {
			return NETWORK_ERROR;
		}
		return NETWORK_SUCCESS;
	}

	/**
	 *listview的点击事件 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RoomType roomType = RoomTypes.get(position);
		hotelRoomReceive.setRoomType(roomType);
		// TradeCode comes from the latest response and rides along on the HotelRoom so the order
		// screen gets it with the chosen room type.
		hotelRoomReceive.setTradeCode(mapAll.get("TradeCode").toString());
		intent.putExtra("hotelRoom", hotelRoomReceive);
		startActivity(intent);
	}
	
	/**
	 * button的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_htdetail_backs:
			this.finish();
			break;
		case R.id.imgBtn_htdetail_roomInfo://客房介绍按钮
			//将HotelRoom对象传到下一个界面
			Intent intentroom = new Intent();
			intentroom.putExtra("hotelInfo", hotelRoomReceive);
			intentroom.setClass(this, HTRoomDetail_Ac.class);
			startActivity(intentroom);
			break;
		case R.id.imgBtn_htdetail_changetime://更改时间按钮
			//将HotelRoom对象传到下一个界面
			Intent intenttime = new Intent();
			intenttime.putExtra("hoteltime", hotelRoomReceive);
			intenttime.setClass(this,HTChangeTime_Ac.class);
			// Request code 3 is passed, but onActivityResult below looks only at resultCode.
			startActivityForResult(intenttime, 3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 活动返回时调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 *判断数据是否发生变化
		 */
		switch (resultCode) {
		// Only RESULT_OK carries new dates; any other result leaves the current data and list
		// untouched.
		case RESULT_OK:
			String startDate=data.getStringExtra("startDate");
			String endDate=data.getStringExtra("endDate");
			startTime.setText("住店日期:"+PojoUtil.changeLongTime(startDate));
			endTime.setText("  至  "+PojoUtil.changeLongTime(endDate));
			hotelRoomReceive.setStartDate(startDate);
			hotelRoomReceive.setEndDate(endDate);
			//修改详情内容
			strRequestParams = "?HotelCode=" + hotelRoomReceive.getHotelCode()
					+ "&StartDate=" + hotelRoomReceive.getStartDate() + "&EndDate="
					+ hotelRoomReceive.getEndDate();
			//重新加载数据
			dialog.show();
			new GetRoomTypeTask().execute();
		    Log.v("htdetalurl", URL+strRequestParams);
		  default:
		   break;
		}
	}

	/**
	 * 处理网络请求
	 *
	 */
	class GetRoomTypeTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Identity comparison works because getData returns these exact constant objects; a
			// result matching no branch only closes the dialog.
			if (result == NETWORK_ERROR) {
				Toast.makeText(HTDetail_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG).show();
			} else if (result == NETDATE_ERROR) {
				Toast.makeText(HTDetail_Ac.this, NETDATE_ERROR, Toast.LENGTH_LONG).show();
			} else if (result == NETWORK_SUCCESS) {
				showData();
			}
			dialog.cancel();
		}
	}
}
