/*
 * Runs the member sign-up screen. onCreate binds the views; a tap on the submit button validates
 * the five fields, shows a wait dialog and starts RegisterTask with them. The task sends the
 * values as URL query parameters on a background thread and returns the first line of the reply,
 * or NETWORK_ERROR. onPostExecute then closes the wait dialog and turns the reply code into a
 * toast or a dialog. The dlg field is shared: onClick sets it and onPostExecute cancels it, so it
 * must be set before the task starts.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import norsaro.pojo.ActivityUtil;
import norsaro.pojo.PojoUtil;

/**
 * 会员注册界面
 */
public class Register extends Activity implements View.OnClickListener {
	private ImageButton but_back;
	private Button but_zc;
	private EditText ex_user;
	private EditText ex_pwd;
	private EditText ex_pwd2;
	private EditText ex_id;
	private EditText ex_phone;
	/**
	 * Built during field initialisation; it only stores the activity and inflates nothing until a
	 * dialog is requested, so creating it before onCreate works.
	 */
	private ActivityUtil aUtil = new ActivityUtil(this);
	private AlertDialog dlg;
	private static final String NETWORK_ERROR = "网络异常";
	private static final String NORSARO_URL = "http://www.ticketshop.example/member/MobileRegister.aspx";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	public void init() {
		but_back = (ImageButton) findViewById(R.id.buttonzc_back);
		but_zc = (Button) findViewById(R.id.buttonzc);
		ex_user = (EditText) findViewById(R.id.editTextuser);
		ex_pwd = (EditText) findViewById(R.id.editTextpwd);
		ex_pwd2 = (EditText) findViewById(R.id.editTextpwd2);
		ex_id = (EditText) findViewById(R.id.editTextid);
		ex_phone = (EditText) findViewById(R.id.editTextphone);
		but_back.setOnClickListener(this);
		but_zc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonzc_back:
			finish();
			break;
		case R.id.buttonzc:
			if (checkInput()) {
				dlg = aUtil.initDialogForShowAc(R.layout.loding);
				dlg.show();
				new RegisterTask().execute(ex_user.getText().toString(),
						ex_pwd.getText().toString(), ex_id.getText()
								.toString(), ex_phone.getText().toString());
			}
			break;
		}
	}

	/**
	 * Checks the fields top to bottom and stops at the first empty one, so only one toast appears;
	 * the password match is checked only once all five are filled.
	 */
	private boolean checkInput() {
		if (isEmpty(ex_user, "请输入账号") || isEmpty(ex_pwd, "请输入密码")
				|| isEmpty(ex_pwd2, "请再次输入密码")
				|| isEmpty(ex_id, "请输入身份证号")
				|| isEmpty(ex_phone, "请输入手机号码")) {
			return false;
		}
		if (!ex_pwd.getText().toString().equals(ex_pwd2.getText().toString())) {
			Toast.makeText(this, "两次输入的密码不一致", Toast.LENGTH_LONG).show();
			ex_pwd2.setFocusableInTouchMode(true);
			ex_pwd2.requestFocus();
			return false;
		}
		return true;
	}

	private boolean isEmpty(EditText et, String message) {
		// Only an exact empty string counts, so a field holding only spaces passes.
		if (et.getText().toString().equals("")) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			et.setFocusableInTouchMode(true);
			et.requestFocus();
			return true;
		}
		return false;
	}

	private void showDialog(String message, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", listener).show();
	}

	/** 异步提交注册信息 */
	class RegisterTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Each value is URL-encoded as UTF-8, so a space becomes + and & becomes %26 and
				// cannot split the query.
				String value = NORSARO_URL + "?UserName="
						+ URLEncoder.encode(params[0], "utf-8") + "&UserPwd="
						+ URLEncoder.encode(params[1], "utf-8") + "&UserID="
						+ URLEncoder.encode(params[2], "utf-8") + "&UserPhone="
						+ URLEncoder.encode(params[3], "utf-8");
				InputStream is = PojoUtil.getNetStream(value);
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				return br.readLine();
			} catch (IOException e) {
				return NETWORK_ERROR;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			dlg.cancel();
			// The identity comparison works because doInBackground returns this very constant on
			// failure; a reply line with the same text is a new String and does not match. Reply 0
			// opens Member and closes this screen once the user confirms. A null reply from an
			// empty body, or any other code, only closes the wait dialog.
			if (result == NETWORK_ERROR) {
				Toast.makeText(Register.this, "网络异常", Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				showDialog("注册成功", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Register.this, Member.class));
						finish();
					}
				});
			} else if ("1".equals(result)) {
				showDialog("用户名已存在", null);
			} else if ("2".equals(result)) {
				showDialog("信息不完整", null);
			}
		}
	}
}
