/*
 * Shows member details: the name stored in Index_Ac.UserName, with fixed placeholder text for
 * phone and ID, and buttons to close the screen or open MemberOrderList.
 */
package norsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class MemberMessage extends Activity implements View.OnClickListener {
	private ImageButton but_member_cancel;
	private ImageButton but_member_list;
	private TextView tx_UserName;
	private TextView tx_UserPhone;
	private TextView tx_UserID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.membermessage);
		init();
	}

	/**
	 * Must run before setContentView, because window features cannot be requested after content is
	 * set.
	 */
	public void setTitleAndFlag() {
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_cancel:
			this.finish();
			break;
		case R.id.button_member_list:
			// No extras are added; the order list builds its query from Main_Ac.user_id.
			Intent intent = new Intent();
			intent.setClass(MemberMessage.this, MemberOrderList.class);
			this.startActivity(intent);
			break;
		}
	}

	public void init() {
		but_member_cancel = (ImageButton) findViewById(R.id.button_cancel);
		but_member_list = (ImageButton) findViewById(R.id.button_member_list);
		tx_UserName = (TextView) findViewById(R.id.editText_member_Name);
		tx_UserPhone = (TextView) findViewById(R.id.editText_member_Phone);
		tx_UserID = (TextView) findViewById(R.id.editText_member_Codeid);
		// The name is read from the shared static once, at creation, so a later change is not
		// shown until the screen is opened again; phone and ID always show the fixed text.
		tx_UserName.setText(Index_Ac.UserName);
		tx_UserPhone.setText("暂无信息");
		tx_UserID.setText("暂无信息");
		but_member_list.setOnClickListener(this);
		but_member_cancel.setOnClickListener(this);
	}

}
