/*
 * Lists the member's orders. On creation it shows a loading dialog, and a background task fetches
 * orders through WebMemberMessage for Main_Ac.user_id, storing the rows in tickets. The task
 * returns one of three status strings. onPostExecute then cancels the dialog and either shows an
 * error toast or binds tickets to the ListView through a SimpleAdapter that shows each row's Name
 * and CreateTime. The background thread replaces tickets and the UI thread reads it only after the
 * task finishes, so the adapter is built only then.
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
import android.widget.AbsListView;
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
import norsaro.pojo.WebMemberMessage;

public class MemberOrderList extends Activity implements AdapterView.OnItemSelectedListener,
		AbsListView.OnScrollListener {
	/**
	 * Starts empty and is replaced as a whole by the fetch result; onScroll compares its size with
	 * the visible row count.
	 */
	private List<Map<String, String>> tickets = new ArrayList<Map<String, String>>();
	/**
	 * These constants are the status values getTicketInfo returns; onPostExecute compares them
	 * with ==, which matches because the same constant objects are returned.
	 */
	private static final String NETWORK_SUCCESS = "网络正常";
	private static final String NETDATE_ERROR = "服务器后台数据异常";
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NORSARO_URL = "http://www.ticketshop.example/bus/admin/MobileTradeCode.aspx";
	private ActivityUtil aUtil = new ActivityUtil(this);

	private ImageButton btn_back;
	private ListView listView;
	private AlertDialog dlg;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.memberorderlist);
		// The loading dialog is shown before the views are set up and stays until onPostExecute
		// cancels it in every branch.
		dlg = aUtil.initDialogForShowAc(R.layout.loding);
		dlg.show();
		initView();
		setButtonOnClickListener();
		// Must run after initView, since onPostExecute uses listView.
		getAndShowData();

	}

	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.member_listview_view);
		btn_back = (ImageButton) findViewById(R.id.button_member_cancel);
		listView.setOnItemSelectedListener(this);
		listView.setOnScrollListener(this);
	}

	public void setButtonOnClickListener() {
		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_member_cancel:
					MemberOrderList.this.finish();
					break;

				}
			}
		};

		btn_back.setOnClickListener(ocl);
	}

	private void getAndShowData() {
		String searchInfo = this.getIntent().getStringExtra("info");

		// The fetch runs off the UI thread; results come back through onPostExecute.
		new GetMemberOrderTask().execute(searchInfo);
	}

	private String getTicketInfo(String searchInfo) {
		// Defaults to the network error, so a ParserConfigurationException or IOException reports
		// 网络异常 and a SAXException reports the server-data error; success is set only when
		// getMemberOrders returns without throwing.
		String status = NETWORK_ERROR;

		try {
			tickets = WebMemberMessage.getMemberOrders(
					NORSARO_URL, "?Type=list&UserID=" + Main_Ac.user_id);
			status = NETWORK_SUCCESS;
		} catch (ParserConfigurationException e) {
		} catch (SAXException e) {
			status = NETDATE_ERROR;
		} catch (IOException e) {
		}
		return status;
	}

	class GetMemberOrderTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return getTicketInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == NETWORK_ERROR) {
				dlg.cancel();
				Toast.makeText(MemberOrderList.this, NETWORK_ERROR,
						Toast.LENGTH_LONG).show();
			} else if (result == NETDATE_ERROR) {
				dlg.cancel();
				Toast.makeText(MemberOrderList.this, NETDATE_ERROR,
						Toast.LENGTH_LONG).show();
			} else {
				dlg.cancel();
				// Each row map's "Name" and "CreateTime" values fill the member_name and
				// member_time views of the listmember layout, pairing the two arrays by position.
				SimpleAdapter ticketItems = new SimpleAdapter(
						MemberOrderList.this, tickets, R.layout.listmember,
						new String[] { "Name", "CreateTime" }, new int[] {
								R.id.member_name, R.id.member_time });
				listView.setAdapter(ticketItems);
				// A successful but empty result still sets an empty adapter, then shows a "no
				// data" toast.
				if (tickets.size() == 0) {
					Toast.makeText(MemberOrderList.this, "对不起，没有您要的数据！",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Logs a marker when the number of visible rows equals the number of orders, for example 5
		// visible of 5.
		if (visibleItemCount == tickets.size()) {
			Log.v("======", "=====");
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

}
