/*
 * Builds one shared popup that shows a match countdown, player counts, a ranking table, a prize
 * table and rule texts, sized from design pixel values multiplied by AppConfig.widthScale and
 * heightScale. The constructor inflates the layout and scales fonts and margins, then creates a
 * RuleViewHandler and a CountdownTimer. Each update method stores its data in a field and posts a
 * numbered message (1 to 7) to that handler, and the timer's onTick does the same with message 1,
 * so the fields are the hand-off between callers and the handler. getInstance() returns null until
 * getInstance(Activity) has run, and release clears the instance so the next call builds a new
 * one.
 */
package app.ruleview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.Gravity;

import app.timer.AppConfig;
import app.timer.CountdownListener;
import app.timer.CountdownTimer;
import app.timer.Log2;
import app.timer.Utils;

import model.Header;
import model.Item;

import java.util.List;

import cyberix.tv.mahjong.R;

/**
 * Registers itself as the click and focus listener of the close icon and as the countdown timer's
 * listener.
 */
public final class DayMatchRuleView implements View.OnClickListener, View.OnFocusChangeListener, CountdownListener
{
	/**根View*/
	private View rootView = null;
	/**返回关闭按钮*/
	private ImageView closeIcon;
	/**排行榜按钮*/
	private ImageButton sortButton;
	/**
	 * Application context taken from the activity, used here for resources and the popup
	 * background.
	 */
	private Context context;
	/**
	 * Popup hosting rootView; release sets it to null, and showRule, hideRule and onClick check
	 * for that.
	 */
	private PopupWindow popup;
	private RelativeLayout contentLayout;
	/**剩余时间*/
	public int leftTime = 0;
	/**倒计时定时器*/
	public CountdownTimer leftTimer;
	/**参赛总人数*/
	int totalNum = 0;
	/**晋级基数*/
	int baseNum = 0;
	/**自己昵称*/
	String myName = "";
	/**自己积分*/
	String myScore = "";
	/**排名编号的内容*/
	String sortNumText = "名次";
	/**排名昵称*/
	String sortNameText = "昵称";
	/**排名积分*/
	String sortScoreText = "积分";
	/**奖励编号的内容*/
	String prizeNumText = "名次";
	/**奖励内容*/
	String prizeText = "奖励";
	/**倒计时文本*/
	TextView timeView;
	/**剩余人数文本*/
	TextView pnumView;
	/**底分*/
	TextView difenView;
	/**
	 * Heading cells of the ranking table, set to the rank, name and score headings in the
	 * constructor.
	 */
	TextView numView;
	TextView nameView;
	TextView jifenView;
	private ScrollView sortScroll;
	TextView explainText;
	TextView flowText;
	TextView awardNum;
	TextView awardText;
	private ScrollView ruleScroll;
	private TextView explainTitle;
	private TextView flowTitle;
	private TextView awardTitle;
	/**
	 * Single shared instance, set by getInstance(Activity) and cleared by release.
	 */
	private static DayMatchRuleView instance = null;
	/**
	 * Receives the numbered messages from the update methods and onTick. After release it is null,
	 * so updateTotalNum, updateBaseNum, updateLeftTime and setRule catch and log the
	 * NullPointerException, while setMyInfo, onTick, updateSortList and updatePrizeList throw it
	 * because their catch blocks post again.
	 */
	private Handler handler;

