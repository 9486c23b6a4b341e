/*
 * Screen that sends the current query to bus, train or flight result screens, or returns to the
 * main screen. One listener handles all four buttons by view id; each choice starts its target
 * activity and finishes this one, and the three result choices pass Index_Ac.strFrom as the "info"
 * extra.
 */
package norsaro.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class ChangeView extends Activity implements
		DialogInterface.OnClickListener {
	private Intent intent;// 设置意图
	private Button btn_frist, btn_sen, btn_thi;// 此界面的3个按钮
	private ImageButton change_view_btn;// 退出按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, since findViewById finds nothing without it.
		this.setContentView(R.layout.change);
		// 实例化
		initView();
	}

	public void initView() {
		// 获取
		btn_frist = (Button) findViewById(R.id.try_bus);
		btn_sen = (Button) findViewById(R.id.try_train);
		btn_thi = (Button) findViewById(R.id.try_fly);
		change_view_btn = (ImageButton) findViewById(R.id.btn_change_exit);
		// 实例
		ButtonListener btn = new ButtonListener();
		// 设置监听
		btn_frist.setOnClickListener(btn);
		btn_sen.setOnClickListener(btn);
		btn_thi.setOnClickListener(btn);
		change_view_btn.setOnClickListener(btn);
	}

	// 监听事件
	class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A new Intent per click, so extras from an earlier choice never carry over.
			intent = new Intent();
			switch (v.getId()) {
			case R.id.btn_change_exit:
				intent.setClass(ChangeView.this, Main_Ac.class);
				startActivity(intent);
				finish();
				break;
			case R.id.try_bus:
				intent.setClass(ChangeView.this, QShow_Ac.class);
				// strFrom holds the from!to!date string that FSearch_Ac.getInfo last built.
				intent.putExtra("info", Index_Ac.strFrom);
				startActivity(intent);
				finish();
				break;
			case R.id.try_train:
				intent.setClass(ChangeView.this, HShow_Ac.class);
				intent.putExtra("info", Index_Ac.strFrom);
				startActivity(intent);
				finish();
				break;
			case R.id.try_fly:
				intent.setClass(ChangeView.this, FShow_Ac.class);
				intent.putExtra("info", Index_Ac.strFrom);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}

}
