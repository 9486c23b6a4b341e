/*
 * Fetches bus tickets for a search string, lists them, and hands a selected ticket to QBusOrder.
 * onCreate shows a loading dialog, binds views and listeners, and starts GetBusTicketTask with the
 * info extra from QSearch_Ac. The task calls getTicketInfo on a background thread, which fills
 * list and the counts. onPostExecute then runs on the UI thread and either shows an error toast
 * and finishes or binds the rows to the ListView. A tap copies that row's fields into the static
 * busorder, which QBusOrder reads when it starts.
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
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.entity.BusOrder;
import norsaro.pojo.ActivityUtil;
import norsaro.pojo.WebGetForBus;

public class QShow_Ac extends Activity implements
android.widget.AdapterView.OnItemClickListener {

	private static final String NORSARO_URL = "http://www.busticket.example/bus/mobileBusSearch.aspx";
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NETWORK_SUCCESS = "网络正常";
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	/**
	 * Rows backing the adapter. onItemClick indexes it by list position, so it must be the same
	 * list the adapter shows.
	 */
	private  List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	private ListView listView;
	private List<Map<String, String>> list;

	private ImageButton btn_back;
	private static final int VIEW_COUNT = 10;
	private int MaxDateNum = 300;
	private int lastVisibleIndex;
	private int index = 0;
	/**
	 * Starts at -1 and is set only once the fetch returns a list; onPostExecute treats zero or
	 * less as no results.
	 */
	private int nTotalItem = -1;
	private int page_count;
	private ProgressBar pg;
	/**
	 * Static so QBusOrder can read the selected ticket without it being passed in the intent; each
	 * tap overwrites the route fields.
	 */
	public static BusOrder busorder=new BusOrder();
	private ActivityUtil aUtil = new ActivityUtil(this);
	private AlertDialog         dlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.qshow);
		dlg = aUtil.initDialogForShowAc(R.layout.loding);
		dlg.show();
		initView();
		listView.setOnItemClickListener(this);
		setButtonOnClickListener();
		getAndShowData();
		checkButton();
	}

	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initView() {

		listView = (ListView) findViewById(R.id.qc_list);
		btn_back = (ImageButton) findViewById(R.id.btn_qc_backs);
		pg = (ProgressBar) findViewById(R.id.pg);
	}
	
	public void setButtonOnClickListener()
	{
		
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_qc_backs:
					finish();
				default:
					break;
				}
			}
		};
		btn_back.setOnClickListener(ocl);
		
	}

	public void getAndShowData() {

		String searchInfo = getIntent().getStringExtra("info");
		new GetBusTicketTask().execute(searchInfo);

	}

	public String getTicketInfo(String searchInfo) {
		String s = NETWORK_ERROR;
		try {
			// Runs on the task's worker thread, so nothing in this method touches views.
			list = WebGetForBus.getTicketInfoOfBus(NORSARO_URL, searchInfo);
			nTotalItem = list.size();
			// page_count ends as the number of 10-row pages, rounded up. For 23 items the
			// remainder is 3, so (23-3)/10 gives 2, plus 1 makes 3; 20 items give exactly 2.
			page_count = nTotalItem - nTotalItem%VIEW_COUNT;
			int page_remainder = nTotalItem%VIEW_COUNT;
			if(page_remainder == 0)
			{
				page_count = (nTotalItem - page_remainder)/VIEW_COUNT;
			}else if(page_remainder > 0)
			{
				page_count = (nTotalItem - page_remainder)/VIEW_COUNT;
				page_count++;
			}
			// Reached only when no exception was thrown. IOException and
			// ParserConfigurationException leave NETWORK_ERROR, while SAXException sets
			// NETDATE_ERROR.
			s=NETWORK_SUCCESS;

		} catch (IOException e) {

		} catch (ParserConfigurationException e) {

		} catch (SAXException e) {
			s=NETDATE_ERROR;

		}
		return s;
	}

	public void checkButton() {

	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int p,
			long arg3) {
		Intent intentTraindetail = new Intent();   
	    intentTraindetail.setClass(QShow_Ac.this,QBusOrder.class); 
		// These keys must be the same map keys that the adapter displays.
		Map<String, String> busValue = tickets.get(p);
	    busorder.SetBusCode(busValue.get("BusCode"));
	    busorder.SetFromAddr(busValue.get("FromAddr"));
	    busorder.SetToAddr(busValue.get("ToAddr"));
	    busorder.SetModel(busValue.get("Model"));
	    busorder.SetStartDate(busValue.get("StartDate"));
	    busorder.SetStartTime(busValue.get("StartTime"));
	    busorder.SetFee(busValue.get("Fee"));
	    busorder.SetCompanyCode(busValue.get("CompanyCode"));
	    startActivity(intentTraindetail);
	}
	
	public void getData()
	{
		int num = 0;
		if(nTotalItem - index * VIEW_COUNT < VIEW_COUNT)
		{
			num =  nTotalItem - index * VIEW_COUNT;
		}
		else{
			num =  VIEW_COUNT;
		}
		tickets.clear();
		for(int i=0;i<num;i++)
		{
			tickets.add(list.get(index*VIEW_COUNT+i));
		}
	}

	class GetBusTicketTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			return getTicketInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			// Comparing with == works because getTicketInfo returns these same constant instances.
			if (result == NETWORK_ERROR) {
				Toast.makeText(QShow_Ac.this, NETWORK_ERROR, Toast.LENGTH_LONG)
						.show();
				finish();
			} else if (result == NETDATE_ERROR) {
				Toast.makeText(QShow_Ac.this, NETDATE_ERROR, Toast.LENGTH_LONG)
						.show();
				finish();
			} else if (nTotalItem<=0) {
				Toast.makeText(QShow_Ac.this, "对不起，没有您要的信息", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				if (nTotalItem <= VIEW_COUNT) {
					// In both branches tickets refers to the full fetched list, so every row is
					// listed at once.
					tickets = list;
				} else {
					tickets = list;
				}

				// The from keys must match those read in onItemClick. Each key maps onto the view
				// id at the same array index.
				SimpleAdapter ticketItems = new SimpleAdapter(QShow_Ac.this,
						tickets, R.layout.listofbus,
						new String[] { "BusCode", "StartTime",
								"StartDate", "FromAddr", "ToAddr", "Fee",
								"Model","Surplus","CompanyCode" }, new int[] {
								R.id.ticket_code, R.id.ticket_time,
								R.id.ticket_date, R.id.ticket_from,
								R.id.ticket_to,  R.id.ticket_price,
								R.id.ticket_model,R.id.ticket_surplus,R.id.ticket_companycode });
				listView.setAdapter(ticketItems);
				dlg.cancel();
			}
			
			dlg.cancel();
		

		}
	}

}