	/**
	 * Reachable only through getInstance(Activity); the layout is inflated with no parent view, so
	 * the popup alone hosts it.
	 */
	private DayMatchRuleView(Activity activity)
	{
		this.context = activity.getApplicationContext();
		this.rootView = activity.getLayoutInflater().inflate(R.layout.daymatch_rule, null);
		// Design size 1289 by 995 px, scaled per axis; with widthScale 0.5 the width is (int)
		// 644.5 = 644 px.
		this.popup = new PopupWindow(rootView, (int) (1289 * AppConfig.widthScale), (int) (995 * AppConfig.heightScale));
		popup.setFocusable(true);
		popup.setOutsideTouchable(false);
		// An empty BitmapDrawable gives the popup a non-null background that paints nothing.
		popup.setBackgroundDrawable(new BitmapDrawable(this.context.getResources()));
		this.closeIcon = (ImageView) this.rootView.findViewById(R.id.dmtwo_close);
		this.closeIcon.setOnClickListener(this);
		this.closeIcon.setOnFocusChangeListener(this);
		// Starts with the close icon focused and showing the same frame image that onFocusChange
		// sets on focus, so key navigation begins on it.
		if (!this.closeIcon.hasFocus()) {
			this.closeIcon.setFocusable(true);
			this.closeIcon.setFocusableInTouchMode(true);
			this.closeIcon.setImageResource(R.drawable.gamekuang);
			this.closeIcon.requestFocus();
		}

		this.sortButton = (ImageButton) this.rootView.findViewById(R.id.dmsort1);
		this.contentLayout = (RelativeLayout) this.rootView.findViewById(R.id.dmtwo_content1);
		this.timeView = (TextView) this.rootView.findViewById(R.id.dmtwo_time);
		this.pnumView = (TextView) this.rootView.findViewById(R.id.dmtwo_pnum);
		this.difenView = (TextView) this.rootView.findViewById(R.id.dmtwo_difen);
		this.sortScroll = (ScrollView) this.rootView.findViewById(R.id.dmtwo_sortscroll);
		this.numView = (TextView) this.rootView.findViewById(R.id.dmtwo_num);
		this.nameView = (TextView) this.rootView.findViewById(R.id.dmtwo_name);
		this.jifenView = (TextView) this.rootView.findViewById(R.id.dmtwo_jifen);
		this.numView.setText("名次");
		this.nameView.setText("昵称");
		this.jifenView.setText("积分");
		this.ruleScroll = (ScrollView) this.rootView.findViewById(R.id.dmtwo_rulescroll);
		this.explainTitle = (TextView) this.rootView.findViewById(R.id.dmtwo_explaintitle);
		this.explainText = (TextView) this.rootView.findViewById(R.id.dmtwo_explaintext);
		this.flowTitle = (TextView) this.rootView.findViewById(R.id.dmtwo_flowtitle);
		this.flowText = (TextView) this.rootView.findViewById(R.id.dmtwo_flowtext);
		this.awardTitle = (TextView) this.rootView.findViewById(R.id.dmtwo_awardtitle);
		this.awardNum = (TextView) this.rootView.findViewById(R.id.dmtwo_awardnum);
		this.awardText = (TextView) this.rootView.findViewById(R.id.dmtwo_awardtext);
		this.explainTitle.setText("比赛说明");
		this.explainText.setText("");
		this.flowTitle.setText("比赛流程");
		this.flowText.setText("");
		this.awardTitle.setText("比赛奖励");
		this.awardNum.setText("");
		this.awardText.setText("");
		// At a width scale of exactly 1.0, sizes are half the design pixel values: 81 / 2f = 40.5
		// px for the top rows and table headings, 45.5 px for titles and 35.5 px for body texts.
		if (1.0 == AppConfig.widthScale) {
			this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.pnumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.difenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.jifenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 81 / 2f * AppConfig.widthScale);
			this.explainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 91 / 2f * AppConfig.widthScale);
			this.explainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 71 / 2f * AppConfig.widthScale);
			this.flowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 91 / 2f * AppConfig.widthScale);
			this.flowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 71 / 2f * AppConfig.widthScale);
			this.awardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 91 / 2f * AppConfig.widthScale);
			this.awardNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, 71 / 2f * AppConfig.widthScale);
			this.awardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 71 / 2f * AppConfig.widthScale);
		}
		else {
			// Otherwise a 40, 45 or 35 dp size is converted to pixels with a +0.5 rounding term
			// and then scaled. For example, density 1.5 and widthScale 0.5 give (40 * 1.5 + 0.5) *
			// 0.5 = 30.25 px.
			this.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.pnumView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.difenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.jifenView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (40 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.explainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (45 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.explainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (35 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.flowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (45 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.flowText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (35 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.awardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (45 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.awardNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (35 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
			this.awardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (35 * context.getResources().getDisplayMetrics().density + 0.5f) * AppConfig.widthScale);
		}

		// The blocks below change the existing RelativeLayout.LayoutParams of the inflated views
		// in place. getDimension returns pixels, which are multiplied by the matching axis scale,
		// and each cast requires the view's parent to be a RelativeLayout.
		Resources res = context.getResources();
		RelativeLayout.LayoutParams iconLp = (RelativeLayout.LayoutParams) this.closeIcon.getLayoutParams();
		iconLp.width = (int) (AppConfig.widthScale * context.getResources().getDimension(R.dimen.dm_close_width));
		iconLp.height = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dm_close_height));
		iconLp.setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dm_close_left)), (int) (AppConfig.heightScale * res.getDimension(R.dimen.dm_close_top)), 0, 0);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.sortButton.getLayoutParams();
		lp.width = (int) (AppConfig.widthScale * context.getResources().getDimension(R.dimen.dm_sort1_width));
		// The height is scaled by widthScale like the width, so the button keeps its proportions
		// whatever heightScale is.
		lp.height = (int) (AppConfig.widthScale * context.getResources().getDimension(R.dimen.dm_sort1_height));
		lp.setMargins((int) (AppConfig.widthScale * context.getResources().getDimension(R.dimen.dm_sort1_left)), (int) (AppConfig.heightScale * context.getResources().getDimension(R.dimen.dm_sort1_top)), 0, 0);
		RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) this.contentLayout.getLayoutParams();
		lp1.setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dm_content_left)),
				(int) (AppConfig.heightScale * res.getDimension(R.dimen.dm_content_top)), 0, 0);
		RelativeLayout.LayoutParams sortDataLp = (RelativeLayout.LayoutParams) this.sortScroll.getLayoutParams();
		int xScroll = (int) (AppConfig.widthScale * res.getDimension(R.dimen.dmsort1_scroll_left));
		int yScroll = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dmsort1_scroll_top));
		sortDataLp.width = (int) (AppConfig.widthScale * res.getDimension(R.dimen.dmsort1_scroll_width));
		sortDataLp.height = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dmsort1_scroll_height));
		sortDataLp.setMargins(xScroll, yScroll, 0, 0);
		// All three headings share one top margin, which keeps them on a single row; only their
		// left margins differ.
		int yText = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dmsort1_num_top));
		((RelativeLayout.LayoutParams) this.numView.getLayoutParams()).setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dmsort1_num_left)), yText, 0, 0);
		((RelativeLayout.LayoutParams) this.nameView.getLayoutParams()).setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dmsort1_name_left)), yText, 0, 0);
		((RelativeLayout.LayoutParams) this.jifenView.getLayoutParams()).setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dmsort1_jifen_left)), yText, 0, 0);
		RelativeLayout.LayoutParams ruleDataLp = (RelativeLayout.LayoutParams) this.ruleScroll.getLayoutParams();
		int xScroll1 = (int) (AppConfig.widthScale * res.getDimension(R.dimen.dmrule1_scroll_left));
		int yScroll1 = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dmrule1_scroll_top));
		ruleDataLp.width = (int) (AppConfig.widthScale * res.getDimension(R.dimen.dmrule1_scroll_width));
		ruleDataLp.height = (int) (AppConfig.heightScale * res.getDimension(R.dimen.dmrule1_scroll_height));
		ruleDataLp.setMargins(xScroll1, yScroll1, 0, 0);
		((RelativeLayout.LayoutParams) this.awardNum.getLayoutParams()).setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dmrule1_award_left)), 0, 0, 0);
		((RelativeLayout.LayoutParams) this.awardText.getLayoutParams()).setMargins((int) (AppConfig.widthScale * res.getDimension(R.dimen.dmrule1_award_left2)), 0, 0, 0);
		// Created last. initTimer registers this object as the timer's listener, so ticks arrive
		// in onTick.
		this.handler = new RuleViewHandler(this);
		initTimer();
	}

	/**获得唯一实例对象*/
	public static synchronized DayMatchRuleView getInstance()
	{
		return instance;
	}

	/**获得唯一实例对象*/
	public static synchronized DayMatchRuleView getInstance(Activity activity)
	{
		if (instance == null) {
			instance = new DayMatchRuleView(activity);
		}

		return instance;
	}

	/**
	 * Stores the count and posts message 1, the same code updateLeftTime posts, so both paths
	 * refresh the countdown display the same way.
	 */
	@Override
	public final void onTick(int leftedTime)
	{
		Log2.log("结束倒计时 count=" + leftedTime);
		this.leftTime = leftedTime;
		this.handler.sendEmptyMessage(1);
	}

	/**设置自己昵称和积分*/
	public final void setMyInfo(String name, String jifen)
	{
		this.myName = name;
		this.myScore = jifen;
		this.handler.sendEmptyMessage(4);
	}

	/**更新奖励排名列表*/
	public final void updatePrizeList(List proList)
	{
		try {
			Utils.sortByX(proList);
			this.prizeNumText = "名次";
			this.prizeText = "奖励";
			// The count is a byte, so 128 to 255 entries give a negative count and no rows, and
			// 256 gives 0.
			byte count = ((byte) proList.size());

			for (byte index = 0; index < count; index++) {
				this.prizeNumText = this.prizeNumText + "\n" + ((Header) proList.get(index)).flags;
				if (((Header) proList.get(index)).length > ((Header) proList.get(index)).flags) {
					this.prizeNumText = this.prizeNumText + "-" + ((Header) proList.get(index)).length;
				}

				this.prizeText = this.prizeText + "\n" + ((Header) proList.get(index)).label;
			}

			Log2.log("updatePrizeList--prizeNum=" + this.prizeNumText + "\n prizeText=" + this.prizeText);
			this.handler.sendEmptyMessage(6);
		} catch (Exception e) {
			// Any failure, such as a null list or an element that is not a Header, resets both
			// columns to their headings and still posts message 6, so partly built text is
			// discarded.
			Log2.log("Exception err in updatePrize" + e.toString());
			this.prizeNumText = "名次";
			this.prizeText = "奖励";
			this.handler.sendEmptyMessage(6);
		}
	}

	/**更新排名列表*/
	public final void updateSortList(Item[] items)
	{
		try {
			this.sortNumText = "名次";
			this.sortNameText = "昵称";
			this.sortScoreText = "积分";
			byte num = ((byte) items.length);

			for (byte index = 0; index < num; index++) {
				this.sortNumText = this.sortNumText + "\n" + (index + 1);
				this.sortNameText = this.sortNameText + "\n" + items[index].text;
				this.sortScoreText = this.sortScoreText + "\n" + items[index].count;
			}

			Log2.log("updatSort--num=" + this.sortNumText + "\nname=" + this.sortNameText + "\njifen=" + this.sortScoreText);
			this.handler.sendEmptyMessage(5);
		} catch (Exception e) {
			Log2.log("Exception err in updateSort-daymatch " + e.toString());
			this.sortNumText = "名次";
			this.sortNameText = "昵称";
			this.sortScoreText = "积分";
			this.handler.sendEmptyMessage(5);
		}
	}

	/**显示对局中比赛规则*/
	public final void showRule()
	{
		// Does nothing once release has cleared popup and rootView.
		if (this.popup != null && this.rootView != null) {
			this.popup.showAtLocation(this.rootView, Gravity.CENTER, 0, 0);
		}

	}

	/**更新参赛总人数*/
	public final void updateTotalNum(int num)
	{
		try {
			this.totalNum = num;
			this.handler.sendEmptyMessage(2);
		} catch (Exception e) {
			Log2.log("Exception err in ruleview updateTotalNum" + e.toString());
		}

	}

	/**更新剩余倒计时*/
	public final void updateLeftTime(int clock)
	{
		// Clock -1 stops and drops the timer and shows 0. Any other value restarts the existing
		// timer from clock, so 300 sets remaining to 300 and starts it. If the timer is already
		// gone after -1 or stopTimer, the value is ignored until initTimer runs, and message 1 is
		// posted either way.
		try {
			Log2.log("updateLeftTime--leftTime=" + clock + " leftTimerEnd=" + this.leftTimer);
			if (clock == -1) {
				this.leftTime = 0;
				if (this.leftTimer != null) {
					this.leftTimer.stop();
					this.leftTimer = null;
				}
			}
			else if (this.leftTimer != null) {
				this.leftTime = clock;
				this.leftTimer.remaining = this.leftTime;
				this.leftTimer.start();
			}

			this.handler.sendEmptyMessage(1);
		} catch (Exception e) {
			Log2.log("Exception err in  ruleview updateLeftTime" + e.toString());
		}

	}

	/**隐藏比赛规则*/
	public final boolean hideRule()
	{
		boolean isShow;
		if (this.popup != null && this.popup.isShowing()) {
			this.popup.dismiss();
			isShow = true;
		}
		else {
			isShow = false;
		}

		return isShow;
	}

	/**初始化定时器*/
	public final void initTimer()
	{
		this.leftTimer = new CountdownTimer();
		this.leftTimer.setListener(this);
	}

	/**更新晋级基数*/
	public final void updateBaseNum(int num)
	{
		// The only call here that can throw is posting to a handler cleared by release, so the
		// catch covers that case.
		try {
			this.baseNum = num;
			this.handler.sendEmptyMessage(3);
		} catch (Exception e) {
			Log2.log("Exception err in  ruleview updateBaseNum" + e.toString());
		}

	}

	/**停止定时器*/
	public final void stopTimer()
	{
		if (this.leftTimer != null) {
			this.leftTimer.stop();
			this.leftTimer = null;
		}

	}

	/**设置规则*/
	public final void setRule(int mode)
	{
		// The mode travels in arg1 of message 7 and is not stored in a field.
		try {
			Message message = new Message();
			message.what = 7;
			message.arg1 = mode;
			this.handler.sendMessage(message);
		} catch (Exception e) {
			Log2.log("Exception err in setRule");
		}
	}

	/**显示当前剩余时间*/
	public final void updateTimeText()
	{
		// Writes to timeView, so it must run on the thread that owns the views. After release
		// timeView is null and the exception is only logged.
		try {
			this.timeView.setText("比赛倒计时: " + Utils.formatClock(this.leftTime, true));
		} catch (Exception e) {
			Log2.log("Exception err in  ruleview updateLeftTime" + e.toString());
		}
	}

	/**
	 * Stops the timer, drops every view, text, popup and handler reference, and clears the
	 * singleton so the next getInstance(Activity) builds a fresh object. The popup is not
	 * dismissed here, so hideRule must come first if it is showing.
	 */
	public final void release()
	{
		this.closeIcon = null;
		this.sortButton = null;
		this.contentLayout = null;
		this.timeView = null;
		this.pnumView = null;
		this.difenView = null;
		this.numView = null;
		this.nameView = null;
		this.jifenView = null;
		this.sortScroll = null;
		this.explainTitle = null;
		this.explainText = null;
		this.flowTitle = null;
		this.flowText = null;
		this.awardTitle = null;
		this.awardNum = null;
		this.awardText = null;
		this.ruleScroll = null;
		if (this.popup != null) {
			this.popup = null;
		}

		if (this.rootView != null) {
			this.rootView = null;
		}

		if (this.leftTimer != null) {
			this.leftTimer.stop();
			this.leftTimer = null;
		}

		this.myName = null;
		this.myScore = null;
		this.sortNumText = null;
		this.sortNameText = null;
		this.sortScoreText = null;
		this.prizeNumText = null;
		this.prizeText = null;
		if (instance != null) {
			instance = null;
		}

		if (this.handler != null) {
			this.handler = null;
		}
	}

	@Override
	public final void onClick(View view)
	{
		// Only the close icon is handled; it dismisses the popup, which showRule can show again
		// until release.
		switch (view.getId()) {
		case R.id.dmtwo_close:
			if (this.popup != null) {
				this.popup.dismiss();
			}
			break;
		}
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		// The frame image marks focus, and resource 0 clears the image when the icon loses focus.
		switch (view.getId()) {
		case R.id.dmtwo_close:
			if (hasFocus) {
				this.closeIcon.setImageResource(R.drawable.gamekuang);
			}
			else {
				this.closeIcon.setImageResource(0);
			}
			break;
		}
	}
}
