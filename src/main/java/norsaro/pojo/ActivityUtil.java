/*
 * Builds the dialogs the booking screens show, all tied to the one Activity passed to the
 * constructor. The wait dialog wraps an inflated layout. The success dialogs close screens when
 * confirmed; the hotel one also finishes the order and detail screens through their static
 * instance fields when those are set.
 */
package norsaro.pojo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import norsaro.entity.HotelRoom;
import norsaro.main.HTDetail_Ac;
import norsaro.main.HTOrder_Ac;

/**
 * Activity工具类（在字段初始化时创建，构造时只保存Activity）
 */
public class ActivityUtil {

	private Activity activity;

	public ActivityUtil(Activity activity) {
		this.activity = activity;
	}

	/** 得到今天的日历 */
	public Calendar getCalendar() {
		return Calendar.getInstance();
	}

	/** 初始化输入为空时的提示框，点击确定后焦点回到输入框 */
	public void initDialogForSearchAc(AlertDialog.Builder builder,
			String message, final EditText editText) {
		// The positive button puts focus back on the given field so the user can fill it at once;
		// the caller still has to create and show the builder.
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
			}
		});
	}

	/** 初始化等待对话框 */
	public AlertDialog initDialogForShowAc(int layoutId) {
		View view = LayoutInflater.from(activity).inflate(layoutId, null);
		return new AlertDialog.Builder(activity).setView(view).create();
	}

	/**
	 * Returns the same wait dialog as initDialogForShowAc, as does initDialogForShowOrder.
	 */
	public AlertDialog initDialogForDetailAc(int layoutId) {
		return initDialogForShowAc(layoutId);
	}

	public AlertDialog initDialogForShowOrder(int layoutId) {
		return initDialogForShowAc(layoutId);
	}

	/** 酒店预订成功对话框，确定后关闭预订相关界面 */
	public AlertDialog initDialogForSubmitOrder(String message,
			HotelRoom hotelRoom) {
		// hotelRoom must have a RoomType set, because its name is read here; for hotel A and room
		// type B the message reads 您已成功预订A的B.
		return new AlertDialog.Builder(activity)
				.setTitle(message)
				.setMessage("您已成功预订" + hotelRoom.getHotelName() + "的"
						+ hotelRoom.getRoomType().getRoomTypeName())
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (HTOrder_Ac.instance != null) {
							HTOrder_Ac.instance.finish();
						}
						if (HTDetail_Ac.instance != null) {
							HTDetail_Ac.instance.finish();
						}
						// Finishes the screen that showed the dialog after the two booking
						// screens.
						activity.finish();
					}
				}).create();
	}

	/** 酒店预订失败对话框 */
	public AlertDialog DialogForSubmitOrderfail(String message,
			HotelRoom hotelRoom) {
		return new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(message).setPositiveButton("确定", null).create();
	}

	/** 门票预订成功对话框，确定后关闭当前界面 */
	public AlertDialog dialogForJTicketSubmitOrder() {
		return new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("预订成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).create();
	}
}
