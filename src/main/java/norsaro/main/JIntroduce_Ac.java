/*
 * Detail screen for one scenic spot, filled from the intent that JListShow_Ac builds: name, note,
 * JPEG image bytes and a Bundle of Ticket parcelables. It shows the first ticket's store price and
 * current price. The reserve button forwards the same ticket Bundle to JTicketOrders_Ac, and the
 * back button closes the screen.
 */
package norsaro.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import norsaro.entity.Ticket;

public class JIntroduce_Ac   extends Activity implements View.OnClickListener {
    private ImageButton ib_backs;
    private ImageView pic;
    private TextView tv_jxx_introduce;
    private TextView tv_name;
    private ImageButton btn_reservations;
    private Intent intent;
    List<Ticket> tickets;
    private TextView tv_introduce_pay ,tv_introduce_ourpay;
    double privilege;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win =   this.getWindow();
        // The fullscreen flag and the no-title request both have to come before setContentView.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams. FLAG_FULLSCREEN);      //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 去除标题栏
        setContentView(R.layout.jintroduce);
        tv_jxx_introduce=(TextView)findViewById(R.id.tv_introduce_introduce);
        tv_name=(TextView)findViewById(R.id.tv_introduce_name);

        btn_reservations=(ImageButton)findViewById(R.id.btn_introduce_reservations);
        pic=(ImageView)findViewById(R.id.iv_introduce_pic);
        ib_backs=(ImageButton) findViewById(R.id.btn_introduce_backs);

        tv_introduce_pay=(TextView)findViewById(R.id.tv_introduce_pay);
        tv_introduce_ourpay=(TextView)findViewById(R.id.tv_introduce_ourpay);
        ib_backs.setOnClickListener(this);
        btn_reservations.setOnClickListener(this);
        // Lets a long introduction scroll inside its TextView.
        tv_jxx_introduce.setMovementMethod(ScrollingMovementMethod.getInstance());
        intent=getIntent();
        tv_name.setText(intent.getStringExtra("Name").toString());
        tv_jxx_introduce.setText(intent.getStringExtra("Note").toString());
        Intent intent_Ticket=getIntent();
        // The tickets sit inside a Bundle that is itself stored under "Tickets", so the same key
        // is read at both levels.
        Bundle bundle=intent_Ticket.getBundleExtra("Tickets");
        tickets= bundle.getParcelableArrayList("Tickets");
        // Only the first ticket's prices are shown. A null or empty list shows the placeholder
        // text in both fields.
        if(tickets!=null &&!tickets.isEmpty()){
            tv_introduce_pay.setText("门市价:"+tickets.get(0).getTicketStorePrice().toString());
            tv_introduce_ourpay.setText("现售价:"+tickets.get(0).getTicketPresentPrice().toString());
        }else{
            tv_introduce_pay.setText("门市价:暂无信息");
            tv_introduce_ourpay.setText("现售价:暂无信息");
        }
        // The bytes are the JPEG that JListShow_Ac.Bitmap2Bytes produced. They are decoded and
        // then scaled to a fixed 200x100 pixels, whatever the original aspect ratio.
        byte[] buff=(byte[])intent_Ticket.getSerializableExtra("Img");
        Bitmap mBitmap=BitmapFactory.decodeByteArray(buff, 0, buff.length);
        Bitmap mMap=Bitmap.createScaledBitmap(mBitmap, 200, 100, true);
        BitmapDrawable bd=new BitmapDrawable(mMap);
        pic.setImageDrawable(bd);

    }
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_introduce_backs:
                finish();
                break;

            case R.id.btn_introduce_reservations:
                // The Bundle is read from the stored launch intent and forwarded unchanged under
                // the same key, so the next screen can unpack it the same way.
                Bundle bundle=intent.getBundleExtra("Tickets");
                Intent inte=new Intent();
                inte.setClass(JIntroduce_Ac.this, JTicketOrders_Ac.class);
                inte.putExtra("Tickets", bundle);
                startActivity(inte);

                break;

        }

    }
}
