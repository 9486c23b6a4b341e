/*
 * Shows hotel search results a page at a time. The criteria come from the launching intent's
 * extras and are turned into a query string. GetHotelTask then fetches each page off the main
 * thread through WebGetForHotel. Every fetched page is cached in mapAllPic under its number, so
 * paging back and forth only goes to the network for pages not yet loaded. nPageIndex is the page
 * asked for, nPageShown the one on screen and nPageTotal the count the server reports; checkButton
 * uses them to show or hide the paging buttons, and a tapped row opens HTDetail_Ac with that
 * hotel's data.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.HotelRoom;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.HotelAdapter;
import norsaro.pojo.WebGetForHotel;

//管理用户浏览酒店的显示界面
public class HTShow_Ac extends Activity implements OnClickListener,
		OnItemClickListener {

	// 设置目标地址——访问的服务器配置
	public static final String URL = "http://www.ticket.example/hotel/MobileHotelSearch.aspx";

	// 缓存已加载的各页数据
	private Map<String, List<Map<String, Object>>> mapAllPic;
	// 当前页面索引
	private int nPageIndex = 1;
	// 总页面
	private int nPageTotal = -1;
	// 列表正在显示的页
	private int nPageShown = 1;
	// 一些提示信息
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NETWORK_SUCCESS = "网络正常";
	/**
	 * Built by initRequestParams and ending in PageIndex=, so getData only appends the page
	 * number; it stays empty if encoding throws.
	 */
	private String strRequestParams = "";

	private TextView page; // 设置显示页码
	private TextView page_count; // 页面总数
	private ListView listview; // 显示数据的键表
	private List<Map<String, Object>> data; // 存放数据的键表链表
	private ImageButton btnUp, btnNext, btnBack; // 设置界面中的按钮
	private ActivityUtil aUtil;
	private AlertDialog dialog;
	private Intent intentReceive; // 用于从上一级界面访问
	private Intent intentSend; // 数据发送对象

	/**
	 * Taken unencoded from the extras, both for the query and for each HotelRoom passed to the
	 * detail screen.
	 */
	String startDate;
	String endDate;

	/**
	 * ActivityUtil receives this activity before onCreate runs; the page cache starts empty for
	 * each new screen.
	 */
	public HTShow_Ac() {
		// 初始化
		mapAllPic = new HashMap<String, List<Map<String, Object>>>();
		aUtil = new ActivityUtil(this);
	}

	/**
	 * 功能：创建界面并加载第一页数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.htshow);
		// init must run first because it sets intentReceive, which initRequestParams reads.
		init();
		// 设置传输到服务器的参数
		initRequestParams();

		// 数据加载时的动画信息加载设置
		dialog = aUtil.initDialogForShowAc(R.layout.loding);
		// The loading dialog stays up until onPostExecute cancels it, on success and failure
		// alike.
		dialog.show(); // 显示数据动画
		// 执行网络任务
		new GetHotelTask().execute();
		page.setText("当前是第1页");
	}

	/**
	 * 设置标题和顶层窗口布局
	 */
	public void setTitleAndFlag() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * 功能：设置需要传输的参数
	 */
	public void initRequestParams() {

		// HTSearch_Ac puts all seven extras as non-null strings, which URLEncoder.encode needs.
		String cityName = intentReceive.getStringExtra("cityname");
		String hotelname = intentReceive.getStringExtra("hotelname");
		startDate = intentReceive.getStringExtra("startDate");
		endDate = intentReceive.getStringExtra("endDate");
		String strAddr = intentReceive.getStringExtra("Addr");
		String strPrices = intentReceive.getStringExtra("Prices");
		String strStar = intentReceive.getStringExtra("Star");

		// 拼接请求参数，页码在请求时追加
		try {
			// The dates go in unencoded, since HTSearch_Ac builds them from digits and dashes
			// only; the star filter is sent under the key State. For page 2 the query ends in
			// &PageIndex=2.
			strRequestParams = "?" + "cityName="
					+ URLEncoder.encode(cityName, "utf-8") + "&" + "hotelname="
					+ URLEncoder.encode(hotelname, "utf-8") + "&" + "startDate="
					+ startDate + "&" + "endDate=" + endDate + "&" + "Addr="
					+ URLEncoder.encode(strAddr, "utf-8") + "&" + "Prices="
					+ URLEncoder.encode(strPrices, "utf-8") + "&" + "State="
					+ URLEncoder.encode(strStar, "utf-8") + "&" + "PageIndex=";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 功能：初始化部分变量
	 */
	private void init() {
		// 控件
		page = (TextView) findViewById(R.id.text_page_ht);
		page_count = (TextView) findViewById(R.id.text_page_count_ht);
		listview = (ListView) findViewById(R.id.hotel_listview);

		// 界面中按钮
		btnUp = (ImageButton) findViewById(R.id.btn_hotel_left); // 上一页
		btnNext = (ImageButton) findViewById(R.id.btn_hotel_right); // 下一页
		btnBack = (ImageButton) findViewById(R.id.btn_hotel_backs); // 返回

		// 获取上一界面传来的Intent
		intentReceive = this.getIntent();
		// One intent to the detail screen is reused, and each row tap replaces its hotelRoom
		// extra.
		intentSend = new Intent();
		intentSend.setClass(HTShow_Ac.this, HTDetail_Ac.class);

		// 设置界面中控件的监听
		btnUp.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		listview.setOnItemClickListener(this);
	}

	/**
	 * 功能：获取后台数据
	 */
	protected String getData() {

		// Runs on the task's worker thread; the response's first element carries only PageCount
		// and the rest are hotel rows.
		try {
			// 访问服务器
			List<Map<String, Object>> list = WebGetForHotel
					.getInfoforHotel(HTShow_Ac.URL, this.strRequestParams
							+ this.nPageIndex);
			// 第一个元素保存总页数
			String strPageCount = (String) list.get(0).get("PageCount");
			// A missing count becomes 0, which checkButton treats like a single page, hiding both
			// paging buttons.
			if (strPageCount == null) {
				strPageCount = "0";
			}
			nPageTotal = Integer.parseInt(strPageCount);
			// Dropping the count entry leaves only rows, so list positions match row positions in
			// onItemClick.
			list.remove(0);

			// Pages are cached under their number as a string, e.g. "2", so revisiting a page
			// needs no network request. data, which the list's adapter reads, is set from the
			// cache on the main thread in onPostExecute.
			mapAllPic.put(this.nPageIndex + "", list);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			// Parse and I/O failures are reported as distinct constants, which onPostExecute
			// compares by reference.
			return NETDATE_ERROR;
		} catch (IOException e) {
			return NETWORK_ERROR;
		}
		return NETWORK_SUCCESS;
	}

	/**
	 * 功能：显示数据
	 */
	private void showData() {
		// The page is marked shown before the empty check, so a later failed fetch returns to this
		// page number even if it had no rows.
		nPageShown = nPageIndex;
		checkButton();
		// With no rows the old adapter stays, so the previous page's rows remain visible and the
		// page count label is not updated.
		if (null == data || data.size() == 0) {

			Toast.makeText(this, "对不起，没有您要的数据！", Toast.LENGTH_LONG).show();
			return;
		}
		page_count.setText("共" + nPageTotal + "页");
		HotelAdapter adapter = new HotelAdapter(this, data);
		listview.setAdapter(adapter);
	}

	/**
	 * 功能：根据页码设置翻页按钮的状态
	 */
	public void checkButton() {
		// nPageTotal is -1 before any load and 0 when the server sent no count; both land here.
		// With 3 pages, page 1 shows only next, page 3 only previous and page 2 both.
		if (nPageTotal <= 1) { // 只有一页
			btnUp.setEnabled(false);
			btnUp.setVisibility(View.INVISIBLE);
			btnNext.setEnabled(false);
			btnNext.setVisibility(View.INVISIBLE);

		} else if (nPageIndex == 1) { // 页数为1
			btnUp.setEnabled(false);
			btnUp.setVisibility(View.INVISIBLE);
			btnNext.setEnabled(true);
			btnNext.setVisibility(View.VISIBLE);

		} else if (nPageIndex == nPageTotal) { // 页数为总数
			btnNext.setEnabled(false);
			btnNext.setVisibility(View.INVISIBLE);
			btnUp.setEnabled(true);
			btnUp.setVisibility(View.VISIBLE);

		} else { // 页数不是头或者尾页
			btnUp.setEnabled(true);
			btnUp.setVisibility(View.VISIBLE);
			btnNext.setEnabled(true);
			btnNext.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 功能：动作接听
	 */
	public void onClick(View v) {
		HotelAdapter mAdapter;
		// Read before paging; this is the adapter of the page still on screen, since a fetched
		// page gets a new adapter in showData.
		mAdapter = (HotelAdapter) listview.getAdapter();
		switch (v.getId()) {
		case R.id.btn_hotel_backs: // 返回按钮
			finish();
			break;
		case R.id.btn_hotel_left: // 上翻页

			nPageIndex--;
			// Clamped at 1 so page numbers and cache keys never go below the first page.
			if (nPageIndex < 1) {
				nPageIndex = 1;
			}
			page.setText("当前是第" + nPageIndex + "页");
			// A cached page is shown at once, and the break skips the fetch.
			if (null != mapAllPic.get(this.nPageIndex + "")) {
				data = mapAllPic.get(this.nPageIndex + "");
				showData();
				break;
			}
			dialog.show();
			// 执行网络任务
			new GetHotelTask().execute();
			// Called right after the task starts, before new rows arrive; the fetched page
			// replaces the adapter when the task finishes.
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_hotel_right: // 下翻页
			nPageIndex++;
			// Clamped only once the total is known; before the first load nPageTotal is -1, so
			// page 1 moves to 2 unchecked.
			if (nPageTotal > 0 && nPageIndex > nPageTotal) {
				nPageIndex = nPageTotal;
			}
			page.setText("当前是第" + nPageIndex + "页");
			if (null != mapAllPic.get(this.nPageIndex + "")) {
				data = mapAllPic.get(this.nPageIndex + "");
				showData();
				break;
			}
			// 获取网络连接数据
			dialog.show();
			// 执行网络任务
			new GetHotelTask().execute();
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * 功能：跳转到所选酒店的详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HotelRoom hotelRoom = new HotelRoom();
		// position indexes data, the page now listed, whose rows are maps keyed by the server's
		// field names.
		hotelRoom.setHotelName((String) data.get(position).get("Name"));
		hotelRoom.setHotelCode((String) data.get(position).get("Id"));
		hotelRoom.setHotelNote((String) data.get(position).get("Note"));
		hotelRoom.setStartDate(this.startDate);
		hotelRoom.setEndDate(this.endDate);
		hotelRoom.setHotelAddr((String) data.get(position).get("Address"));
		hotelRoom.setTelNumber((String) data.get(position).get("Tel"));
		intentSend.putExtra("hotelRoom", hotelRoom);
		// The Img entry must be a BitmapDrawable; its bitmap is turned into bytes because
		// HotelRoom takes the image as a byte array.
		BitmapDrawable bd = (BitmapDrawable) this.data.get(position).get("Img");
		hotelRoom.setHotelImg(Bitmap2Bytes(bd.getBitmap()));
		startActivity(intentSend);
	}

	// 把位图换成字节数组的方法
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG at quality 100 keeps the most detail; the whole encoded image is held in memory as
		// one array.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 功能：异步网络传输
	 * 
	 */
	class GetHotelTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread, so getData may block on the network; views are only
			// touched in onPostExecute.
			return getData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Comparing with == works because getData returns exactly these constant instances.
			// Both error results disable paging and show the same message; when a page is shown,
			// its number and buttons come back, so the user can retry or go back.
			if (result == NETWORK_ERROR) {
				btnUp.setEnabled(false);
				btnUp.setVisibility(View.INVISIBLE);
				btnNext.setEnabled(false);
				btnNext.setVisibility(View.INVISIBLE);
				Toast.makeText(HTShow_Ac.this, "网络异常", Toast.LENGTH_LONG)
						.show();
			} else if (result == NETDATE_ERROR) {
				btnUp.setEnabled(false);
				btnUp.setVisibility(View.INVISIBLE);
				btnNext.setEnabled(false);
				btnNext.setVisibility(View.INVISIBLE);
				Toast.makeText(HTShow_Ac.this, "网络异常", Toast.LENGTH_LONG)
						.show();
			} else if (result == NETWORK_SUCCESS) {
				// The page just fetched is read back from the cache that getData filled on the
				// worker thread.
				data = mapAllPic.get(nPageIndex + "");
				showData(); // 显示数据
			}
			// On page 2, for example, a failed next-page fetch has already raised nPageIndex to 3;
			// it falls back to 2 so the label and buttons match the list. If no page was ever
			// shown, data is null and nothing is restored.
			if (result != NETWORK_SUCCESS && data != null) {
				nPageIndex = nPageShown;
				page.setText("当前是第" + nPageIndex + "页");
				checkButton();
			}
			// Runs for every result, so the loading dialog shown before execute is always closed.
			dialog.cancel();
		}
	}
}
