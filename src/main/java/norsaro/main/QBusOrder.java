/*
 * Shows the bus picked on the results screen and submits an order for it to a remote service over
 * HTTP GET. onCreate removes the title bar and inflates the layout. initView then fills the labels
 * from the static QShow_Ac.busorder, which QShow_Ac populates before starting this screen, and
 * wires both buttons to onClick. Pressing send builds a comma-separated order line from that
 * shared object and the two text fields. It URL-encodes the line with the user name and password
 * into the query string and maps the single-token response body to a result dialog.
 */
package norsaro.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import norsaro.pojo.ActivityUtil;

public class QBusOrder extends Activity implements DialogInterface.OnClickListener, View.OnClickListener {

	/**
	 * Base endpoint; onClick appends the UserName, UserPWD and Content query parameters to it.
	 */
	private static final String NORSARO_URL = "http://www.busticket.example/bus/MobileBusOrder.aspx";
	protected ImageButton btn_Back;
	protected ImageButton btn_Send;
	protected TextView     tx_busFromAddr;
	protected TextView     tx_busToAddr;
	protected TextView     tx_busCode;
	protected TextView     tx_busDate;
	protected TextView     tx_busTime;
	protected TextView     tx_busFee;
	protected EditText     ed_busNumber;
	protected EditText     ed_UserPhone;
	protected EditText     ed_UserID;
	protected Intent	 	         intent;
	/**
	 * Created at field initialisation with this activity; it supplies the loading and order
	 * dialogs shown while the request runs.
	 */
	private ActivityUtil         aUtil = new ActivityUtil(this);
	/**
	 * Holds the progress dialog opened before the request, so every response branch can cancel it
	 * before showing its own message.
	 */
	private AlertDialog          dlg;
	

	
	protected ImageButton change_view_btn;

