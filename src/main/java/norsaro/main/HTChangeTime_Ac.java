/*
 * Lets the user choose new start and end dates for a hotel stay and return them. onCreate inflates
 * the layout, lets init bind the views and listeners and create acUtil, then lets initRequest
 * prefill both fields from the HotelRoom passed as "hoteltime". Focusing either field opens a date
 * picker whose callback writes a year-month-day string into it. Sure returns both field texts with
 * RESULT_OK; Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package norsaro.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

import norsaro.entity.HotelRoom;
import norsaro.pojo.ActivityUtil;

public class HTChangeTime_Ac extends Activity implements View.OnClickListener,View.OnFocusChangeListener{
	EditText startDate;
	EditText endDate;
	Button btnsure;
	Button btncancel;
	HotelRoom hotel;
	private ActivityUtil acUtil=null;
	/**
	 * Last dates chosen in the pickers, written only by their callbacks.
	 */
	private String start="";
	private String end="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.htchangetime);
		// init must come first, because initRequest writes into the fields it binds.
		init();
		initRequest();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_htchange_sure:
			Intent intent=new Intent();
			// Sends whatever the fields hold, whether prefilled, typed or picked.
			intent.putExtra("startDate", startDate.getText().toString());
			intent.putExtra("endDate", endDate.getText().toString());
			intent.setClass(this, HTDetail_Ac.class);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_htchange_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.et_htchange_startdate:
				DatePickerDialog.OnDateSetListener dateListener= new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1, and nothing is zero-padded:
						// year Y, month 0, day 5 gives "Y-1-5".
						start = Integer.toString(year) + "-"
								+ Integer.toString(monthOfYear+1) + "-"
								+ Integer.toString(dayOfMonth);
						startDate.setText(start);
					}
				};
				Calendar d =acUtil.getCalendar();
				int year = d.get(Calendar.YEAR);
				int month = d.get(Calendar.MONTH);
				int day = d.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog dlg = new DatePickerDialog(this,dateListener, year, month, day);
				dlg.show();
				// Dropping focus lets a later tap focus the field again and reopen the picker.
				startDate.clearFocus();
				break;
			case R.id.et_htchange_enddate:
				DatePickerDialog.OnDateSetListener endDateListener= new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						end = Integer.toString(year) + "-"
								+ Integer.toString(monthOfYear+1) + "-"
								+ Integer.toString(dayOfMonth);
						endDate.setText(end);
					}		
				};	
				Calendar endCal =acUtil.getCalendar();
				int endYear = endCal.get(Calendar.YEAR);
				int endMonth = endCal.get(Calendar.MONTH);
				// The end picker opens on the day after today's.
				int endDay=endCal.get(Calendar.DAY_OF_MONTH) +1;
				DatePickerDialog endDlg = new DatePickerDialog(this,endDateListener, endYear, endMonth, endDay);
				endDlg.show();
				endDate.clearFocus();
				break;
			}
		}
	}
	
	public void setTitleAndFlag(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	private void init(){
		// onFocusChange needs acUtil, so it is created here, before the focus listeners are set.
		acUtil = new ActivityUtil(this);
		startDate = (EditText) findViewById(R.id.et_htchange_startdate);
		endDate = (EditText) findViewById(R.id.et_htchange_enddate);
		btnsure = (Button) findViewById(R.id.btn_htchange_sure);
		btncancel = (Button) findViewById(R.id.btn_htchange_cancel);
		btnsure.setOnClickListener(this);
		btncancel.setOnClickListener(this);
		startDate.setOnFocusChangeListener(this);
		endDate.setOnFocusChangeListener(this);
	}
	
	private void initRequest(){
		hotel=(HotelRoom) getIntent().getSerializableExtra("hoteltime");
		startDate.setText(hotel.getStartDate());
		endDate.setText(hotel.getEndDate());
	}

}
