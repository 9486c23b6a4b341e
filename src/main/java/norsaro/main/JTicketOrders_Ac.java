/*
 * Lists the tickets received in the intent bundle "Tickets" as rows built in code inside a
 * scrollable area. Tapping a row checks the typed quantity against that ticket's lowest volume. If
 * it passes, JTicketReserve_Ac opens with the ticket and the count. The call order in onCreate
 * matters: the scroll container from initUI must exist before showData appends rows to it. Each
 * row's view id encodes its list index offset by one, and onClick decodes it.
 */
package norsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import norsaro.entity.Ticket;

/**
 * @see 门票订单Activity
 *
 */
public class JTicketOrders_Ac extends Activity implements OnClickListener {

	private EditText et_num;
	private ImageButton ib_back;
	/**
	 * Vertical container inside the ScrollView created in initUI; addViewGroup appends one row per
	 * ticket here.
	 */
	LinearLayout linearLayout;
	List<Ticket> tickets;
	/**
	 * Running row counter; row n (0-based) gets view id n - 1, and onClick adds 1 to recover n.
	 */
	private int image_id = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.jticketorders);
		initView();
		setButtonOnClickListener();
		// initUI creates linearLayout, which showData needs, and getData must run before showData
		// so tickets is filled.
		initUI();
		getData();
		showData();
	}

	/** 初始化控件 */
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.btn_ticketorders_back);
		et_num = (EditText) findViewById(R.id.et_ticketorders_number);
	}

	/** 初始化视图 */
	private void initUI() {
		LinearLayout linearLayout_total = (LinearLayout) findViewById(R.id.linearlayout_jticketorders);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 可以滚动的List外层 ScrollView
		ScrollView scrollView = new ScrollView(this);
		// The scroll area takes 11/20 of the screen height; integer math multiplies first, so 800
		// pixels gives 8800 / 20 = 440.
		LinearLayout.LayoutParams linearLayout_scroll = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, dm.heightPixels * 11 / 20);
		linearLayout_total.addView(scrollView, linearLayout_scroll);
		// ScrollView中的LinearLayout+LayoutParams
		linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams sv_rl = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// FrameLayout params are used because ScrollView is a FrameLayout holding a single child.
		scrollView.addView(linearLayout, sv_rl);
	}

	/** 动态增加装载门票具体信息RelativeLayout */
	private void addViewGroup(Ticket ticket) {
		RelativeLayout relativeLayout = new RelativeLayout(this);
		relativeLayout.setBackgroundResource(R.raw.ticketorder2);
		relativeLayout.layout(1, 11, 0, 11);

		// 图片
		RelativeLayout.LayoutParams rl_lp_pic = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_lp_pic.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rl_lp_pic.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// 标题
		TextView tv_title = new TextView(this);

		tv_title.setText(ticket.getTicketName());
		tv_title.setTextSize(18);
		tv_title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rl_lp_title = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Fixed pixel margins stack the title, list price and present price at 6, 53 and 87 from
		// the row top; the saving shares the 87 line but sits 250 to the right.
		rl_lp_title.topMargin = 6;
		rl_lp_title.leftMargin = 30;
		relativeLayout.addView(tv_title, rl_lp_title);
		// 门市价
		TextView tv_price1 = new TextView(this);
		tv_price1.setText("门市价：￥" + ticket.getTicketStorePrice());
		tv_price1.setTextSize(16);
		tv_price1.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rl_lp_price1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_lp_price1.topMargin = 53;
		rl_lp_price1.leftMargin = 30;
		relativeLayout.addView(tv_price1, rl_lp_price1);
		// 折扣价
		TextView tv_price2 = new TextView(this);
		tv_price2.setText("现售价：￥" + ticket.getTicketPresentPrice());
		tv_price2.setTextSize(16);
		tv_price2.setTextColor(Color.RED);
		RelativeLayout.LayoutParams rl_lp_price2 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_lp_price2.topMargin = 87;
		rl_lp_price2.leftMargin = 30;
		relativeLayout.addView(tv_price2, rl_lp_price2);
		// 节省
		TextView tv_save = new TextView(this);
		// Both prices arrive as strings and are parsed here; a non-numeric value throws
		// NumberFormatException and stops building the list.
		double storePrice = Double.parseDouble(ticket.getTicketStorePrice());
		double presentPrice = Double.parseDouble(ticket
				.getTicketPresentPrice());
		// Rounded to two decimals through cents: list price 50 and present price 42.5 give
		// round(750) / 100.0 = 7.5.
		tv_save.setText("节省：￥" + Math.round((storePrice - presentPrice) * 100) / 100.0);
		tv_save.setTextSize(16);
		tv_save.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams rl_lp_save = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rl_lp_save.topMargin = 87;
		rl_lp_save.leftMargin = 250;
		relativeLayout.addView(tv_save, rl_lp_save);

		LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ll_lp.topMargin = 5;
		linearLayout.addView(relativeLayout, ll_lp);

		// For the first ticket image_id is 0, so the id is -1; onClick adds 1 back to get list
		// index 0.
		relativeLayout.setId(image_id - 1);
		image_id++;
		// The activity itself handles row taps; the back button uses the separate listener from
		// setButtonOnClickListener.
		relativeLayout.setOnClickListener(this);
	}

	/** 提取Intent传递过来的数据 */
	private void getData() {
		// Expects a Bundle extra "Tickets" holding a Parcelable list under the same key; if the
		// Bundle extra is absent, the chained call throws NullPointerException.
		tickets = getIntent()
				.getBundleExtra("Tickets")
				.getParcelableArrayList("Tickets");
	}

	/** 展示数据 */
	private void showData() {
		// A null list leaves the scroll area empty, and an empty list adds no rows either.
		if (tickets != null) {
			for (int i = 0; i < tickets.size(); i++) {
				addViewGroup(tickets.get(i));
			}
		} else {
			return;
		}

	}

	/** 设置 标题、沉浸式 */
	public void setTitleAndFlag() {
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setButtonOnClickListener() {
		OnClickListener ocl = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_ticketorders_back:
					finish();
					break;

				default:
					break;
				}
			}
		};
		ib_back.setOnClickListener(ocl);
	}

	@Override
	public void onClick(View v) {
		int viewId;
		// Undoes the -1 offset from addViewGroup, turning the row id into an index into tickets.
		viewId = v.getId() + 1;
		if (viewId == R.id.btn_ticketorders_back) {
			finish();
		} else {
			String strCount = et_num.getText().toString();
			// A quantity is required before any row opens the reservation screen; parseInt below
			// throws on non-numeric text.
			if (strCount.equals("")) {
				Toast.makeText(this, "请您填上票的数量", Toast.LENGTH_LONG).show();
			} else {
				Ticket ticket = tickets.get(viewId);
				int countLow = Integer.parseInt(ticket.getTicketLowestVolume());
				int count = Integer.parseInt(strCount);
				// The count must be at least the ticket's lowest volume: with a lowest volume of
				// 2, typing 3 proceeds and typing 1 shows the minimum toast.
				if(countLow<=count){
					Intent intentReserve = new Intent();
					intentReserve.setClass(this, JTicketReserve_Ac.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("Ticket", ticket);
					// The ticket goes inside a Bundle under "Ticket" and the count as the string
					// "Num", the layout JTicketReserve_Ac reads back.
					intentReserve.putExtra("Ticket", bundle);
					intentReserve.putExtra("Num", count + "");
					startActivity(intentReserve);
				}else{
					Toast.makeText(this, "您选择的票务种类要求最低的票数为："+countLow, Toast.LENGTH_LONG).show();
				}
				
			}
		}

	}
}
