/*
 * Shows one hotel's details from the HotelRoom in the "hotelInfo" extra: its note, its name, and
 * its stored image, decoded from bytes and scaled to 200 by 150 pixels.
 */
package norsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import norsaro.entity.HotelRoom;

public class HTRoomDetail_Ac extends Activity implements View.OnClickListener {

	private Intent intent;

	private TextView introduce;

	private TextView name;

	private ImageView pic;

	private ImageButton backs;

	private HotelRoom hotelRoom;

	public void setTitleAndFlag() {
		// Window flags are set before setContentView, which the no-title request needs.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 去掉信息栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleAndFlag();
		setContentView(R.layout.htroomdetail);
		init();
	}

	private void init() {
		intent = getIntent();
		hotelRoom = (HotelRoom) intent.getSerializableExtra("hotelInfo");
		introduce = (TextView) findViewById(R.id.tv_htroomdetail_introduce);
		name = (TextView) findViewById(R.id.tv_htroomdetail_name);
		pic = (ImageView) findViewById(R.id.iv_htroomdetail_pic);
		backs = (ImageButton) findViewById(R.id.btn_htroomdetail_backs);
		backs.setOnClickListener(this);
		introduce.setText(hotelRoom.getHotelNote());
		name.setText(hotelRoom.getHotelName());
		byte[] buff=hotelRoom.getHotelImg();
		// The image bytes are decoded in full, then scaled with filtering to a fixed 200x150, so
		// the aspect ratio is not kept.
		Bitmap mBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(buff, 0,buff.length),
				200, 150, true);
		BitmapDrawable bd = new BitmapDrawable(mBitmap);
		pic.setImageDrawable(bd);
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}

}
