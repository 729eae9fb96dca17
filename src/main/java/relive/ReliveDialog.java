/*
 * Revive prompt dialog whose two buttons step through the values of mode. From mode 1, OK shows
 * the controller's relive_tip and moves to mode 2, while Cancel moves to mode 3 and asks to
 * confirm giving up. In mode 2 either button reports the choice to the controller's
 * ReliveListener; in mode 3 OK closes the dialog and Cancel returns to mode 1. Setting
 * controller.opt_time to 0 ends the CountdownThread loop, which then has ReliveHandler dismiss the
 * dialog.
 */
package relive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyberix.core.Logger;

import app.timer.AppConfig;

import cyberix.tv.mahjong.R;

/**复活弹出窗口*/
public final class ReliveDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener 
{
	
	Context context;
	final ReliveController controller;
	private LinearLayout layout_realive;
	private LinearLayout layout_reliving;
	private TextView text_tip;
	private ImageButton imgOk;
	private ImageButton imgCancel;
	private TextView text_time;
	/**文本内容编号*/
	private int mode;

	public ReliveDialog(ReliveController controller, Context context)
	{
		super(context, R.style.MyDialog);
		this.controller = controller;
		this.context = context;
	}

	/**设置提示文本*/
	private void setTipText(String tipText)
	{
		// text_tip stays null until onCreate runs on the first show, so tip text set before then
		// is dropped; setTimeText behaves the same way.
		if (this.text_tip != null) {
			this.text_tip.setText(tipText);
		}
	}

	/**显示计时内容*/
	public final void showCountdownLayout()
	{
		layout_realive.setVisibility(View.GONE);
		layout_reliving.setVisibility(View.VISIBLE);
	}

	/**设置复活计时*/
	public final void setTimeText(int time)
	{
		if (text_time != null) {
			text_time.setText(String.valueOf(time));
		}
	}

	/**回到初始提示模式*/
	public final void resetMode()
	{
		this.mode = 1;
	}

	@Override
	public final void onClick(View view)
	{
		int viewId = view.getId();
		if (this.imgOk != null && viewId == this.imgOk.getId()) {
			if (1 == this.mode) {
				Logger.log("复活ok被点击,mode = " + this.mode + ",relive_tip = " + this.controller.relive_tip);
				this.setTipText(this.controller.relive_tip);
				this.mode = 2;
			}
			else if (2 == this.mode) {
				Logger.log("复活ok被点击,mode = " + this.mode);
				if (this.controller.reliveListener != null) {
					this.controller.reliveListener.onReliveChoice((byte) 1);
				}
				// Accepting switches straight to the countdown layout and zeroes opt_time. The
				// countdown thread's loop then ends after its current sleep, and its message 2
				// dismisses the dialog.
				this.layout_realive.setVisibility(View.GONE);
				this.layout_reliving.setVisibility(View.VISIBLE);
				this.controller.opt_time = 0;
			}
			else if (3 == this.mode) {
				Logger.log("复活ok被点击,mode = " + this.mode);
				this.dismiss();
				this.controller.opt_time = 0;
			}
		}
		else if (this.imgCancel != null && viewId == this.imgCancel.getId()) {
			if (1 == this.mode) {
				Logger.log("复活cancel被点击,mode = " + this.mode);
				this.setTipText("您确定要放弃复活?");
				this.mode = 3;
			}
			else if (2 == this.mode) {
				Logger.log("复活cancel被点击,mode = " + this.mode);
				if (this.controller.reliveListener != null) {
					this.controller.reliveListener.onReliveChoice((byte) 0);
				}
				// Declining reports 0 and ends the countdown the same way, leaving the dismiss to
				// ReliveHandler.
				this.controller.opt_time = 0;
			}
			else if (3 == this.mode) {
				Logger.log("复活cancel被点击,mode = " + this.mode);
				this.setTipText("很遗憾您被淘汰了,是否复活?");
				this.mode = 1;
			}
		}
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		this.setContentView(R.layout.realive);
		this.setCanceledOnTouchOutside(false);
		this.layout_realive = (LinearLayout) this.findViewById(R.id.realive);
		this.layout_reliving = (LinearLayout) this.findViewById(R.id.realiving);
		this.text_tip = (TextView) this.findViewById(R.id.text_tip);
		this.text_time = (TextView) this.findViewById(R.id.textTime);
		this.imgOk = (ImageButton) this.findViewById(R.id.imgOk);
		this.imgOk.setOnClickListener(this);
		this.imgOk.setOnFocusChangeListener(this);
		this.imgCancel = (ImageButton) this.findViewById(R.id.imgCancel);
		this.imgCancel.setOnClickListener(this);
		this.imgCancel.setOnFocusChangeListener(this);
		Logger.log("复活OK聚焦1：" + this.imgOk.hasFocus());
		// Decodes the frame image on each onCreate and scales it to the OK button's design size
		// times the AppConfig factors. It is kept in the controller so both buttons reuse one
		// bitmap.
		this.controller.bg = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.gamekuang);
		this.controller.zoomWidth = ((int) (AppConfig.widthScale * this.context.getResources().getDimension(R.dimen.daymatch_relive_ok_width)));
		this.controller.zoomHeight = ((int) (AppConfig.heightScale * this.context.getResources().getDimension(R.dimen.daymatch_relive_ok_height)));
		this.controller.zoombg = Bitmap.createScaledBitmap(this.controller.bg, this.controller.zoomWidth, this.controller.zoomHeight, true);
		Logger.log("复活OK聚焦2：" + this.imgOk.hasFocus());
		// Focuses OK first and gives it the frame, so key navigation starts on accepting.
		if (!this.imgOk.hasFocus()) {
			this.imgOk.setFocusable(true);
			this.imgOk.setFocusableInTouchMode(true);
			this.imgOk.setImageBitmap(this.controller.zoombg);
			this.imgOk.requestFocus();
			Logger.log("复活OK聚焦3：" + this.imgOk.hasFocus());
		}
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		// Focus is shown only by the frame bitmap; a null bitmap clears it from the button that
		// lost focus.
		switch (view.getId()) {
		case R.id.imgOk:
			if (hasFocus) {
				Logger.log("复活ok 聚焦");
				imgOk.setImageBitmap(controller.zoombg);
			}
			else {
				Logger.log("复活ok 不聚焦");
				imgOk.setImageBitmap(null);
			}
			break;
		case R.id.imgCancel:
			if (hasFocus) {
				Logger.log("复活 cancel聚焦");
				imgCancel.setImageBitmap(controller.zoombg);
			}
			else {
				Logger.log("复活 cancel不聚焦");
				imgCancel.setImageBitmap(null);
			}
			break;
		}
	}
}
