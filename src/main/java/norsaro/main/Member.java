/*
 * Runs the login screen: it checks the account and password fields, shows a loading dialog, and
 * sends the credentials through WebMemberLogin on a background AsyncTask. Back on the UI thread,
 * the result is matched against status codes: "1" means wrong credentials, "0" means success, and
 * anything else is shown as a network error. On success, the entered name and password go into the
 * shared QShow_Ac.busorder and Index_Ac.UserName, which Main_Ac and MemberMessage read, and
 * confirming the dialog closes this screen. Other buttons close the screen, open registration or
 * show a help dialog.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.WebMemberLogin;

public class Member extends Activity implements View.OnClickListener {
	private ImageButton but_member_sen;
	private ImageButton but_member_send;
	private ImageButton but_member_help;
	/**
	 * Built with this activity when the object is created; it supplies the loading dialog shown
	 * around each login request.
	 */
	private ActivityUtil aUtil = new ActivityUtil(this);
	/**
	 * Created and shown just before each login task and cancelled in onPostExecute, so it lasts
	 * for exactly one request.
	 */
	private AlertDialog dlg;
	private Button but_member_zc;
	public String User_name = "";
	public String User_phone = "";
	private CheckBox select;
	private EditText ex_user;
	private EditText ex_pwd;
	private static final String NORSARO_URL = "http://www.ticketshop.example/member/Mobilelogining.aspx";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after
		// content is set.
		setTitleAndFlag();
		setContentView(R.layout.member);
		init();

	}

	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button1:
			finish();
			break;
		case R.id.button3:
			intent.setClass(this, Register.class);
			startActivity(intent);
			// Registration replaces this screen, so going back from Register does not return to
			// the login form.
			finish();
			break;

		case R.id.button2:
			// Input is checked before the dialog is shown, so an empty field never starts a
			// request.
			if (checkInput()) {
				dlg = aUtil.initDialogForShowAc(R.layout.loding);
				dlg.show();
				// The field text is read here on the UI thread and passed in as params[0] for the
				// account and params[1] for the password, because doInBackground must not touch
				// views.
				new LoginTask().execute(ex_user.getText().toString(), ex_pwd.getText().toString());
			}
			break;
		case R.id.btn_member_help:
			dialog();
			break;
		}

	}

	public void xml(String result) {
	}

	/** 登录请求在后台线程执行，结果回到界面线程显示 */
	class LoginTask extends AsyncTask<String, Void, Object> {
		@Override
		protected Object doInBackground(String... params) {
			try {
				return WebMemberLogin.getMemberLogin(NORSARO_URL, params[0], params[1]);
			} catch (IOException | ParserConfigurationException | SAXException e) {
				// Parse and I/O exceptions are returned as the result rather than thrown, so
				// onPostExecute receives them; an exception equals neither "1" nor "0", so it
				// falls to the network-error branch.
				return e;
			}
		}

		@Override
		protected void onPostExecute(Object strResult) {
			// "1" from the server means a wrong account or password.
			if (strResult.equals("1")) {
				new AlertDialog.Builder(Member.this).setTitle("提示")
						.setMessage("用户名或密码错误")
						.setPositiveButton("确定", null).show();

			} else if (strResult.equals("0")) {
				xml((String) strResult);
				// The credentials are kept in the shared busorder for later orders, and
				// Index_Ac.UserName is set so Main_Ac's member button now opens MemberMessage.
				QShow_Ac.busorder.SetUserPWD(ex_pwd.getText()
						.toString());
				QShow_Ac.busorder.SetUserName(ex_user.getText()
						.toString());
				Index_Ac.UserName = ex_user.getText().toString();
				new AlertDialog.Builder(Member.this)
						.setTitle("提示")
						.setMessage("登录成功")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// This screen closes only when the user confirms the
										// success dialog.
										Member.this.finish();
									}
								}).show();

			} else {
				new AlertDialog.Builder(Member.this).setMessage("网络错误，请稍后...")
						.setPositiveButton("确定", null).show();
			}
			// Runs in every branch, after the result dialog has been shown, so the loading dialog
			// never stays open.
			dlg.cancel();
		}
	}

	public void init() {
		but_member_sen = (ImageButton) findViewById(R.id.button1);
		but_member_send = (ImageButton) findViewById(R.id.button2);
		but_member_help = (ImageButton) findViewById(R.id.btn_member_help);
		but_member_zc = (Button) findViewById(R.id.button3);
		select = (CheckBox) findViewById(R.id.checkBox1);
		ex_user = (EditText) findViewById(R.id.editText1);
		ex_pwd = (EditText) findViewById(R.id.editText2);
		but_member_sen.setOnClickListener(this);
		but_member_send.setOnClickListener(this);
		but_member_zc.setOnClickListener(this);
		but_member_help.setOnClickListener(this);
	}

	/**
	 * The account is checked first: with both fields empty, only the account toast appears and
	 * focus goes there. The method returns true only when both fields are non-empty.
	 * setFocusableInTouchMode lets requestFocus take effect in touch mode.
	 */
	private boolean checkInput() {
		boolean ok = false;
		if (ex_user.getText().toString().equals("")) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
			ex_user.setFocusableInTouchMode(true);
			ex_user.requestFocus();
		} else if (ex_pwd.getText().toString().equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
			ex_pwd.setFocusableInTouchMode(true);
			ex_pwd.requestFocus();
		} else {
			ok = true;
		}
		return ok;
	}

	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("客服电话:400-0000-000");
		builder.setTitle("帮助");
		builder.setPositiveButton("确认", null);
		builder.create().show();
	}
}
