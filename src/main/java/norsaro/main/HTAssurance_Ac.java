/*
 * Collects credit card details in a form and hands them back to the activity that started it.
 * onCreate drops the title bar, inflates the layout, lets init bind the views and company spinner,
 * then lets getrequest prefill them from a CreditCard passed as "ToCreditCard". Pressing complete
 * runs verifyNull, which stops at the first bad field with a toast and moves focus there. Once
 * every check passes, a new CreditCard is built, returned under "BackCreditCard" with RESULT_OK,
 * and the activity finishes.
 */
package norsaro.main;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;

import norsaro.entity.CreditCard;
import norsaro.pojo.ActivityUtil;

public class HTAssurance_Ac extends Activity implements View.OnClickListener,DatePickerDialog.OnDateSetListener {
	Spinner company;
	EditText cardnum;
	EditText effectyear;
	EditText effectmonth;
	EditText password;
	EditText username;
	Button complete;
	ArrayAdapter<String> typeAdapter;
	CreditCard toCreditCard;
	private ActivityUtil acUtil=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView because it requests a window feature.
		setTitleAndFlag();
		setContentView(R.layout.htassurance);
		// init has to run before getrequest, which uses typeAdapter and the views it binds.
		init();
		getrequest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_htasscomplete:
			if (verifyNull()) {
				CreditCard creditCard=new CreditCard();
				creditCard.setCompany(company.getSelectedItem().toString());
				creditCard.setCardnum(cardnum.getText().toString());
				// Effective time is the year followed by a two-digit month: "2030" and "7" give
				// "203007".
				creditCard.setEffecttime(effectyear.getText().toString()
						+formatMonth(effectmonth.getText().toString()));
				creditCard.setEffectYear(effectyear.getText().toString());
				creditCard.setEffectMonth(formatMonth(effectmonth.getText().toString()));
				creditCard.setPassword(password.getText().toString());
				creditCard.setCardusername(username.getText().toString());
				Intent intent=new Intent(HTAssurance_Ac.this, HTOrder_Ac.class);
				intent.putExtra("BackCreditCard", creditCard);
				// The result, not the target class, is what the caller receives once finish runs.
				setResult(RESULT_OK,intent);
				finish();
				break;
			}
		}

	}


	public void setTitleAndFlag(){
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void getrequest(){
		toCreditCard=(CreditCard) getIntent().getSerializableExtra("ToCreditCard");
		if (toCreditCard!=null) {
			// getPosition finds the spinner row whose text equals the saved company.
			int position=typeAdapter.getPosition(toCreditCard.getCompany());
			company.setSelection(position, true);
			cardnum.setText(toCreditCard.getCardnum());
			effectyear.setText(toCreditCard.getEffectYear());
			effectmonth.setText(toCreditCard.getEffectMonth());
			password.setText(toCreditCard.getPassword());
			username.setText(toCreditCard.getCardusername());
		}
	}

	public void init(){
		// verifyNull treats the entry "请选择..." as no bank chosen.
		String[] companyList = getResources().getStringArray(R.array.company);
		typeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,companyList);
		// companySpinner and company are looked up from the same view id.
		Spinner companySpinner = (Spinner) findViewById(R.id.sp_htasscompany);
		cardnum = (EditText) findViewById(R.id.tv_htasscardnum);
		effectyear = (EditText) findViewById(R.id.tv_htasseffectyear);
		effectmonth = (EditText) findViewById(R.id.tv_htasseffectmonth);
		password = (EditText) findViewById(R.id.tv_htasspassword);
		username = (EditText) findViewById(R.id.tv_htassusername);
		company = (Spinner) findViewById(R.id.sp_htasscompany);
		complete = (Button) findViewById(R.id.btn_htasscomplete);
		companySpinner.setAdapter(typeAdapter);
		complete.setOnClickListener(this);
	}

	public void setStrDate(){
		Calendar cal = acUtil.getCalendar();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dlg = new DatePickerDialog( this,this,year, month, day);
		dlg.show();
	}

	private boolean verifyNull() {
		boolean valid=false;
		// Checks run in a fixed order and only the first failure is reported. Emptiness comes
		// before the numeric year and month checks, so dugeYear and dugeMonth never see empty
		// text. The card number must be exactly 16 characters after trimming.
		if (company.getSelectedItem().toString().trim().equals("请选择...")) {
			Toast.makeText(this, "请选择开户行", Toast.LENGTH_LONG).show();
		}else if (cardnum.getText().toString().trim().equals("")) {
			Toast.makeText(this, "请输入卡号", Toast.LENGTH_LONG).show();
			cardnum.setFocusableInTouchMode(true);
			cardnum.requestFocus();
		}else if(cardnum.getText().toString().trim().length()!=16){
			Log.e("信用卡号码", String.valueOf(cardnum.getText().toString().trim().length()));
			Toast.makeText(this, "请输入正确的卡号", Toast.LENGTH_LONG).show();
			cardnum.setFocusableInTouchMode(true);
			cardnum.requestFocus();
		}else if(username.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
			username.setFocusableInTouchMode(true);
			username.requestFocus();
		}else if(effectyear.getText().toString().equals("")){
			Toast.makeText(this, "请输入年份", Toast.LENGTH_LONG).show();
			effectyear.setFocusableInTouchMode(true);
			effectyear.requestFocus();
		}else if(effectmonth.getText().toString().equals("")){
			Toast.makeText(this, "请输入月份", Toast.LENGTH_LONG).show();
			effectmonth.setFocusableInTouchMode(true);
			effectmonth.requestFocus();
		}else if(password.getText().toString().trim().equals("")){
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			password.setFocusableInTouchMode(true);
			password.requestFocus();
		}else if (!dugeYear(effectyear.getText().toString())) {
			Toast.makeText(this, "您输入正确的年份", Toast.LENGTH_LONG).show();
			effectyear.setFocusableInTouchMode(true);
			effectyear.requestFocus();
		}else if (!dugeMonth(effectmonth.getText().toString())) {
			Toast.makeText(this, "请输入正确的月份", Toast.LENGTH_LONG).show();
			effectmonth.setFocusableInTouchMode(true);
			effectmonth.requestFocus();
		}else{
			valid=true;
		}
		return valid;
	}

	/**
	 * Leaves the picked date unused.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

	}

	/**
	 * Passes only four-character years no earlier than the current one: if the current year is Y,
	 * then Y passes and Y-1 fails.
	 */
	private boolean dugeYear(String dateYear){
		boolean date=false;
		int len=dateYear.length();
		int tempdateYear=Integer.valueOf(dateYear);
		Calendar cal = Calendar.getInstance(); 
		int year = cal.get(Calendar.YEAR); 
		if (tempdateYear<year||len!=4) {
			date=false;
		}else{
			date=true;
		}
		return date;
	}

	/**
	 * Accepts 1 to 12 inclusive, so "0" and "13" fail and "07" passes as 7.
	 */
	private boolean dugeMonth(String dateMonth){
		boolean date=false;
		int tempdateMonth=Integer.valueOf(dateMonth);
		if (tempdateMonth<=0||tempdateMonth>12) {
			date=false;
		}else{
			date=true;
		}
		return date;
	}

	//判断月份是否是两位填充进去的
	private String formatMonth(String dateMonth){
		// "7" becomes "07", and "11" is left as it is.
		String mon;
		if (dateMonth.length()==1) {
			mon="0"+dateMonth;
		}else{
			mon=dateMonth;
		}
		return mon;
	}
}
