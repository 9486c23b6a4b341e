/*
 * Fetches train tickets from a web search service and lists them for the user. onCreate shows a
 * loading dialog, binds the views, then getAndShowData hands the "info" extra to
 * GetTrainTicketTask. Its background step runs getTicketInfo, which fills list and sets nTotalItem
 * and page_count. Its UI-thread step either toasts an error and finishes, or binds tickets to a
 * SimpleAdapter; in every case it then cancels the dialog. getData and checkButton use index and
 * VIEW_COUNT to copy one page of list into tickets and set the arrows, and a row tap sends that
 * row's fields to HDetail.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.WebGetForTrain;

public class HShow_Ac extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listView ;
	ImageButton btnLeft;
	ImageButton btnRight;
	ImageButton btn_back;
	/**
	 * Full parsed result set; stays null until the fetch succeeds.
	 */
	List<Map<String, String>> list = null;
	/**
	 * Rows behind the list adapter and the list onItemClick indexes into; onPostExecute points it
	 * at list itself.
	 */
	List<Map<String, String>> tickets  = new ArrayList<Map<String, String>>();
	/**
	 * Zero-based page number read by getData and checkButton.
	 */
	private int index = 0;
	/**
	 * Stays -1 until a fetch returns a list, so onPostExecute's nTotalItem <= 0 check covers that
	 * case too.
	 */
	private int nTotalItem = -1 ;
	private int page_count;
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	private static final String NETWORK_ERROR = "网络连接错误";
	private static final String NETWORK_SUCCESS = "网络正常";
	private static final String NORSARO_URL = "http://www.train-search.example/train/MobileTrainSearch.aspx" ;
	/**
	 * Rows per page.
	 */
	private static final int VIEW_COUNT = 9;
	private ActivityUtil aUtil = new ActivityUtil(this); 
	private AlertDialog dlg ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hshow);

		// The dialog stays up until onPostExecute cancels it.
		dlg = aUtil.initDialogForShowAc(R.layout.loding);
		dlg.show();

		// initView must run first, since the listener setup and the next line use the views it
		// assigns.
		initView();
		setButtonOnClickListener();
		listView.setOnItemClickListener(this);
		getAndShowData();
	}

	public void initView(){
		listView = (ListView) findViewById(R.id.hc_list);
		btnLeft = (ImageButton) findViewById(R.id.btn_hc_Left);
		btnRight = (ImageButton) findViewById(R.id.btn_hc_Right);
		btn_back = (ImageButton) findViewById(R.id.btn_hc_backs);
		// Both page arrows start hidden, and onPostExecute never shows them.
		btnLeft.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		btn_back.setOnClickListener(this);
	}

	//加载按钮事件
	public void setButtonOnClickListener(){
		// One listener serves all three buttons: after a page is reloaded, the arrow opposite the
		// one pressed is re-enabled and checkButton then settles both.
		View.OnClickListener ocl = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The adapter is whatever onPostExecute set, and is null before that.
				SimpleAdapter  sAdapter = (SimpleAdapter) listView.getAdapter();
				switch(v.getId()){
				case R.id.btn_hc_backs:
					finish();
					break;

				case R.id.btn_hc_Left:
					getData();
					sAdapter.notifyDataSetChanged();
					btnRight.setEnabled(true);
					btnRight.setVisibility(View.VISIBLE);
					checkButton();
					break;		

				case R.id.btn_hc_Right:
					getData();
					sAdapter.notifyDataSetChanged();
					btnLeft.setEnabled(true);
					btnLeft.setVisibility(View.VISIBLE);
					checkButton();
					break;
				}
			}
		};
		btnLeft.setOnClickListener(ocl);
		btnRight.setOnClickListener(ocl);
		// This replaces the listener initView gave btn_back.
		btn_back.setOnClickListener(ocl);
	}

	@Override
	public void onClick(View v) {
		SimpleAdapter  sAdapter = (SimpleAdapter) listView.getAdapter();
		switch(v.getId()){
		case R.id.btn_hc_backs:
			finish();
			break;

		case R.id.btn_hc_Left:
			getData();
			sAdapter.notifyDataSetChanged();
			btnRight.setEnabled(true);
			btnRight.setVisibility(View.VISIBLE);
			checkButton();
			break;		

		case R.id.btn_hc_Right:
			getData();
			sAdapter.notifyDataSetChanged();
			btnLeft.setEnabled(true);
			btnLeft.setVisibility(View.VISIBLE);
			checkButton();
			break;
		}
	}

	public void getAndShowData(){
		Intent intentTrain = getIntent();
		String searchInfo = intentTrain.getStringExtra("info"); 
		// The network fetch runs on the task's worker thread, off the UI thread.
		new GetTrainTicketTask().execute(searchInfo);
	}

	public String getTicketInfo(String searchInfo){
		// The default covers IOException and ParserConfigurationException, which leave it
		// unchanged; only SAXException sets NETDATE_ERROR.
		String result = NETWORK_ERROR;
		try{
			list = WebGetForTrain.getTicketInfoOfTrain(NORSARO_URL,searchInfo);
			nTotalItem = list.size();//所有记录

			page_count = nTotalItem - (nTotalItem % VIEW_COUNT);
			int page_remainder = nTotalItem % VIEW_COUNT;// 余数

			// Rounds the page count up: 20 rows gives remainder 2, so (20-2)/9 = 2, plus one makes
			// 3 pages; 18 rows gives exactly 2.
			if (page_remainder == 0){
				page_count = (nTotalItem - page_remainder)/VIEW_COUNT;//总页数
			}else if (page_remainder > 0){
				page_count = (nTotalItem - page_remainder)/VIEW_COUNT;//总页数
				page_count++;
			}
			result = NETWORK_SUCCESS;
		}catch(IOException e){

		}catch(SAXException e){
			result = NETDATE_ERROR;
		}catch(ParserConfigurationException e){

		}
		return result;
	}

	public void checkButton(){
		// Example with 20 rows: index 0 hides Left; index 2 leaves 20-18 = 2 rows, which is at
		// most 9, so Right is hidden; index 1 leaves 11 rows, so both arrows show.
		if (index<= 0) {
			btnLeft.setEnabled(false);
			btnLeft.setVisibility(View.INVISIBLE);
		}else if(list.size() - index*VIEW_COUNT<=VIEW_COUNT){
			btnRight.setEnabled(false);
			btnRight.setVisibility(View.INVISIBLE);
		}else{
			btnLeft.setEnabled(true);
			btnRight.setEnabled(true);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		}
	}
	public void getData() {
		int num;
		// A page gets 9 rows unless fewer remain: with 20 rows and index 2, num = 20-18 = 2, so
		// rows 18 and 19 are copied.
		if (nTotalItem - index*VIEW_COUNT < VIEW_COUNT) {
			num = list.size() - index*VIEW_COUNT;
		} else {
			num = VIEW_COUNT;
		}
		// Clearing first leaves tickets holding only the current page.
		tickets.clear();
		for (int i = 0;i < num; i++) {
			tickets.add(list.get(index*VIEW_COUNT + i));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intentTraindetail = new Intent();
		intentTraindetail.setClass(this, HDetail.class);
		// The position counts within tickets, the list the adapter shows.
		Map<String, String> ticketValue = tickets.get(position);
		String siteStart = ticketValue.get("SiteStart");
		String siteEnd = ticketValue.get("SiteEnd");
		String model = ticketValue.get("Model");
		String siteFrom = ticketValue.get("SiteFrom");
		String siteTo = ticketValue.get("SiteTo");
		String hardFee = ticketValue.get("HardFee");
		String softFee = ticketValue.get("SoftFee");
		// Start and end sites are joined with "--" for the title, and the from and to sites the
		// same way for Addition.
		intentTraindetail.putExtra("Title", siteStart+"--"+siteEnd);
		intentTraindetail.putExtra("TrainTyep", model);
		intentTraindetail.putExtra("Addition", siteFrom+"--"+siteTo);
		intentTraindetail.putExtra("Hardprice", hardFee);
		intentTraindetail.putExtra("Softprice", softFee);
		startActivity(intentTraindetail);
	}

	/**
	 * The fetch runs off the UI thread, and the outcome is handled back on it.
	 */
	class GetTrainTicketTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params){
			return getTicketInfo(params[0]);		
		}
		@Override
		protected void onPostExecute(String result){
			//出现错误时，翻页按钮都设置为disable，然后输出错误信息
			if (result == NETWORK_ERROR){
				btnLeft.setEnabled(false);
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setEnabled(false);
				btnRight.setVisibility(View.INVISIBLE);
				Toast.makeText(HShow_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG).show();
				finish();
			}else if(result == NETDATE_ERROR){
				btnLeft.setEnabled(false);
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setEnabled(false);
				btnRight.setVisibility(View.INVISIBLE);
				Toast.makeText(HShow_Ac.this, NETDATE_ERROR, Toast.LENGTH_LONG).show();
				finish();
			}else if (nTotalItem <= 0){
				btnLeft.setEnabled(false);
				btnLeft.setVisibility(View.INVISIBLE);
				btnRight.setEnabled(false);
				btnRight.setVisibility(View.INVISIBLE);
				Toast.makeText(HShow_Ac.this, "对不起，没有您要的信息", Toast.LENGTH_SHORT).show();
				finish();		
			}else {
				// Nine rows or fewer fit on one page, so both arrows are hidden. Either way,
				// tickets takes the whole list.
				if (nTotalItem <= VIEW_COUNT) {
					btnLeft.setEnabled(false);
					btnLeft.setVisibility(View.INVISIBLE);
					btnRight.setEnabled(false);
					btnRight.setVisibility(View.INVISIBLE);
					tickets = list;
				} else {
					tickets = list;						
				}
				// Keys and view ids pair up by position, so TrainCode goes to hc_ticket_code,
				// TimeStart to hc_ticket_timestart, and so on through SoftFee.
				SimpleAdapter ticketItems = new SimpleAdapter(HShow_Ac.this, 
						tickets,
						R.layout.listoftrain,
						new String[]{"TrainCode","TimeStart",
						"TimeEnd","SiteStart",
						"SiteEnd","Model",
						"HardFee","SoftFee"
						},
						new int[]{R.id.hc_ticket_code,
								R.id.hc_ticket_timestart, R.id.hc_ticket_timeend,
								R.id.hc_ticket_from,R.id.hc_ticket_to, R.id.hc_ticket_model,
						R.id.hc_ticket_hardFee, R.id.hc_ticket_softFee});
				listView.setAdapter(ticketItems);			
				}
				// Reached on every path, including right after finish().
				dlg.cancel();	
			}
		}
}
