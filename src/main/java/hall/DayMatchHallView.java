/*
 * Shows the details of one day match in a popup window and lets the user pick a cost option and
 * apply. One instance is kept in a static field. create builds it from an activity's layout,
 * scales every text size, view size and margin by AppConfig's width and height scales, and gives
 * the apply button focus. The current match is the entry at position in ServerConfig.options.
 * updateDetail reads that entry, looks up its MatchTemplate in AppConfig.list, and fills the
 * title, counts, conditions, award table, cost choices and apply-button image. The setters store
 * state and post numbered messages to a DetailHandler built with this instance, and onClick passes
 * the chosen cost to the ItemCallback when apply is pressed.
 */
package hall;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.Utils;
import model.Header;
import com.cyberix.core.Logger;
import match.MatchTemplate;
import daymatch.ServerConfig;
import cyberix.tv.mahjong.R;
import settings.Options;

/**
 * Listens for clicks and focus changes on its own close, check and apply views, so one object
 * handles all of the popup's input.
 */
public final class DayMatchHallView implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * The single shared view. It is null before create and again after recycle.
	 */
	private static DayMatchHallView instance = null;
	/**
	 * Holds the application context rather than the activity, so later resource lookups do not
	 * depend on the activity that created the view.
	 */
	private Context context;
	private PopupWindow popupWindow;
	private View view = null;
	private TextView titleText;
	private ScrollView scrollBase,scroll;
	private TextView pnumTitle,timeTitle,timeText,maxPnumTitle,maxPnumText;
	TextView pnumText;
	private TextView conditionTitle, conditionText, subText;
	private ImageView check1, check2;
	private TextView checkTxt1, checkTxt2;
	private ImageButton closeButton;
	private TextView awardTitle, awardNum, awardContent, explainTitle, explainText, flowTitle, flowText;
	/**
	 * The award lines are kept as whole strings so that refreshTexts can push them to the two
	 * columns later without rebuilding them.
	 */
	String rankText="名次", awardText="奖励";//用来显示改变的奖励和名次
	ItemCallback callback;
	ImageView applyButton;
	/**
	 * The chosen cost option, 1 or 2, following the check1 and check2 clicks. It is reset to 1
	 * whenever updateDetail shows one or two cost options.
	 */
	private byte applyCost = 1;
	/**
	 * Receives message codes 1, 2, 4 and 5 from setSelected, setAwardText, requestRefresh and
	 * refreshList.
	 */
	private Handler handler;
	/**
	 * Index into ServerConfig.options for the match being shown. It keeps the int default 0 until
	 * setSelected changes it, and updatePlayerCount treats -1 as no selection.
	 */
	int position;
	/**
	 * Private: create is the only caller, so at most one popup is built until recycle clears the
	 * instance.
	 */
	private DayMatchHallView(Activity activity, ItemCallback Callback){
		context = activity.getApplicationContext();
		view = activity.getLayoutInflater().inflate(R.layout.daymatch_hall, null);
		// Popup size is a 1289 by 995 design size times the screen scales. For example, a
		// widthScale of 0.5 gives 644.5, which the int cast truncates to 644 px.
		popupWindow = new PopupWindow(view,
				(int) (1289*AppConfig.widthScale * 1), (int) (995*AppConfig.heightScale * 1));

		// A focusable popup takes key input, which lets focus move between the close and apply
		// buttons with arrow keys.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		callback = Callback;
		Logger.log("DetailView 进入1");
		closeButton = (ImageButton) view.findViewById(R.id.daymatch_close);
		closeButton.setOnClickListener(this);
		closeButton.setOnFocusChangeListener(this);
		titleText = (TextView) view.findViewById(R.id.daymatch_title);
		scrollBase = (ScrollView) view.findViewById(R.id.daymatch_scroll_base);
		pnumTitle = (TextView) view.findViewById(R.id.daymatch_pnum_title);
		pnumText = (TextView) view.findViewById(R.id.daymatch_pnum_text);
		timeTitle = (TextView) view.findViewById(R.id.daymatch_time_title);
		timeText = (TextView) view.findViewById(R.id.daymatch_time_text);
		maxPnumTitle = (TextView) view.findViewById(R.id.daymatch_maxpnum_title);
		maxPnumText = (TextView) view.findViewById(R.id.daymatch_maxpnum_text);
		conditionTitle = (TextView) view.findViewById(R.id.daymatch_tiaojian_title);
		conditionText = (TextView) view.findViewById(R.id.daymatch_tiaojian_text);
		pnumText.setText("0"+"人");
		timeText.setText("00:00");
		maxPnumText.setText("10000");
		conditionText.setText("无");
		subText = (TextView) view.findViewById(R.id.daymatch_txt2);
		check1 = (ImageView) view.findViewById(R.id.daymatch_check1);
		check1.setBackgroundResource(R.drawable.g);
		check1.setOnClickListener(this);
		checkTxt1 = (TextView) view.findViewById(R.id.daymatch_checktxt1);
		check2 = (ImageView) view.findViewById(R.id.daymatch_check2);
		check2.setBackgroundResource(R.drawable.gzk);
		check2.setOnClickListener(this);
		checkTxt2 = (TextView) view.findViewById(R.id.daymatch_checktxt2);

		applyButton = (ImageView) view.findViewById(R.id.daymatch_apply);
		applyButton.setOnClickListener(this);
		applyButton.setOnFocusChangeListener(this);
		Logger.log("报名比赛按钮聚焦： " + applyButton.hasFocus()+"" );
		// Gives the apply button focus on first build. The focused image depends on whether the
		// current match's flagB is 2, and an empty or null options list falls back to the plain
		// apply image.
		if(!applyButton.hasFocus()){
			applyButton.setFocusable(true);
			applyButton.setFocusableInTouchMode(true);
			if(ServerConfig.options!=null&&ServerConfig.options.size()>0){
				// position is still 0 here, so the image reflects the first option in the list.
				if(((Options) ServerConfig.options.get(position)).flagB==2){
					applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				}else{
					applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
				}
			}else {
				applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
			}
			applyButton.requestFocus();
			Logger.log("报名比赛按钮聚焦2： " + applyButton.hasFocus()+"" );
		}
		scroll = (ScrollView) view.findViewById(R.id.daymatch_scroll);
		awardTitle = (TextView) view.findViewById(R.id.daymatch_hall_awardtitle);
		awardNum = (TextView) view.findViewById(R.id.daymatch_hall_awardnum);
		awardContent = (TextView) view.findViewById(R.id.daymatch_hall_awardtext);
		explainTitle = (TextView) view.findViewById(R.id.daymatch_hall_explaintitle);
		explainText = (TextView) view.findViewById(R.id.daymatch_hall_explaintext);
		flowTitle = (TextView) view.findViewById(R.id.daymatch_hall_flowtitle);
		flowText = (TextView) view.findViewById(R.id.daymatch_hall_flowtext);

		// When widthScale is exactly 1.0, sizes are fixed pixel values: 45.5 px for body text,
		// 60.5 for the title and 50.5 for section titles.
		if (1.0==AppConfig.widthScale){
			float size = (float)45.5;

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)60.5*AppConfig.widthScale);
			pnumTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			pnumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			maxPnumTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			maxPnumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			conditionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			conditionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			checkTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			checkTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			awardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,50.5f*AppConfig.widthScale);
			awardNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			awardContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			explainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,50.5f*AppConfig.widthScale);
			explainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
			flowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,50.5f*AppConfig.widthScale);
			flowText.setTextSize(TypedValue.COMPLEX_UNIT_PX,size*AppConfig.widthScale);
		}else {
			// Otherwise each size is density times the base size plus 0.5, then times widthScale.
			// For example, with density 2 and widthScale 1.5, body text is (2*45+0.5)*1.5 = 135.75
			// px.
			float size = 45;
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*60+0.5f)*AppConfig.widthScale);

			pnumTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			pnumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			maxPnumTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			maxPnumText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			conditionTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			conditionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			subText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			checkTxt1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			checkTxt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			awardTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*50+0.5f)*AppConfig.widthScale);
			awardNum.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			awardContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			explainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*50+0.5f)*AppConfig.widthScale);
			explainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
			flowTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*50+0.5f)*AppConfig.widthScale);
			flowText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(context.getResources().getDisplayMetrics().density*size+0.5f)*AppConfig.widthScale);
		}
		Logger.log("detail findview toEveryScreen 1");
		// Layout dimensions from resources are scaled the same way below. Horizontal values use
		// widthScale and vertical values use heightScale, and the int casts truncate.
		Resources resources = context.getResources();

		//关闭
		RelativeLayout.LayoutParams tmpCloseBtnLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		tmpCloseBtnLayoutParams.width = (int) (resources.getDimension(R.dimen.daymatch_close_width)
				* AppConfig.widthScale * 1);
		tmpCloseBtnLayoutParams.height = (int) (resources.getDimension(R.dimen.daymatch_close_height)
				* AppConfig.heightScale * 1);
		// The close button's left margin is pulled 50 units left of the resource value before
		// scaling.
		tmpCloseBtnLayoutParams.setMargins(
				(int) ((resources.getDimension(R.dimen.daymatch_close_left)-50)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_close_top)
						* AppConfig.heightScale * 1), 0, 0);
		// Four-sided margins for the top info area. Every edited LayoutParams object is the view's
		// own, so changes apply when the views are next laid out.
		RelativeLayout.LayoutParams tmpScrollBaseLayoutParams = (RelativeLayout.LayoutParams) scrollBase.getLayoutParams();
		tmpScrollBaseLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_scroll_base_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_base_top)
						* AppConfig.heightScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_base_right)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_base_bottom)
						* AppConfig.widthScale * 1));

		RelativeLayout.LayoutParams tmpSubTxtTblLayoutParams = (RelativeLayout.LayoutParams) subText.getLayoutParams();
		tmpSubTxtTblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_txt2_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_txt2_top)
						* AppConfig.heightScale * 1),
				0, 0);
		RelativeLayout.LayoutParams tmpCheck1TblLayoutParams = (RelativeLayout.LayoutParams) check1.getLayoutParams();
		tmpCheck1TblLayoutParams.width = (int) (resources.getDimension(R.dimen.daymatch_check1_width)
				* AppConfig.widthScale * 1);
		tmpCheck1TblLayoutParams.height = (int) (resources.getDimension(R.dimen.daymatch_check1_height)
				* AppConfig.heightScale * 1);
		tmpCheck1TblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_check1_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_check1_top)
						* AppConfig.heightScale * 1),
				0, 0);