	@Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setTitleAndFlag();
    	setContentView(R.layout.busorder);
    	initView();
    	 
    }

    /**
     * Must run before setContentView in onCreate, because Android accepts requestWindowFeature
     * only before content is set.
     */
    public void setTitleAndFlag() {
    	Window win = getWindow();
    	win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    /**
     * 初始化所有按钮并
     * 添加按钮属性
     * 设立监听器
     */
    public void initView() {
    	btn_Back = (ImageButton) findViewById(R.id.but_BusOrder_back);
    	btn_Send = (ImageButton) findViewById(R.id.busorder_click);
    	tx_busFromAddr=(TextView)findViewById(R.id.busorder_busfromaddr);
    	tx_busToAddr=(TextView)findViewById(R.id.busorder_bustoaddr);
    	tx_busCode=(TextView)findViewById(R.id.busorder_buscode);
    	tx_busDate=(TextView)findViewById(R.id.busorder_busdate);
    	tx_busTime=(TextView)findViewById(R.id.busorder_bustime);
    	tx_busFee=(TextView)findViewById(R.id.busorder_busfee);
    	ed_busNumber=(EditText)findViewById(R.id.busordernumber);
    	ed_UserPhone=(EditText)findViewById(R.id.busorderid);
    	ed_UserID=(EditText)findViewById(R.id.busorderphone);
    	
    	// Values come from the static QShow_Ac.busorder, so they reflect whichever row
    	// QShow_Ac.onItemClick stored last.
    	tx_busFromAddr.setText(QShow_Ac.busorder.GetFromAddr());
    	tx_busToAddr.setText(QShow_Ac.busorder.GetToAddr());
    	tx_busCode.setText(QShow_Ac.busorder.GetBusCode());
    	tx_busDate.setText(QShow_Ac.busorder.GetStartDate());
    	tx_busTime.setText(QShow_Ac.busorder.GetStartTime());
    	tx_busFee.setText(QShow_Ac.busorder.GetFee());

    	btn_Send.setOnClickListener(this);
    	btn_Back.setOnClickListener(this);
    	
    	// The three input fields and the send button start hidden, so only the back button is
    	// visible after initialisation.
    	ed_busNumber.setVisibility(View.INVISIBLE);
    	ed_UserPhone.setVisibility(View.INVISIBLE);
    	ed_UserID.setVisibility(View.INVISIBLE);
    	btn_Send.setVisibility(View.INVISIBLE);

     }
    

    public void setButtonOnClickListener() {
    	View.OnClickListener ocl = new View.OnClickListener() {
    		public void onClick(View v) {
    			switch (v.getId()) {
    			case R.id.busorder_click:
    				dlg = aUtil.initDialogForShowAc(R.layout.loding);
    				dlg.show();
    				return;    
    			}}
    	};
    	btn_Send.setOnClickListener(ocl);
  }
private boolean  checkInput()
{
	return true;
}
	/**
	 * 响应按钮点击事件
	 */
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.but_BusOrder_back:
			finish();
			break;
			
		case R.id.busorder_click:
			if(this.checkInput()){
				dlg=aUtil.initDialogForShowOrder(R.layout.order);
				dlg.show();
				// Fields are joined in a fixed order: company, bus code, model, from, to, date,
				// time, number, fee, an empty field from the doubled comma, then the two text
				// fields. The two-character sequence passed to replace is removed from the fee
				// wherever it appears, so a fee text of that sequence followed by 30 is sent as
				// just 30.
				String content=QShow_Ac.busorder.GetCompanyCode()+","+QShow_Ac.busorder.GetBusCode()+","+QShow_Ac.busorder.GetModel()
				               +","+QShow_Ac.busorder.GetFromAddr()+","+QShow_Ac.busorder.GetToAddr()+","+QShow_Ac.busorder.GetStartDate()+","
				               +QShow_Ac.busorder.GetStartTime()+","+ QShow_Ac.busorder.GetNumber()+","+QShow_Ac.busorder.GetFee().replace("\uffe5\uff1a","")
				               +","+","+ed_UserID.getText().toString()+","+ed_UserPhone.getText().toString();
				
				String strUrl = "";
				try {
					// Each parameter is URL-encoded as UTF-8. Java always supports UTF-8, so in
					// practice the catch below is not reached and strUrl holds the full encoded
					// URL.
					strUrl = NORSARO_URL + "?UserName="+URLEncoder.encode(String.valueOf(QShow_Ac.busorder.GetUserName()),"UTF-8") 
											   +"&UserPWD="+URLEncoder.encode(String.valueOf(QShow_Ac.busorder.GetUserPWD()),"UTF-8")+"&Content="+URLEncoder.encode(content,"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				HttpGet httpRequest = new HttpGet(strUrl);
				try {
					// Executes synchronously. The body is read only for HTTP 200; any other status
					// shows a connection-error dialog instead.
					HttpResponse httpResponse = new DefaultHttpClient().execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200){
						String strResult = EntityUtils.toString(httpResponse.getEntity());
						// The body is compared exactly, so a code followed by whitespace or a
						// newline matches none of these branches. 0 means success, 1 to 6 each map
						// to a specific failure message, and any other body falls through to the
						// generic network message.
						if (strResult.equals("0"))
						  {
							dlg.cancel();
							new AlertDialog.Builder(this)
							.setMessage("恭喜您,下单成功!")
							.setPositiveButton("确定", null).show();}
						else if(strResult.equals("-1"))
							{
	                          dlg.cancel();
	                          new AlertDialog.Builder(this)
		                      .setMessage("网络异常,下单失败!")
		                      .setPositiveButton("确定", null).show();}
					    else if(strResult.equals("1"))
				            {
					          dlg.cancel();
					          new AlertDialog.Builder(this)
						      .setMessage("交易异常,用户名或密码错误!")
					          .setPositiveButton("确定", null).show();}
					    else if(strResult.equals("2"))
                            {
                               dlg.cancel();
                               new AlertDialog.Builder(this)
                               .setMessage("锁定座号失败!")
                               .setPositiveButton("确定", null).show();}
                        else if(strResult.equals("3"))
                            {
                               dlg.cancel();
                               new AlertDialog.Builder(this)
                               .setMessage("保存订单失败!")
                               .setPositiveButton("确定", null).show();}
                        else if(strResult.equals("4"))
                            {
                               dlg.cancel();
                               new AlertDialog.Builder(this)
                               .setMessage("支付失败!")
                               .setPositiveButton("确定", null).show();}
                        else if(strResult.equals("5"))
                            {
                               dlg.cancel();
                               new AlertDialog.Builder(this)
                               .setMessage("下单失败,请联系客服:4000000000!")
                               .setPositiveButton("确定", null).show();}
                        else if(strResult.equals("6"))
                            {
                               dlg.cancel();
                               new AlertDialog.Builder(this)
                               .setMessage("账号余额不足,下单失败！")
                               .setPositiveButton("确定", null).show();}
					    else{
						     dlg.cancel();
					         new AlertDialog.Builder(this)
						     .setMessage("网络异常,请稍后!")
						     .setPositiveButton("确定", null).show();
                        }
					}
					else{
						   dlg.cancel();
						   new AlertDialog.Builder(this)
						   .setMessage("网络连接错误")
						   .setPositiveButton("确定", null).show();
                    }
				} catch (IOException e) {
					// On an IOException the loading dialog is dismissed and no message is shown.
					dlg.cancel();
				}
				
			}
			break;
		default:break;}
}

	@Override
	public void onClick(DialogInterface arg0, int arg1)
	{
		
	}

}
