/*
 * Collects a departure city, an arrival city and a travel date, then opens QShow_Ac with them as
 * one search string. initAc binds the views, attaches click and focus listeners, and prepares two
 * prompt dialogs through ActivityUtil. setStrDate then seeds the date field from ActivityUtil's
 * calendar. The date field opens a DatePickerDialog on focus, and onDateSet writes the picked date
 * back into strDate. On search, getInfo builds the string and sets flag, which onClick checks
 * before starting the result screen; the options menu switches to the other search screens.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Calendar;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.CGsSound;

public class QSearch_Ac extends Activity implements DatePickerDialog.OnDateSetListener,View.OnClickListener,View.OnFocusChangeListener {
	private ActivityUtil acUtil = null;// 辅助Activity
	private EditText et_from;// 从哪里
	private EditText et_to;// 到哪里
	private EditText et_showDate;// 时间日历
	private ImageButton ib_send;// 查询
	private ImageButton ib_back;// 退出
	private ImageButton ib_help;// 帮助
	private Intent intent;
	/**
	 * getInfo sets this to true only when both city fields are non-empty; onClick reads it right
	 * after calling getInfo.
	 */
	private boolean   flag      = false;
	/**
	 * Menu item ids added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	public static final int HUOCHEPIAO=2;
	public static final int FEIJIPIAO=3;
	public static final int JINGDIAN=4;
	/**
	 * Date as year-month-day without zero padding. It is kept in step with the date field and
	 * appended last in getInfo.
	 */
	private String strDate="";
	private AlertDialog.Builder alert_from;
	private AlertDialog.Builder alert_to;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.qsearch);
		initAc();
		// Runs after initAc because it needs both acUtil and et_showDate to be assigned.
		setStrDate();
	}
	public void setStrDate() {
		Calendar d = acUtil.getCalendar();
		int year = d.get(Calendar.YEAR);
		int month = d.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so March (2) becomes 3. Day and month are not padded, so
		// the third month and fifth day end the string as -3-5.
		month++;
		int day = d.get(Calendar.DATE);
		strDate=year+"-"+month+"-"+day;
		et_showDate.setText(strDate);
		
	}
	
	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initAc() {
		intent=new Intent();
		intent.setClass(this,QShow_Ac.class);
		et_from=(EditText)findViewById(R.id.et_qc_from);
		et_to=(EditText)findViewById(R.id.et_qc_to);
		ib_send=(ImageButton)findViewById(R.id.btn_qc_send);
		ib_back=(ImageButton)findViewById(R.id.btn_qc_exit);
		ib_help=(ImageButton)findViewById(R.id.btn_qc_help);
		et_showDate=(EditText)findViewById(R.id.et_qc_time);
		alert_from = new AlertDialog.Builder(this);
		alert_to = new AlertDialog.Builder(this);
		ib_send.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ib_help.setOnClickListener(this);
		et_showDate.setOnFocusChangeListener(this);
		// acUtil must be assigned before the two initDialogForSearchAc calls below and before
		// setStrDate in onCreate.
		acUtil=new ActivityUtil(this);
		new CGsSound(this,R.raw.button27);
		acUtil.initDialogForSearchAc(alert_from, "请输入出发城市信息...",et_from);
		acUtil.initDialogForSearchAc(alert_to, "请输入到达城市信息...",et_to);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qc_exit:
			finish();
			break;
		case R.id.btn_qc_send:
			String value=getInfo();
			if(flag){
				intent.putExtra("info", value);
				// The same intent is stored in Index_Ac.index_intent before it is started.
				Index_Ac.index_intent=intent;
				startActivity(intent);
			}
			break;
		case R.id.btn_qc_help:
			dialog();
			break;
		default:break;
		}

	}
	
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			Calendar d = acUtil.getCalendar();
			int year = d.get(Calendar.YEAR);
			int month = d.get(Calendar.MONTH);
			int day = d.get(Calendar.DATE);
			// The picker takes the zero-based month as is, so there is no increment here, unlike
			// in setStrDate.
			DatePickerDialog dlg = new DatePickerDialog(this,this,
					year, month, day);
			dlg.show();
			// Clearing focus lets the next tap on the field gain focus again and reopen the
			// picker.
			et_showDate.clearFocus();
		}
		
	}
  
	public String getInfo()
	{
		StringBuffer sb=new StringBuffer();
		String from=et_from.getText().toString();
		String to=et_to.getText().toString();
		// The from field is checked first, so when both fields are empty only the departure prompt
		// appears.
		if(from!=null&&!from.equals(""))
		{
			if(to!=null&&!to.equals(""))
			{
				flag=true;
			}
			else{
				flag=false;
				alert_to.show();
			}
		}
		else
		{
			flag=false;
			alert_from.show();
		}
		// The string is built even when validation fails; from A and to B give A!B! followed by
		// strDate.
		sb.append(from+"!");
		sb.append(to+"!");
		sb.append(strDate);
		Index_Ac.strFrom=sb.toString();
		return sb.toString();
	}
	
	@Override  
    public boolean onCreateOptionsMenu(Menu menu) {  
  
        menu.add(0, HUOCHEPIAO, 0, "火车票");  
        menu.add(0,FEIJIPIAO,1,"飞机票");  
        menu.add(0,JINGDIAN,2,"景点");  
        return super.onCreateOptionsMenu(menu);  
    }  
      
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        Intent intent=new Intent();  
        // Each choice starts the matching search screen and finishes this one.
        switch (item.getItemId()) {  
        case HUOCHEPIAO:
        	intent.setClass(this,HSearch_Ac.class);
        	startActivity(intent);
        	finish();
            break;  
        case FEIJIPIAO:
        	intent.setClass(this, FSearch_Ac.class);
        	startActivity(intent);
        	finish();
        	break;
        case JINGDIAN:
        	intent.setClass(this, JSearch_Ac.class);
        	startActivity(intent);
        	finish();
        	break;
        }  
        return super.onOptionsItemSelected(item);  
    }  

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// monthOfYear is zero-based, hence the +1, which keeps the same format as setStrDate.
		strDate=Integer.toString(year)+"-"+Integer.toString(monthOfYear+1)+"-"+Integer.toString(dayOfMonth);
		et_showDate.setText(strDate);		
	}
	
	 protected void dialog() {
			   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setMessage("客服电话:400-0000-000");
			   builder.setTitle("帮助");
			   builder.setPositiveButton("确认",null);
			   builder.create().show();
			 }
	
}