//checkTxt1

		RelativeLayout.LayoutParams tmpCheckTxt1TblLayoutParams = (RelativeLayout.LayoutParams) checkTxt1.getLayoutParams();
		tmpCheckTxt1TblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_checktxt1_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_checktxt1_top)
						* AppConfig.heightScale * 1),
				0, 0);

		RelativeLayout.LayoutParams tmpCheck2TblLayoutParams = (RelativeLayout.LayoutParams) check2.getLayoutParams();
		tmpCheck2TblLayoutParams.width = (int) (resources.getDimension(R.dimen.daymatch_check2_width)
				* AppConfig.widthScale * 1);
		tmpCheck2TblLayoutParams.height = (int) (resources.getDimension(R.dimen.daymatch_check2_height)
				* AppConfig.heightScale * 1);
		tmpCheck2TblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_check2_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_check2_top)
						* AppConfig.heightScale * 1),
				0, 0);
		RelativeLayout.LayoutParams tmpCheckTxt2TblLayoutParams = (RelativeLayout.LayoutParams) checkTxt2.getLayoutParams();
		tmpCheckTxt2TblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_checktxt2_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_checktxt2_top)
						* AppConfig.heightScale * 1),
				0, 0);
//applyButton
		RelativeLayout.LayoutParams tmpApplyButtonTblLayoutParams = (RelativeLayout.LayoutParams) applyButton.getLayoutParams();
		tmpApplyButtonTblLayoutParams.width = (int) (resources.getDimension(R.dimen.daymatch_apply_width)
				* AppConfig.widthScale * 1);
		tmpApplyButtonTblLayoutParams.height = (int) (resources.getDimension(R.dimen.daymatch_apply_height)
				* AppConfig.heightScale * 1);
		tmpApplyButtonTblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_apply_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_apply_top)
						* AppConfig.heightScale * 1),
				0, 0);

		RelativeLayout.LayoutParams tmpScrollTblLayoutParams = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
		tmpScrollTblLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_scroll_left)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_top)
						* AppConfig.heightScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_right)
						* AppConfig.widthScale * 1),
				(int) (resources.getDimension(R.dimen.daymatch_scroll_bottom)
						* AppConfig.widthScale * 1));

		// Both award columns share a top and right edge and differ only in left margin, which
		// aligns the rank and reward lines side by side.
		RelativeLayout.LayoutParams tmpAwardNumLayoutParams = (RelativeLayout.LayoutParams) awardNum.getLayoutParams();
		tmpAwardNumLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_info_placing_left)
						* AppConfig.widthScale * 1),
				0, 0, 0);

		RelativeLayout.LayoutParams tmpAwardContentLayoutParams = (RelativeLayout.LayoutParams) awardContent.getLayoutParams();
		tmpAwardContentLayoutParams.setMargins(
				(int) (resources.getDimension(R.dimen.daymatch_info_award_left)
						* AppConfig.widthScale * 1), 0, 0, 0);
		Logger.log("DetailView 进入2");
		// Created last, after all views are bound, so messages the handler handles can use any of
		// them.
		handler = new DetailHandler(this);
	}

	/**
	 * Linear search of AppConfig.list for the first template whose gameId and matchId both match.
	 * It returns that index, or -1 if none does, and the index and size are held as bytes.
	 */
	private static byte findIndex(int gameId, int matchId) {
		byte index = -1;
		byte size = (byte) AppConfig.list.size();
		for (byte i = 0; i < size; i++) {
			if (gameId == ((MatchTemplate) AppConfig.list.get(i)).gameId
					&& matchId == ((MatchTemplate) AppConfig.list.get(i)).matchId) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Returns the current instance without creating one, so callers get null before create or
	 * after recycle.
	 */
	public synchronized static DayMatchHallView getInstance() {
		return instance;
	}

	/**
	 * Lazily builds the singleton. After the first call, the activity and callback passed in are
	 * ignored and the existing instance is returned.
	 */
	public synchronized static DayMatchHallView create(Activity activity, ItemCallback callback) {
		if (null == instance) {
			Log2.log("detailview init");
			instance = new DayMatchHallView(activity, callback);
		}
		return instance;
	}

	/**
	 * Sets the apply button image from the flagA of the selected option: 1 gives the apply image
	 * and 2 gives the outmatch image, each switched to its select variant if the button has focus.
	 * Any other value leaves the image unchanged.
	 */
	static void updateApplyState(DayMatchHallView hallView) {
		try {
			Log2.log("updateApplyState   applyState=" + (int) ((Options) ServerConfig.options.get(hallView.position)).flagA);
			if (((Options) ServerConfig.options.get(hallView.position)).flagA == 1) {
				hallView.applyButton.setBackgroundResource(R.drawable.daymatch_apply);
				if (hallView.applyButton.hasFocus()) {
					hallView.applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
				}
			} else if (((Options) ServerConfig.options.get(hallView.position)).flagA == 2) {
				hallView.applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
				if (hallView.applyButton.hasFocus()) {
					hallView.applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null list or a position outside it, is only logged, so the
			// button keeps its previous image.
			Log2.log("Exception err in detailview updateApplyState " + e.toString());
		}
	}

	/**
	 * Shows the selected option's index field plus 人 as the player count. Every option is visited,
	 * but only the one at position writes to the view.
	 */
	static void updatePlayerCount(DayMatchHallView hallView) {
		byte size = (byte) ServerConfig.options.size();
		for (byte i = 0; i < size; i++) {
			String count = ((Options) ServerConfig.options.get(i)).index + "人";
			// A position of -1 means nothing is selected, so no text is written.
			if (hallView.position != -1 && i == hallView.position) {
				hallView.pnumText.setText(count);
			}
		}
	}

	/**
	 * Stores the new index before posting message 1, so whatever handles that message reads the
	 * new position.
	 */
	public final void setSelected(int position){
		this.position=position;
		handler.sendEmptyMessage(1);
	}
	/**
	 * Stores both strings first, then posts message 2. Building or showing them is left to that
	 * message.
	 */
	public final void setAwardText(String ranktext, String awardtext){
		this.rankText=ranktext;
		this.awardText=awardtext;
		handler.sendEmptyMessage(2);
	}
	/**
	 * Same focus logic as the constructor, but it uses the current position. When the options list
	 * is null or empty it keeps whatever image the button already has instead of falling back to
	 * the apply image.
	 */
	public final void focusApplyButton(){
		Log2.log("setFousOnApply报名比赛按钮聚焦： " + applyButton.hasFocus()+"" );
		if(!applyButton.hasFocus()){
			applyButton.setFocusable(true);
			applyButton.setFocusableInTouchMode(true);
			if(ServerConfig.options!=null&&ServerConfig.options.size()>0){
				Log2.log("setFousOnApply报名比赛按钮聚焦:"+"matchList.get(postion).laststate  "+(int) ((Options) ServerConfig.options.get(position)).flagB);
				if(((Options) ServerConfig.options.get(position)).flagB==2){
					applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
				}else{
					applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
				}
			}
			applyButton.requestFocus();
			Log2.log("setFousOnApply报名比赛按钮聚焦2： " + applyButton.hasFocus()+"");
		}
	}
	/**
	 * Centers the popup on screen with no offset. It does nothing if the popup or view has been
	 * released.
	 */
	public final void showAward() {
		if (null != popupWindow && null != view) {
			popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Dismissing only when showing keeps repeated calls harmless.
	 */
	public final void hide() {
		if (null != popupWindow && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	/**
	 * Copies the stored rank and award strings into their views, so text set through setAwardText
	 * reaches the screen.
	 */
	public final void refreshTexts(){
		awardNum.setText(rankText);
		awardContent.setText(awardText);
	}
	/**
	 * Reads the option at position and rebuilds every field of the popup. It indexes the list
	 * directly, so position must be valid for ServerConfig.options.
	 */
	public final void updateDetail(){
		Log2.log("detailview upDateDetail()111");
		// Both columns restart from their header line, so repeated calls do not append to the
		// previous match's award lines.
		rankText="名次";
		awardText="奖励";
		byte boundary=0;
		// The award views are only rewritten when the award list is non-empty. Otherwise the
		// strings are reset, but the views keep their old text.
		if (((Options) ServerConfig.options.get(position)).awards!=null && !((Options) ServerConfig.options.get(position)).awards.isEmpty()){
			boundary=(byte) ((Options) ServerConfig.options.get(position)).awards.size();
		 for(byte i=0; i<boundary; i++)
		 {
			 rankText+="\n"+((Header) ((Options) ServerConfig.options.get(position)).awards.get(i)).flags;
			 // A range line is used when length is greater than flags. For example, flags 1 and
			 // length 1 give "1", while flags 4 and length 10 give "4-10", so rankText becomes
			 // "名次\n1\n4-10".
			 if(((Header) ((Options) ServerConfig.options.get(position)).awards.get(i)).length>((Header) ((Options) ServerConfig.options.get(position)).awards.get(i)).flags)
			 {
				 rankText+="-"+((Header) ((Options) ServerConfig.options.get(position)).awards.get(i)).length;
			 }
			 awardText+="\n"+((Header) ((Options) ServerConfig.options.get(position)).awards.get(i)).label;
		 }
		 Log2.log("detailview upDateDetail()222");
		 awardNum.setText(rankText);
		 awardContent.setText(awardText);
		}
		// flagB 2 selects the outmatch image pair and any other value selects the apply pair, with
		// the select variant used while focused.
		if(((Options) ServerConfig.options.get(position)).flagB==2){
			applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
			if(applyButton.hasFocus()){
				applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
			}
		}else{
			applyButton.setBackgroundResource(R.drawable.daymatch_apply);
			if(applyButton.hasFocus()){
				applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
			}
		}
		Log2.log("detailview upDateDetail()333");
		// The option's left and top fields are passed as the gameId and matchId for the template
		// lookup. With no match, the title, counts, conditions, cost choices and texts below stay
		// as they were.
		byte index = findIndex(((Options) ServerConfig.options.get(position)).left, ((Options) ServerConfig.options.get(position)).top);
		if (-1 != index) {
			 Log2.log("detailview upDateDetail()444 index="+index);
	    	 // The title is the template name followed by the option's count formatted by
	    	 // Utils.formatClock in square brackets. The same formatted value goes into the time
	    	 // field.
	    	 titleText.setText(((MatchTemplate) AppConfig.list.get(index)).name+"["+Utils.formatClock(((Options) ServerConfig.options.get(position)).count,false)+"]");
	    	 pnumText.setText(((Options) ServerConfig.options.get(position)).index+"人");
	    	 timeText.setText(Utils.formatClock(((Options) ServerConfig.options.get(position)).count, false));
	    	 maxPnumText.setText(((MatchTemplate) AppConfig.list.get(index)).maxPlayers);
	    	 // Conditions are joined one per line in list order, and an empty list shows 无限制.
	    	 if(((MatchTemplate) AppConfig.list.get(index)).conditions.size()>0){
					String rankitem = (String) ((MatchTemplate) AppConfig.list.get(index)).conditions.get(0);

					 boundary=(byte) ((MatchTemplate) AppConfig.list.get(index)).conditions.size();
					 for(byte i=1; i<boundary; i++)
					 {
						 rankitem+="\n"+(String) ((MatchTemplate) AppConfig.list.get(index)).conditions.get(i);
					 }
					conditionText.setText(rankitem);
				}else{
					conditionText.setText("无限制");
				}
	    	 Log2.log("detailview upDateDetail()555");
	    	 // One cost option shows only check1. Two options show both, with check1 marked as
	    	 // chosen, which matches the reset of applyCost to 1.
	    	 switch ((byte) ((MatchTemplate) AppConfig.list.get(index)).costOptions.size()){
	    	      case 1:
	    	    	  applyCost = 1;
	    	    	  check1.setBackgroundResource(R.drawable.g);
	    	    	  checkTxt1.setText((CharSequence) ((MatchTemplate) AppConfig.list.get(index)).costOptions.get(0));
	    	    	  check1.setVisibility(View.VISIBLE);
	    	    	  checkTxt1.setVisibility(View.VISIBLE);
	    	    	  check2.setVisibility(View.INVISIBLE);
	    	    	  checkTxt2.setVisibility(View.INVISIBLE);
	    	    	  break;
	    	      case 2:
	    	    	  applyCost = 1;
	    	    	  check1.setBackgroundResource(R.drawable.g);
	    	    	  checkTxt1.setText((CharSequence) ((MatchTemplate) AppConfig.list.get(index)).costOptions.get(0));
	    	    	  check1.setVisibility(View.VISIBLE);
	    	    	  checkTxt1.setVisibility(View.VISIBLE);
	    	    	  check2.setBackgroundResource(R.drawable.gzk);
	    	    	  checkTxt2.setText((CharSequence) ((MatchTemplate) AppConfig.list.get(index)).costOptions.get(1));
	    	    	  check2.setVisibility(View.VISIBLE);
	    	    	  checkTxt2.setVisibility(View.VISIBLE);
	    	    	  break;
	    	      // Any other count leaves the checks, their texts and applyCost as they were.
	    	      default:
	    	    	  break;
	    	     }
	    	  Log2.log("detailview upDateDetail()666");
	    	   explainText.setText(((MatchTemplate) AppConfig.list.get(index)).explanation);
	    	  flowText.setText(((MatchTemplate) AppConfig.list.get(index)).flow);
	    	  Log2.log("detailview upDateDetail()777");
		}
	}
	
	/**
	 * Posts message 4. The refresh itself happens wherever the handler handles that code.
	 */
	public final void requestRefresh() {
		handler.sendEmptyMessage(4);
	}
	
	/**
	 * Posts message 5 to the same handler.
	 */
	public final void refreshList() {
		handler.sendEmptyMessage(5);
	}

	/**
	 * Drops references to the views, popup, callback, handler and singleton. The popup is not
	 * dismissed here, and afterwards any method that touches a view or the handler would throw
	 * NullPointerException, so this must be the last call on the object.
	 */
	public final void recycle() {
		titleText = null;
		scrollBase = null;
		pnumText = null;
		timeText = null;
		maxPnumText = null;
		conditionText = null;
		subText = null; 
		check1 = null;
		checkTxt1 = null;
		check2 = null;
		checkTxt2 = null;
		applyButton = null;
		closeButton = null;
		awardTitle = null;
		awardNum = null;
	    awardContent = null;
	    explainTitle = null;
		explainText = null;
        flowTitle = null;
        flowText = null;
        scroll = null;
        rankText=null;
        awardText=null;
		if (null != popupWindow) {
			popupWindow = null;
		}
		if (null != view) {
			view = null;
		}
		if (null != callback) {
			callback = null;
		}
		// Clearing the static field lets the next create build a fresh popup from a new layout.
		if (null != instance) {
			instance = null;
		}
		if (null != handler) {
			handler = null;
		}
	}

	/**
	 * check1 and check2 act as a two-way choice: clicking one gives it the g image and the other
	 * the gzk image, and stores cost 1 or 2. Apply passes the current applyCost to the callback
	 * without closing the popup.
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.daymatch_close:
			if (popupWindow != null) {
				popupWindow.dismiss();    
			} 
			break;
		case R.id.daymatch_check1:
			applyCost = 1;
			check1.setBackgroundResource(R.drawable.g);
			check2.setBackgroundResource(R.drawable.gzk);
			break;
		case R.id.daymatch_check2:
			applyCost = 2;
			check2.setBackgroundResource(R.drawable.g);
			check1.setBackgroundResource(R.drawable.gzk);
			break;
		case R.id.daymatch_apply:
			callback.onSelected(applyCost);
			Log2.log("dmApply--applyCost="+applyCost);
			break;
		}
	}

	/**
	 * Swaps images as focus moves. The close button toggles between its back images, and the apply
	 * button picks the select or plain variant of the outmatch or apply image from the current
	 * option's flagB.
	 */
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		switch (view.getId()) {
		case R.id.daymatch_close:
            if (hasFocus) {
                closeButton.setBackgroundResource(R.drawable.daymatch_hall_back_select);
            } else {
            	closeButton.setBackgroundResource(R.drawable.daymatch_back);
            }
            break;
		case R.id.daymatch_apply:
            if (hasFocus) {
            	// The null and size checks keep a focus change from reading an empty options list.
            	// In that case the apply button keeps its previous image.
            	if(ServerConfig.options!=null&&ServerConfig.options.size()>0){
					if(((Options) ServerConfig.options.get(position)).flagB==2){
						applyButton.setBackgroundResource(R.drawable.daymatch_outmatch_select);
					}else{
						applyButton.setBackgroundResource(R.drawable.daymatch_apply_select);
					}
				}
            } else {
            	if(ServerConfig.options!=null&&ServerConfig.options.size()>0){
            		 if(((Options) ServerConfig.options.get(position)).flagB==2){
     					applyButton.setBackgroundResource(R.drawable.daymatch_outmatch);
     				}else{
     					applyButton.setBackgroundResource(R.drawable.daymatch_apply);
     				}
				}
            }
            break;
		}
	}
}
