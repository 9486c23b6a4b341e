/*
 * Shows a title and two prices, passed in as intent extras, on a full-screen page with no title
 * bar; the back button closes it.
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

public class HDetail extends Activity implements View.OnClickListener{
    private TextView tv_title;
    private TextView tv_hardprice;
    private TextView tv_softprice;
    private ImageButton buttonBack;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐去标题栏和全屏
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
		// Must come before setContentView or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hdetail);
        initView();
        setTextTextView();
        // The activity is its own listener and only the back button is registered, so any click it
        // gets finishes the page.
        buttonBack.setOnClickListener(this);
	}
	private void initView() {
		tv_title=(TextView) findViewById(R.id.tv_hdetail_title);
		tv_hardprice=(TextView) findViewById(R.id.tv_hdetail_hardprice);
		tv_softprice=(TextView) findViewById(R.id.tv_hdetail_softprice);
		buttonBack=(ImageButton)findViewById(R.id.btn_hdetail_back);
	}
	//添加标记数据
	private void setTextTextView(){
		Intent intent=getIntent();
		// A missing extra is null; the price lines would then read the prefix followed by the text
		// "null".
		String title=intent.getStringExtra("Title");
		String hardprice=intent.getStringExtra("Hardprice");
	    String softprice=intent.getStringExtra("Softprice");
	    tv_title.setText(title);
	    tv_hardprice.setText("￥："+hardprice);
	    tv_softprice.setText("￥："+softprice);
	}
	@Override
	public void onClick(View v) {
		finish();
	}
}
