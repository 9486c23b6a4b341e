/*
 * Shows the home screen: a full-screen set of image buttons and an options menu, each opening a
 * search screen for one ticket or travel category, plus a login or member-details screen. One
 * Intent instance is reused for every navigation, and each handler only resets its target class
 * before starting it. The shared Index_Ac.UserName decides both the greeting and whether the
 * member button opens Member or MemberMessage. The back key and the quit menu item both go through
 * showTips, which finishes this activity only after the user confirms.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

public class Main_Ac extends Activity {
	/**
	 * Static so other activities can read these without a reference to this one; MemberOrderList
	 * puts user_id into its order query.
	 */
	public static String user_id;
	public static String user_phone;

	// 菜单ID
	public final static int QICHEPIAO = Menu.FIRST;
	/**
	 * Item IDs count up from Menu.FIRST, so each one is distinct; onOptionsItemSelected switches
	 * on these values, while display order is passed to menu.add separately.
	 */
	public final static int HUOCHEPIAO = Menu.FIRST + 1;
	public final static int FEIJIPIAO = Menu.FIRST + 2;
	public final static int QUIT = Menu.FIRST + 3;
	public final static int JINGQU = Menu.FIRST + 4;
	public final static int JIUDIAN = Menu.FIRST + 5;
	public final static int HUIYUAN = Menu.FIRST + 6;

	// 按钮
	ImageButton ib_btn_qc;
	ImageButton ib_btn_hc;
	ImageButton ib_btn_fj;
	ImageButton Ib_btn_Exit;
	ImageButton ib_Btn_Hotel;
	ImageButton ib_btn_jd;
	protected TextView user_name;

	/**
	 * One Intent is shared by the button listener and the options menu; setClass only overwrites
	 * the target, so anything else put on it would carry into later navigations.
	 */
	Intent intent = new Intent();

	// 声明播放器

	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The full-screen flag and the no-title feature are set before setContentView, because
		// window features cannot be requested once content has been set.
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// init must run before buttonSet and the greeting, since both use the views it looks up.
		init();
		buttonSet();
		// Once a login has stored a user name, the username view shows a greeting with it;
		// otherwise the layout's own text stays.
		if (Index_Ac.UserName != "") {
			user_name.setText("欢迎您，" + Index_Ac.UserName);
		}

	}

	/**
	 * 组件的读取
	 */
	public void init() {
		ib_btn_qc = (ImageButton) findViewById(R.id.btn_menu_qc);
		user_name = (TextView) findViewById(R.id.username);
		ib_btn_fj = (ImageButton) findViewById(R.id.btn_menu_fj);
		ib_btn_hc = (ImageButton) findViewById(R.id.btn_menu_hc);
		Ib_btn_Exit = (ImageButton) findViewById(R.id.btn_menu_exit);
		ib_btn_jd = (ImageButton) findViewById(R.id.btn_menu_jd);
		ib_Btn_Hotel = (ImageButton) findViewById(R.id.btn_menu_hotel);

	}

	/**
	 * ImageButton,按钮设置
	 */
	public void buttonSet() {
		// A single listener instance serves all six buttons and tells them apart by view id.
		ButtonListener bl = new ButtonListener();
		ib_btn_qc.setOnClickListener(bl);
		ib_btn_hc.setOnClickListener(bl);
		ib_btn_fj.setOnClickListener(bl);
		Ib_btn_Exit.setOnClickListener(bl);
		ib_btn_jd.setOnClickListener(bl);
		ib_Btn_Hotel.setOnClickListener(bl);
	}

	/**
	 * 按钮事件类
	 * 
	 */
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 换页
			switch (v.getId()) {
			case R.id.btn_menu_hc:
				intent.setClass(Main_Ac.this, HSearch_Ac.class);
				startActivity(intent);

				break;
			case R.id.btn_menu_fj:

				intent.setClass(Main_Ac.this, FSearch_Ac.class);
				startActivity(intent);
				break;
			case R.id.btn_menu_qc:

				intent.setClass(Main_Ac.this, QSearch_Ac.class);
				startActivity(intent);
				break;
			case R.id.btn_menu_exit:

				// Despite its id, this button opens member screens: with an empty stored user name
				// it opens the login screen Member, otherwise MemberMessage, which shows that
				// name.
				if (Index_Ac.UserName.equals("")) {
					intent.setClass(Main_Ac.this, Member.class);
					startActivity(intent);

				} else {
					intent.setClass(Main_Ac.this, MemberMessage.class);
					startActivity(intent);
				}

				break;
			case R.id.btn_menu_hotel:
				intent.setClass(Main_Ac.this, HTSearch_Ac.class);
				startActivity(intent);
				break;
			case R.id.btn_menu_jd:
				intent.setClass(Main_Ac.this, JSearch_Ac.class);
				startActivity(intent);
				break;

			}

		}
	}

	/**
	 * 菜单操作
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The second argument is the id matched in onOptionsItemSelected and the third is the
		// display order, so items appear as 汽车票 0, 火车票 1, 飞机票 2, 酒店 3, 景区 4, 退出 5, 登录 7, not in
		// the order they are added.
		menu.add(0, QICHEPIAO, 0, "汽车票");
		menu.add(0, HUOCHEPIAO, 1, "火车票");
		menu.add(0, FEIJIPIAO, 2, "飞机票");
		menu.add(0, JINGQU, 4, "景区");
		menu.add(0, JIUDIAN, 3, "酒店");
		menu.add(0, HUIYUAN, 7, "登录");
		menu.add(0, QUIT, 5, "退出");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case QICHEPIAO:
			intent.setClass(this, QSearch_Ac.class);
			startActivity(intent);
			break;
		case HUOCHEPIAO:
			intent.setClass(this, HSearch_Ac.class);

			startActivity(intent);
			break;
		case FEIJIPIAO:
			intent.setClass(this, FSearch_Ac.class);
			startActivity(intent);
			break;
		case JINGQU:
			intent.setClass(this, JSearch_Ac.class);
			startActivity(intent);
			break;
		case JIUDIAN:
			intent.setClass(this, HTSearch_Ac.class);
			startActivity(intent);
			break;
		// Quit asks for confirmation rather than finishing directly.
		case QUIT:
			showTips();
			break;
		case HUIYUAN:
			// Unlike the member button, this item always opens the login screen, even when a user
			// name is already stored.
			intent.setClass(this, Member.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 按返回键退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press shows the dialog; repeats sent while the key is
		// held are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			showTips();

		}
		return false;
	}

	/**
	 * 退出对话框
	 */
	private void showTips() {
		// Only the positive button finishes this activity; the negative listener does nothing, so
		// choosing it just closes the dialog.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否退出本程序")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();

		alertDialog.show();
	}

}
