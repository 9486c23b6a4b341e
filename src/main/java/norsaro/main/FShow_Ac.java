/*
 * Shows plane ticket search results in a list. onCreate sets the window to full screen with no
 * title, then shows a loading dialog, wires the views and starts GetPlaneTicketTask with the
 * "info" extra. The task fills the tickets field through getTicketInfo and returns a status
 * string. Back on the UI thread it closes the dialog and either shows an error toast or binds the
 * tickets to the list. iv_mark is hidden when there are ten or fewer tickets and is shown again
 * when the last row is selected. The options menu opens the bus or train result screens with the
 * same query from Index_Ac.strFrom.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.WebGetForPlane;

//机票的显示界面
public class FShow_Ac extends Activity implements
		AdapterView.OnItemSelectedListener,AbsListView.OnScrollListener {

	/**
	 * Menu item ids counted up from Menu.FIRST, so each differs and matches a case in
	 * onOptionsItemSelected.
	 */
	public static final int BUSTICKET = Menu.FIRST;//汽车票
	public static final int TRAINTICKET = Menu.FIRST + 1;//火车票
	
	private TextView page ;//当前所在第几页
	private TextView pagecount ;//当前总共有多少页
	private ListView listView;//listview控件对象
	private AlertDialog dlg;//进度条对话框
	private ImageView iv_mark;//标识图片框
	private Intent intent;//意图
	/**
	 * Starts empty and is replaced as a whole by getTicketInfo; the adapter in onPostExecute reads
	 * whatever list is here when the task ends.
	 */
	private List<Map<String,String>> tickets = new ArrayList<Map<String,String>>();//购票信息的列表
	private ActivityUtil aUtil=new ActivityUtil(this);//创建工具类
	private static final String NORSARO_URL="http://www.tickets.example/plane/MobilePlaneSearch.aspx";//地址
	
	private ImageButton btn_back;//返回按钮
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requestWindowFeature has to be called before
		// content is added or the framework throws.
		setTitleAndFlag();
		setContentView(R.layout.fshow);
		
		//加载进度条
		dlg=aUtil.initDialogForShowAc(R.layout.loding);
		// Stays visible until onPostExecute cancels it; each of its branches does so.
		dlg.show();
		
		initView();
		setButtonOnClickListener();
		// Returns at once; the list is filled later in onPostExecute.
		getAndShowData();
		
		// initView has set this label to GONE, so the text is not seen unless its visibility is
		// changed.
		page.setText("当前是第1页");
	}
	
	//设置标题和全屏
	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏头部
	}
	
	//初始化视图及控件
	public void initView() {
		page = (TextView)findViewById(R.id.text_page);
		pagecount = (TextView)findViewById(R.id.text_page_count);
		listView = (ListView) findViewById(R.id.fj_list);
		iv_mark = (ImageView)findViewById(R.id.iv_fshow_mark);
		btn_back = (ImageButton) findViewById(R.id.btn_fj_backs);
		
		// Selection events drive the iv_mark check in onItemSelected.
		listView.setOnItemSelectedListener(this);
		listView.setOnScrollListener(this);
		page.setVisibility(View.GONE);
		pagecount.setVisibility(View.GONE);
	}
	
	//设置按钮监听器
	public void setButtonOnClickListener() {
		View.OnClickListener ocl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// btn_back is the only view given this listener, so every click it handles is the
				// back key.
				switch (v.getId()) {
				case R.id.btn_fj_backs://返回键
					finish();
					break;
				default:
					break;
				}
			}
		};
		btn_back.setOnClickListener(ocl);
	}
	
	//开启异步任务，并获取数据
	private void getAndShowData() {
		Intent intent = getIntent();
		String searchInfo = intent.getStringExtra("info");
		// execute runs doInBackground off the UI thread, with searchInfo as params[0]; the extra
		// is null if the caller did not set it.
		new GetPlaneTicketTask().execute(searchInfo);//执行
	}

	//创建ActionBar的菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0,BUSTICKET,0,"试试汽车票");
		menu.add(0,TRAINTICKET , 1, "试试火车票");
		return super.onCreateOptionsMenu(menu);
	}

	//actionBar的点击事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		switch (item.getItemId()) {
		case BUSTICKET: 
			intent.setClass(this, QShow_Ac.class);
			// Index_Ac.strFrom holds the last query string a search screen built (HSearch_Ac sets
			// it in getInfo), so the other screen searches the same route.
			intent.putExtra("info", Index_Ac.strFrom);
			startActivity(intent);
			break;
		case TRAINTICKET:
			intent.setClass(this, HShow_Ac.class);
			intent.putExtra("info", Index_Ac.strFrom);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	//异步任务类
	class GetPlaneTicketTask extends AsyncTask<String, Void, String> {

		@Override 
		protected String doInBackground(String... params) {
			// The network call and the parsing run here; the result is one of the three status
			// strings below.
			String result = getTicketInfo(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// The status string picks the branch: network error, server data error, or success,
			// which builds the list.
			if (result == "网络异常") {//请求网络错误
				dlg.cancel();
				Toast.makeText(FShow_Ac.this, "网络异常", Toast.LENGTH_LONG).show();
			} else if (result == "服务器后台数据异常") {
				dlg.cancel();
				Toast.makeText(FShow_Ac.this, "服务器后台数据异常", Toast.LENGTH_LONG)
						.show();
			} else {
				dlg.cancel();
				// Keys and view ids pair by position, e.g. "Surcharge" fills ticket_append and
				// "Low" fills ticket_price.
				SimpleAdapter ticketItems = new SimpleAdapter(FShow_Ac.this,
						tickets,
						R.layout.listofplane,
						new String[]{"Company","PlaneCode","TimeStart","TimeEnd","SiteFrom","SiteTo","Low","Discount","Food","Surcharge","Model"},
						new int[]{R.id.ticket_Company, R.id.ticket_code,R.id.ticket_strattime,R.id.ticket_totime,
								R.id.ticket_sitefrom,R.id.ticket_siteto,R.id.ticket_price,R.id.ticket_discount,
									R.id.ticket_food,R.id.ticket_append,R.id.ticket_model});
				listView.setAdapter(ticketItems);
				
				// An empty result still sets an empty adapter and then tells the user no data was
				// found.
				if (tickets.size() == 0) {
					Toast.makeText(FShow_Ac.this, "对不起，没有您要的数据！",
							Toast.LENGTH_LONG).show();
				}

			}
			// Runs after every branch, errors included: with 7 tickets the mark is hidden, with 11
			// it stays.
			if(tickets.size() <= 10){
				iv_mark.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private static final String NETWORK_SUCCESS = "网络正常";
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NETDATE_ERROR = "服务器后台数据异常";

	//获取网络数据
	private String getTicketInfo(String searchInfo) {
		// Starts as the network error, so ParserConfigurationException and IOException return it
		// unchanged; only SAXException turns it into the server data error.
		String message = NETWORK_ERROR;//初始化网络错误信息
		try {
			// On any exception this assignment is skipped and the earlier list stays in tickets.
			tickets = WebGetForPlane.getTicketInfoOfPlane(NORSARO_URL, searchInfo);
			message = NETWORK_SUCCESS;
		} catch (ParserConfigurationException e) {
		} catch (IOException e) {
		} catch (SAXException e) {
			message = NETDATE_ERROR;
		}
		return message;
	}

	/**
	 * 拖动滚动条
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when every row fits on screen at once; it only writes a log line.
		if(visibleItemCount == tickets.size()){
			Log.v("======", "=====");
		}
	}

	/**
	 * 滚动的状态改变
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the mark again when the last row is selected, e.g. position 14 of 15 tickets.
		if(position==tickets.size()-1){
			iv_mark.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	} 
}
