/*
 * Runs the client side of a match hall. Server packets enter through dealMessage, which splits the
 * 12-byte header from the body and dispatches on cmd (flag) and value (code). Each case updates
 * the shared ServerConfig.options entries, the hall, rule and pack views, or the dialogs, and
 * packets for a running game go to gameView. Outgoing packets are built here or by
 * MatchPacketBuilder and queued through sendRaw. UI work from network and timer callbacks is
 * posted to handler as numbered messages. clientState (10 in the hall, 20 once a match is joined)
 * and the per-entry flagA/flagB pair decide which actions are allowed.
 */
package daymatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import app.timer.AppConfig;
import app.timer.LeftTimer;
import app.timer.LeftTimerListener;
import app.timer.Log2;
import app.timer.SessionListener;
import app.timer.SessionTimer;
import app.timer.Utils;
import cyberix.tv.mahjong.MessageToast;
import cyberix.tv.mahjong.R;
import model.Header;
import app.mahjong.GameListener;
import app.mahjong.GameView;
import match.MatchTemplate;
import app.desk.message.MatchPacketBuilder;
import net.ConnectionListener;
import net.Packet;
import net.SocketClient;
import settings.ExtendedOptions;
import settings.Options;
import hall.DayMatchHallView;
import hall.HallListener;
import hall.HallView;
import hall.ItemCallback;
import pack.PackItem;
import pack.PackView;
import app.ruleview.DayMatchRuleView;

public final class MatchHall implements LeftTimerListener, SessionListener, GameListener, ConnectionListener, ItemCallback, HallListener {
	
	/**
	 * Pack entries filled by the 3-1 reply; its length follows the total the server sends, and
	 * refreshPack hands the list to PackView.
	 */
	private List propsItems;
	/**
	 * Created on the first successful 10-1 login with this hall as its listener and started
	 * polling; closeMatch stops it by clearing alive.
	 */
	private SessionTimer reconnectTimer;
	
	/**
	 * Outgoing queue used by sendRaw; set to null by closeMatch and by loginHall when the server
	 * link must be rebuilt.
	 */
	public SocketClient connection;
	/**
	 * lastMsgTime is stamped by dealMessage for every message whose header passes the length
	 * checks; closeMatch clears running.
	 */
	long lastMsgTime;	boolean running = true;
	private String serverTime = "";
	Context context;
	AlertDialog alertDialog;
	
	MatchCallback callback;
	
	Activity activity;
	public GameView gameView;
	private Thread checkThread;
	public ExtendedOptions player;
	
	/**
	 * Linear search of ServerConfig.options by game id (left) and match id (top) only, ignoring
	 * count. Returns the first position that matches, or -1.
	 */
	private static byte findOptionIndexByMatch(int p1, int p2) {
		byte index = -1;
		for (byte i = 0, len = (byte) ServerConfig.options.size(); i < len; i++) {
			if (p1 == ((Options) ServerConfig.options.get(i)).left && p2 == ((Options) ServerConfig.options.get(i)).top) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Handles the 10-3 match list. Body: game id (4 bytes), match count (1), then per match its id
	 * (4), type (1) and rule count (1), followed by that many pairs of round index and player
	 * count (4 + 4). For example, one match with two pairs takes 4 + 1 + 6 + 16 = 27 bytes. Lists
	 * for games not in AppConfig.appIds are ignored.
	 */
	private void handleMatchList(Packet packet) {
		int gameid = Utils.readInt(packet.data, 0);
		Log2.log("10-3 gameidtmp=" + gameid);
		if (isKnownGame(gameid)) {
			int offset = 4;
			byte matchNum = packet.data[offset++];
			int matchid;
			byte matchIndex;
			byte ruleNum;
			int matchpeoplenum;
			int matchIndexNum;
			byte index;
			Options option;
			for (byte i = 0; i < matchNum; i++) {
				matchid = Utils.readInt(packet.data, offset);
				Log2.log("10-3 matchId=" + matchid);
				matchIndex = packet.data[offset + 4];
				Log2.log("10-3 matchType=" + matchIndex);
				ruleNum = packet.data[offset + 5];
				Log2.log("10-3 childNum=" + ruleNum);
				// Moves past the 6-byte match header read above at offset, offset + 4 and offset +
				// 5.
				offset = (offset += 6);
				for (byte j = 0; j < ruleNum; j++) {
					matchIndexNum = Utils.readInt(packet.data, offset);
					// The pre-increment makes the player count read from the 4 bytes after the
					// round index, and the next line steps past it, so each pair takes 8 bytes.
					matchpeoplenum = Utils.readInt(packet.data, offset += 4);
					offset += 4;
					// The lookup uses game and match only, so every pair of one match lands on the
					// same entry, and later pairs overwrite earlier ones.
					index = findOptionIndexByMatch(gameid, matchid);
					Log2.log("10-3  j=" + j + " matchIndex=" + matchIndexNum + " matchpeoplenum=" + matchpeoplenum);
					if (index != -1) {
						// If the round index is unchanged, only the player count is stored. A new
						// round also resets flagA and flagB to 1, the state in which onSelected
						// sends an apply.
						if (matchIndexNum == ((Options) ServerConfig.options.get(index)).count) {
							((Options) ServerConfig.options.get(index)).index = matchpeoplenum;
						} else {
							((Options) ServerConfig.options.get(index)).count = matchIndexNum;
							((Options) ServerConfig.options.get(index)).index = matchpeoplenum;
							((Options) ServerConfig.options.get(index)).flagA = 1;
							((Options) ServerConfig.options.get(index)).flagB = 1;
						}
					} else {
						// An unknown game and match pair becomes a new entry, with its flags left
						// at the Options defaults.
						option = new Options();
						option.left = gameid;
						option.top = matchid;
						option.type = matchIndex;
						option.count = matchIndexNum;
						option.index = matchpeoplenum;
						ServerConfig.options.add(option);
						Log2.log("10-3 j=" + j + " matchIndex=" + option.count + " matchpeoplenum=" + option.index);
					}
				}
			}
			// While in a running match the list is still stored, but the method returns before the
			// view refresh and before the needReconnect check.
			if (clientState == 20 && gameView != null) {
				Log2.log("10-3 \u5728\u6e38\u620f\u4e2d\uff0c\u5904\u7406\u6d88\u606f\uff0c\u4f46\u4e0d\u5237\u65b0\u63a7\u4ef6\u5217\u8868\uff0c\u51cf\u5c11\u538b\u529b");
				if (gameView.game.deskInfo.matchRunning) return;
			}
			HallView.getInstance().requestRefresh();
			DayMatchHallView.getInstance().refreshList();
			// loginHall sets needReconnect, so the first list after a login reports onReconnected
			// once and then clears it.
			if (needReconnect) {
				callback.onReconnected();
				needReconnect = false;
			}
		}
	}
	
	/**
	 * Starts a ConnectThread bound to this hall. Both connect and loginHall (when serverOk is
	 * false) come through here, and a failure to start is only logged.
	 */
	private void startApplyThread() {
		try {
			ConnectThread checkThread1 = new ConnectThread(this);
			checkThread1.start();
		} catch (Exception e) {
			Log2.log("Err in initApplyThread " + e.toString());
		}
	}
	
	/**
	 * Network and timer callbacks post numbered what codes here (1 to 9 in this class) so the
	 * dialogs and toasts run on the handler's thread. closeMatch sets it to null.
	 */
	Handler handler;//处理异步消息
	
	/**
	 * Handles 10-8 player counts. Body: game id (4 bytes), entry count (1), then triples of match
	 * id, round index and player count (12 bytes each), so two entries take 5 + 24 = 29 bytes.
	 * Only triples that match an existing entry on all three ids are stored.
	 */
	private void updatePlayerCount(Packet packet) {
		int gameid = Utils.readInt(packet.data, 0);
		if (isKnownGame(gameid)) {
			byte num = packet.data[4];
			Log2.log("10-8 gameid=" + gameid + " num=" + num);
			int offset = 5;
			int matchIndex;
			byte i = 0;
			for (; i < num; i++) {
				int matchnum = Utils.readInt(packet.data, offset);
				matchIndex = Utils.readInt(packet.data, offset += 4);
				offset += 4;
				int peoplenum = Utils.readInt(packet.data, offset);
				offset += 4;
				Log2.log("10-8 i=" + i + " matchid=" + matchnum + " matchindex=" + matchIndex + " peoplenum=" + peoplenum);
				byte index = findOptionIndex(gameid, matchnum, matchIndex);
				if (index != -1) {
					((Options) ServerConfig.options.get(index)).index = peoplenum;
					if (clientState == 20 && gameView != null) {
						Log2.log("10-8 \u5728\u6e38\u620f\u4e2d\uff0c\u5904\u7406\u6d88\u606f\uff0c\u4f46\u4e0d\u5237\u65b0\u63a7\u4ef6\u5217\u8868\uff0c\u51cf\u5c11\u538b\u529b");
						// The new count is kept, but this entry's views are not refreshed while
						// the match runs.
						if (gameView.game.deskInfo.matchRunning) continue;
					}
					try {
						DayMatchHallView.getInstance().requestRefresh();
						HallView.getInstance().requestRefresh();
					} catch (Exception e) {
						Log2.log("Exception err in updateText " + e.toString());
					}
				}
			}
		}
	}
	
	String userName, userId, userPwd;
	String imei;
	
	/**
	 * Stores the credentials that the 10-29 reply resends in a full user login. A null IMEI
	 * becomes an empty string, so the packet builders always receive a string.
	 */
	public final void setUserInfo(String uID, String uName, String uPwd, String uImei) {
		Log2.log("setUserInfo-->uID=" + uID + " uName=" + uName + " uImei=" + uImei);
		userId = uID;
		userName = uName;
		userPwd = uPwd;
		imei = uImei;
		if (imei == null) {
			imei = "";
		}
	}
	
	/**
	 * Heartbeat tick. It sends cmd 18, value 30 with the 4-byte token only when the link is not
	 * reconnecting and a login has set level2 to 1. connection is dereferenced here without a null
	 * check.
	 */
	@Override
	public final void onHeartbeat() {
		if (!connection.reconnecting && player != null && player.level2 == 1) {
			int token = player.height;
			// Outgoing header: kind -1, sub starting at the 12-byte header length and growing by
			// the body, so a token-only packet has sub 12 + 4 = 16.
			Packet packet = new Packet();
			packet.kind = -1;
			packet.sub = 12;
			packet.flag = 18;
			packet.code = 30;
			packet.data = Utils.writeInt(packet.data, 0, token);
			packet.sub += 4;
			Log2.log("sendKeepalivehallMsg");
			Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
			sendRaw(Utils.buildPacket(packet));
		}
	}
	
	@Override
	public final void onMinute(byte minutes) {
		if (minutes != 0) {
			String text = null;
			try {
				switch (minutes) {
					case 10:
						text = "登陆竞技场超时,请重新尝试。。";
						serverOk = false;
						break;
					default:
						break;
				}
				if (heartbeat != null) {
					heartbeat.stop();
					heartbeat.minutes = 0;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.obj = text;
				handler.sendMessage(msg);
			} catch (Exception e) {
				Log2.log("Exception in daymatchmain doEvent_step  err:" + e.toString());
			}
		}
	}
	
	/**
	 * Null or whitespace-only text shows nothing, so callers may pass a missing message.
	 */
	static void showToast(MatchHall matchHall, String text) {
		if (text != null && !text.trim().equals("")) {
			MessageToast.makeText(matchHall.context, text, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Cancels, dismisses and clears progressDialog, so a later showProgress or dismiss finds
	 * nothing left open.
	 */
	static void dismissProgress(MatchHall matchHall) {
		if (matchHall.progressDialog != null) {
			matchHall.progressDialog.cancel();
			matchHall.progressDialog.dismiss();
			matchHall.progressDialog = null;
		}
	}
	
	/**
	 * Relays the finish event to the owner's callback.
	 */
	static void notifyFinish(MatchHall matchHall) {
		matchHall.callback.onFinish();
	}
	
	/**
	 * Replaces any open progress dialog, so progressDialog holds at most one. A touch outside does
	 * not close it.
	 */
	private void showProgress(String message) {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(message);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	/**
	 * Queues the bytes. If the first addSendMsg fails, the caller's thread sleeps one second and
	 * tries once more, and the second result is not checked. Nothing is sent when connection is
	 * null.
	 */
	public final void sendRaw(byte[] b) {
		if (connection != null) {
			boolean sendState = connection.addSendMsg(b);
			if (!sendState) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				connection.addSendMsg(b);
			}
		}
	}
	
	@Override
	public final void onSecond(byte seconds) {}
	
	/**
	 * True only if gameid is one of AppConfig.appIds.
	 */
	private static boolean isKnownGame(int gameid) {
		boolean has = false;
		byte size = (byte) AppConfig.appIds.length;
		for (byte i = 0; i < size; i++) {
			if (gameid == AppConfig.appIds[i]) {
				has = true;
				break;
			}
		}
		return has;
	}
	
	@Override
	public final void onVisible(boolean show) {
		callback.onVisible(show);
	}
	
	@Override
	public final void onDisconnected() {	
		Log2.log("dm 正在重连....");
	}
	
	/**
	 * Returns the first template of gameId whose matchId equals templateId. Either of the two
	 * fixed template ids instead matches the first template of that game whatever its matchId.
	 * Returns -1 when nothing matches; getRoomName and the 10-6 case index AppConfig.list with the
	 * result directly.
	 */
	private static byte findTemplateIndex(int gameId, int templateId) {
		byte index = -1;
		for (byte i = 0, size = (byte) AppConfig.list.size(); i < size; i++) {
			if ((gameId == ((MatchTemplate) AppConfig.list.get(i)).gameId && 
					(templateId == ((MatchTemplate) AppConfig.list.get(i)).matchId)) ||
					(gameId == ((MatchTemplate) AppConfig.list.get(i)).gameId && 68222978 == templateId) ||
					(gameId == ((MatchTemplate) AppConfig.list.get(i)).gameId && 68288516 == templateId)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * matchId and matchIndex are the current match, set by 10-7 and 10-11 and resent in match
	 * logins and by leaveMatch(1). The pending fields come from 10-6 and feed the query in onTick.
	 */
	public int matchId = -1;
	public int matchIndex = -1;
	public int pendingGameId = -1;
	public int pendingMatchId = -1;
	public int pendingMatchIndex = -1;
	
	/**
	 * Search over ServerConfig.options requiring game (left), match (top) and round index (count)
	 * all to match; returns -1 when none does.
	 */
	private static byte findOptionIndex(int gameId, int matchId,int matchIndex) {
		byte index = -1;
		for (byte i = 0, size = (byte) ServerConfig.options.size(); i < size; i++) {
			if (gameId == ((Options) ServerConfig.options.get(i)).left && 
				matchId == ((Options) ServerConfig.options.get(i)).top && matchIndex == ((Options) ServerConfig.options.get(i)).count) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	private ImageButton closeButton;
	private ScrollView scrollView;
	/**
	 * Sixteen texts for the result popup. The first four begin with a colour digit that
	 * refreshSeatTexts strips off.
	 */
	private StringBuffer[] cellTexts;
	private View popupView = null;
	/**
	 * Cells built in the constructor: 0-3 are the head row, 4-7 content, 8-11 final and 12-15 end.
	 * Indices i, i + 4, i + 8 and i + 12 form column i.
	 */
	private TextView[] cellViews = new TextView[16];
	
	/**
	 * Handles 10-7 entry into a game. Body: game, match and round ids (4 bytes each), a short at
	 * 12, then a string. Its length sub - 26 is the body length (sub - 12) minus the 14 bytes
	 * before it; for example, sub 40 leaves 14 bytes of string.
	 */
	private void handleEnterGame(Packet message) {
		int tgameId = Utils.readInt(message.data, 0);
		int tmatchId = Utils.readInt(message.data, 4);
		int tmatchIndex = Utils.readInt(message.data, 8);
		gameId = tgameId;
		matchId = tmatchId;
		matchIndex = tmatchIndex;
		AppConfig.appId = gameId;
		setPack();
		short servertype = Utils.readShort(message.data, 12);
		String str = Utils.readCString(message.data, 14, message.sub - 26);
		Log2.log("10-7 gameid=" + tgameId + " matchid=" + tmatchId + " matchindex=" + tmatchIndex + " serverport=" +servertype + " str=" + str);
		// Blocks this thread in 50 ms steps until gameView exists, or until clientState leaves 20.
		while (clientState == 20 && gameView == null) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Setting matchRunning makes handleMatchList and updatePlayerCount skip their view
		// refreshes during the match.
		if (clientState == 20) gameView.game.deskInfo.matchRunning = true;
		sendRaw(MatchPacketBuilder.buildLoginPacket(player.width, player.height, imei, tmatchId, tmatchIndex));
	}
	
	ProgressDialog progressDialog;
	/**
	 * Set true on a successful 10-1 login.
	 */
	public boolean connected = false;
	public boolean matchStarted = false;
	public int gameId = -1;               
	
	
	public boolean hallVisible = true;
	/**
	 * loginHall rebuilds the connection only when this is false; a successful 10-1 login and
	 * minute 10 of the heartbeat both set it false.
	 */
	public boolean serverOk = true;
	public boolean needReconnect = false;
	/**
	 * Set by 10-11 and cleared by clearMatchState.
	 */
	public boolean reEntered = false;
	
	/**
	 * Replaces any open alert with a non-cancelable start notice whose two buttons go to
	 * MatchStartListener and QuitMatchListener, then records that a notice was shown.
	 */
	protected final void showStartNotice(String message) {
		Log2.log("showGameStartNotice 111");
		if (alertDialog != null) {
			if (alertDialog.isShowing()) alertDialog.dismiss();
			alertDialog = null;
		}
		Log2.log("showGameStartNotice 222");
		alertDialog = new AlertDialog.Builder(activity).create();
		alertDialog.setTitle("比赛提醒");
		alertDialog.setMessage(message);
		alertDialog.setButton("确定", new MatchStartListener(this));
		alertDialog.setButton2("取消", new QuitMatchListener(this));
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		alertDialog.show();
		Log2.log("showGameStartNotice 333");
		noticeShown = true;
	}
	
	PopupWindow popup;
	/**
	 * Lets only the first 10-11 through until clearMatchState resets it.
	 */
	public boolean awaitingStart = false;
	/**
	 * Type from the last onSelected call, reused when applyAndOutMatch sends its apply; starts at
	 * 1.
	 */
	private byte lastApplyState = 1;
	
	@Override
	public final void onSend(byte[] b) {
		sendRaw(b);
	}
	
	/**
	 * Applies for the selected entry only in hall state 10. Before applying, it sends a match
	 * query for every entry already applied (flagA 2). Outside state 10 it shows a toast and
	 * closes any progress dialog.
	 */
	public final void applyAndOutMatch() {
		if (clientState != 10) {
			Log2.log("doApplyAndOutMatch \u60a8\u6b63\u5728\u6bd4\u8d5b\u4e2d\uff0c\u8bf7\u5728\u672c\u573a\u6bd4\u8d5b\u7ed3\u675f\u540e\u518d\u8fdb\u884c\u62a5\u540d!");
			MessageToast.makeText(context, "\u6b63\u5728\u62a5\u540d\u4e2d,\u8bf7\u7a0d\u5019...", Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.cancel();
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			byte numb = (byte) ServerConfig.options.size();
			for (byte i = 0; i < numb; i++) {
				if (((Options) ServerConfig.options.get(i)).flagA == 2) {
					sendRaw(MatchPacketBuilder.buildMatchQuery(player.height, ((Options) ServerConfig.options.get(i)).left, ((Options) ServerConfig.options.get(i)).top, ((Options) ServerConfig.options.get(i)).count));
				}
			}
			((Options) ServerConfig.options.get(selectedIndex)).flagB = 1;
			((Options) ServerConfig.options.get(selectedIndex)).flagA = 0;
			sendRaw(MatchPacketBuilder.buildMatchApply(player.height, ((Options) ServerConfig.options.get(selectedIndex)).left, ((Options) ServerConfig.options.get(selectedIndex)).top, ((Options) ServerConfig.options.get(selectedIndex)).count, lastApplyState));
		}
	}
	
	/**
	 * Non-cancelable dialog whose only button goes to ForceExitListener.
	 */
	protected final void showReconnectFailed() {
		new AlertDialog.Builder(activity).setTitle("重连失败").setMessage("重连失败，请重新登陆！").setPositiveButton("确认", new ForceExitListener(this)).setCancelable(false).show();
	}
	
	/**
	 * Puts numb into the message. Cancel goes to ResetListener and confirm to
	 * MatchRestartListener.
	 */
	protected final void showDuplicateEnrollDialog(int numb) {
		new AlertDialog.Builder(activity).setTitle("报名提示").setMessage("您已经报名其他" + numb + "场比赛，报名本场比赛将会退出其他比赛，是否继续报名？").setNegativeButton("取消", new ResetListener(this)).setPositiveButton("确认", new MatchRestartListener(this)).setCancelable(false).show();
	}
	
	/**
	 * Dismisses an open alertDialog but leaves the field set, then shows the reason in a
	 * non-cancelable dialog handled by RetryListener.
	 */
	protected final void showCancelDialog(String message) {
		if ((alertDialog != null) && (alertDialog.isShowing()))
			alertDialog.dismiss();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("比赛取消");
		builder.setMessage("取消原因:" + message);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new RetryListener(this));
		builder.create().show();
	}
	
	@Override
	public final void onListUpdated() {
		callback.onListChanged();
	}
	
	@Override
	public final void onLeave() {
		callback.onGameReady();
	}
	
	/**
	 * Countdown tick. If a 10-6 notice moved the client to state 20 but no game view appeared
	 * before the counter fell below 3 (for example at 2), it returns to state 10. It then posts
	 * what 5, queries the pending match and stops the timer.
	 */
	@Override
	public final void onTick(int counter) {
		try {
			Log2.log("开始倒计时 count=" + counter + " dmclientState=" + clientState + " dmGameView=" + gameView);
			this.countdownValue = counter;
			if (clientState == 20 && gameView == null && counter < 3) {
				clientState = 10;
				handler.sendEmptyMessage(5);
				sendRaw(MatchPacketBuilder.buildMatchQuery(player.height, pendingGameId, pendingMatchId, pendingMatchIndex));
				countdownValue = 0;
				countdownTimer.stop();
			}
		} catch (Exception e) {
			Log2.log("Exception err doReduceLeftTimerStart " + e.toString());
		}
	}
	
	@Override
	public final void onCommand(short cmd) {
		callback.onCommand(cmd);
	}
	
	@Override
	public final void onFinish() {
		int token = player.height;
		Packet packet = new Packet();
		packet.kind = -1;
		packet.sub = 12;
		packet.flag = 1;
		packet.code = 16;
		packet.data = Utils.writeInt(packet.data, 0, token);
		packet.sub += 4;
		Log2.log("SendTuogGuanMsg");
		sendRaw(Utils.buildPacket(packet));
	}
	
	@Override
	public final void onMatchOver(int gameId, String result) {
		callback.onMatchOver(gameId, result);
	}
	
	/**
	 * Set by showStartNotice and cleared by clearMatchState.
	 */
	public boolean noticeShown = false;
	public boolean active = false;
	/**
	 * Loaded from the 10-6 start time and updated by each onTick.
	 */
	public int countdownValue = 0;
	public int mode = 0;
	public int state = 0;
	/**
	 * 10 is the hall state in which applyAndOutMatch applies. 20 is set by a 1-1 or 10-1 login,
	 * 10-6 and 10-11, and leaveMatch, clearMatchState and onTick put it back to 10. Many handlers
	 * wait while it is 20 and gameView is null.
	 */
	public byte clientState = 10;
	/**
	 * Position in ServerConfig.options chosen by setGameType and read by onSelected,
	 * applyAndOutMatch, 10-13 and updatePrizeList.
	 */
	private int selectedIndex = -1;
	public LeftTimer countdownTimer;
	public SessionTimer heartbeat;
	/**
	 * Set when 10-29 falls back to a full user login, so the next successful 10-1 also resends the
	 * match login.
	 */
	private boolean loginRetry = false;
	
	/**
	 * The Packet that dealMessage reuses for each incoming message.
	 */
	Packet receivedMsg;
	
	/**
	 * Sends cmd 10, value 9 with the token while still logged in, before the connection is dropped
	 * further down. It then releases the view singletons, closes the game, disconnects, and stops
	 * and clears both timers and the handler.
	 */
	public final void closeMatch() {//\u53d6\u6d88\u7ade\u6280\u573a
		Log2.log("closeMatch111");
		if (player != null && player.level2 == 1) {
			int token = player.height;
			Packet packet = new Packet();
			packet.kind = -1;
			packet.sub = 12;
			packet.flag = 10;
			packet.code = 9;
			packet.data = Utils.writeInt(packet.data, 0, token);
			packet.sub += 4;
			Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
			sendRaw(Utils.buildPacket(packet));
		}
		Log2.log("closeMatch222");
		// The 300 ms pause comes after queueing the close packet and before the views and
		// connection are torn down.
		try {
			Thread.sleep(300);
		} catch (InterruptedException localInterruptedException) {
			localInterruptedException.printStackTrace();
		}
		running = false;
		HallView.getInstance().release();
		DayMatchHallView.getInstance().recycle();
		PackView.getInstance();
		PackView.destroy();
		DayMatchRuleView.getInstance().release();
		Log2.log("closeMatch333");
		if (gameView != null) {
			gameView.closeGame();
			gameView = null;
		}
		Log2.log("closeMatch444");
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
		Log2.log("closeMatch5555");
		if (receivedMsg != null) {
			receivedMsg = null;
		}
		if (player != null) player = null;
		if (checkThread != null) checkThread = null;
		if (heartbeat != null) {
			// SessionTimers are stopped by clearing alive rather than calling stop.
			heartbeat.alive = false;
			heartbeat = null;
		}
		Log2.log("closeMatch666");
		if (countdownTimer != null) {
			countdownTimer.stop();
			countdownTimer = null;
		}
		if (reconnectTimer != null) {
			reconnectTimer.alive = false;
			reconnectTimer = null;
		}
		Log2.log("closeMatch777");
		if (handler != null) {
			handler = null;
		}
		Log2.log("closeMatch888");
	}

	/**
	 * Hands the current propsItems to PackView; exceptions are only logged.
	 */
	public final void refreshPack() {
		try {
			PackView.getInstance().setPackItems(propsItems);
		} catch (Exception e) {
			Log2.log("Exception err in refreshPack " + e.toString());
		}
	}
	
	/**
	 * Points the rule view at the template found for the current gameId and matchId; when none is
	 * found the rule is left unchanged.
	 */
	public final void setPack() {
		try {
			byte index = findTemplateIndex(gameId, matchId);
			if (index != -1) {
				DayMatchRuleView.getInstance().setRule(index);
			}
		} catch (Exception e) {
			Log2.log("Exception err in setRule");
		}
	}
	
	/**
	 * Name of the current template. No -1 check is made on the index.
	 */
	public final String getRoomName() {
		byte index = findTemplateIndex(gameId, matchId);
		return ((MatchTemplate) AppConfig.list.get(index)).name;
	}
	
	/**
	 * Starts the ConnectThread and then a CheckMsgThread bound to this hall; the second is kept in
	 * checkThread.
	 */
	public final void connect() {
		startApplyThread();
		Log2.log("initCheckMsg_NO272()");
		try {
			checkThread = new CheckMsgThread(this);
			checkThread.start();
		} catch (Exception e) {
			Log2.log("Exception err in initCheckMsg_NO272: " + e.toString());
		}
	}
	
	/**
	 * Shows progress and arms heartbeat with 10 minutes and 10 seconds. needReconnect is set so
	 * the next match list reports onReconnected. heartbeat must exist, as the constructor makes it
	 * and closeMatch clears it.
	 */
	public final void loginHall() {
		showProgress("\u6b63\u5728\u767b\u9646\u7ade\u6280\u573a\u5927\u5385,\u8bf7\u7a0d\u540e...");
		heartbeat.minutes = 10;
		heartbeat.seconds = 10;
		heartbeat.startCountdown();
		needReconnect = true;
		// With serverOk false the old connection and the last packet are dropped and a fresh
		// ConnectThread starts; with serverOk true the existing link is kept.
		if (!serverOk) {
			if (connection != null) {
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
				Log2.log("closeMatch5555");
				if (receivedMsg != null) {
					receivedMsg = null;
				}
			}
			startApplyThread();
		}
	}
	
	/**
	 * Returns true when the back key was consumed. Only in state 20: an open rule view, and
	 * otherwise the pack, is closed first. With a game view, the exit dialog differs by
	 * matchStarted. Otherwise it returns false.
	 */
	public final boolean onBackKeyDown() {
		boolean handled = true;
		Log2.log("jjc.hall_onkeydown");
		if (20 == clientState) {
			if (DayMatchRuleView.getInstance().hideRule() || PackView.getInstance().dismiss()) {
				return handled;
			}
			if (gameView != null) {
				if (matchStarted) {
					Log2.log("jjc.hall_doOnKeyDown() isMatchStart=" + matchStarted);
					new AlertDialog.Builder(this.activity).setTitle("\u63d0\u793a")
							.setMessage("\u60a8\u6b63\u5728\u6bd4\u8d5b\u4e2d,\u662f\u5426\u786e\u8ba4\u9000\u51fa\u6bd4\u8d5b?\u9000\u51fa\u5c06\u89c6\u4e3a\u60a8\u5f03\u6743,\u4e0d\u4f1a\u9000\u8fd8\u60a8\u62a5\u540d\u6240\u82b1\u8d39\u7684\u95e8\u7968\u6216\u91d1\u5e01!")
							.setNegativeButton("\u53d6\u6d88", new KeepPlayingListener(this))
							.setPositiveButton("\u786e\u8ba4", new QuitStartedMatchListener(this)).show();
					return handled;
				}
				new AlertDialog.Builder(this.activity).setTitle("\u63d0\u793a")
						.setMessage("\u6bd4\u8d5b\u8fd8\u672a\u5f00\u59cb,\u662f\u5426\u786e\u8ba4\u9000\u51fa\u6bd4\u8d5b?\u9000\u51fa\u5c06\u4f1a\u9000\u8fd8\u60a8\u62a5\u540d\u6240\u82b1\u8d39\u7684\u95e8\u7968\u6216\u91d1\u5e01!")
						.setNegativeButton("\u53d6\u6d88", new KeepWaitingListener(this))
						.setPositiveButton("\u786e\u8ba4", new QuitPendingMatchListener(this)).show();
				return handled;
			}
		}
		return false;
	}
	
	/**
	 * Copies the screen scale from GameConfig, creates the handler and inflates the result popup
	 * with its sixteen scaled cells. It then resets ServerConfig.options, creates the hall, rule
	 * and pack view singletons, and sets up the countdown and session timers with this hall as
	 * listener.
	 */
	public MatchHall(Activity outer1, MatchCallback callback1) {
		activity = outer1;
		context = outer1;
		callback = callback1;
		AppConfig.widthScale = GameConfig.speedX;
		AppConfig.heightScale = GameConfig.speedY;
		handler = new GameHandler(this);
		Resources res1 = this.activity.getResources();
		// Every result cell uses this one column width, scaled horizontally.
		float cw = res1.getDimension(R.dimen.content_width) * AppConfig.widthScale;
		LayoutInflater li = this.activity.getLayoutInflater();
		popupView = li.inflate(R.layout.zhanjipop, null);
		// The popup's base size of 1064 by 646 is scaled by the two factors.
		popup = new PopupWindow(popupView, (int) (1064.0F * AppConfig.widthScale), (int) (646.0F * AppConfig.heightScale));
		popup.setFocusable(false);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(this.activity.getResources()));
		scrollView = (ScrollView) popupView.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
		int scrollT = (int) (res1.getDimension(R.dimen.scroll_top) * AppConfig.heightScale);
		int scrollL = (int) (res1.getDimension(R.dimen.scroll_left) * AppConfig.widthScale);
		scrollParams.width = (int) (res1.getDimension(R.dimen.scroll_width) * AppConfig.widthScale);
		scrollParams.height = (int) (res1.getDimension(R.dimen.scroll_height) * AppConfig.heightScale);
		scrollParams.setMargins(scrollL, scrollT, 0, 0);
		closeButton = (ImageButton) popupView.findViewById(R.id.close);
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		int closeL = (int) (res1.getDimension(R.dimen.close_left) * AppConfig.widthScale);
		int closeT = (int) (res1.getDimension(R.dimen.close_top) * AppConfig.heightScale);
		closeParams.width = (int) (res1.getDimension(R.dimen.close_width) * AppConfig.widthScale);
		closeParams.height = (int) (res1.getDimension(R.dimen.close_height) * AppConfig.widthScale);
		closeParams.setMargins(closeL, closeT, 0, 0);
		// Head cells share headT and differ only in their left margin, using the same first to
		// forth left dimensions as the other three rows.
		cellViews[0] = (TextView) popupView.findViewById(R.id.firstHead);
		RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) cellViews[0].getLayoutParams();
		int headT = (int) (res1.getDimension(R.dimen.head_top) * AppConfig.heightScale);
		int headL = (int) (res1.getDimension(R.dimen.first_left) * AppConfig.widthScale);
		headParams.width = (int) cw;
		headParams.setMargins(headL, headT, 0, 0);
		cellViews[1] = (TextView) popupView.findViewById(R.id.secondHead);
		headParams = (RelativeLayout.LayoutParams) cellViews[1].getLayoutParams();
		headL = (int) (res1.getDimension(R.dimen.second_left) * AppConfig.widthScale);
		headParams.width = (int) cw;
		headParams.setMargins(headL, headT, 0, 0);
		cellViews[2] = (TextView) popupView.findViewById(R.id.thirdHead);
		headParams = (RelativeLayout.LayoutParams) cellViews[2].getLayoutParams();
		headL = (int) (res1.getDimension(R.dimen.third_left) * AppConfig.widthScale);
		headParams.width = (int) cw;
		headParams.setMargins(headL, headT, 0, 0);
		cellViews[3] = (TextView) popupView.findViewById(R.id.forthHead);
		headParams = (RelativeLayout.LayoutParams) cellViews[3].getLayoutParams();
		headL = (int) (res1.getDimension(R.dimen.forth_left) * AppConfig.widthScale);
		headParams.width = (int) cw;
		headParams.setMargins(headL, headT, 0, 0);
		cellViews[4] = (TextView) popupView.findViewById(R.id.firstContent);
		RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) cellViews[4].getLayoutParams();
		int contentL = (int) (res1.getDimension(R.dimen.first_left) * AppConfig.widthScale);
		contentParams.width = (int) cw;
		contentParams.setMargins(contentL, 0, 0, 0);
		cellViews[5] = (TextView) popupView.findViewById(R.id.secondContent);
		contentParams = (RelativeLayout.LayoutParams) cellViews[5].getLayoutParams();
		contentL = (int) (res1.getDimension(R.dimen.second_left) * AppConfig.widthScale);
		contentParams.width = (int) cw;
		contentParams.setMargins(contentL, 0, 0, 0);
		cellViews[6] = (TextView) popupView.findViewById(R.id.thirdContent);
		contentParams = (RelativeLayout.LayoutParams) cellViews[6].getLayoutParams();
		contentL = (int) (res1.getDimension(R.dimen.third_left) * AppConfig.widthScale);
		contentParams.width = (int) cw;
		contentParams.setMargins(contentL, 0, 0, 0);
		cellViews[7] = (TextView) popupView.findViewById(R.id.forthContent);
		contentParams = (RelativeLayout.LayoutParams) cellViews[7].getLayoutParams();
		contentL = (int) (res1.getDimension(R.dimen.forth_left) * AppConfig.widthScale);
		contentParams.width = (int) cw;
		contentParams.setMargins(contentL, 0, 0, 0);
		cellViews[8] = (TextView) popupView.findViewById(R.id.firstFinal);
		RelativeLayout.LayoutParams finalParams = (RelativeLayout.LayoutParams) cellViews[8].getLayoutParams();
		int finalT = (int) (res1.getDimension(R.dimen.final_top) * AppConfig.heightScale);
		int finalL = (int) (res1.getDimension(R.dimen.first_left) * AppConfig.widthScale);
		finalParams.width = (int) cw;
		finalParams.setMargins(finalL, finalT, 0, 0);
		cellViews[9] = (TextView) popupView.findViewById(R.id.secondFinal);
		finalParams = (RelativeLayout.LayoutParams) cellViews[9].getLayoutParams();
		finalL = (int) (res1.getDimension(R.dimen.second_left) * AppConfig.widthScale);
		finalParams.width = (int) cw;
		finalParams.setMargins(finalL, finalT, 0, 0);
		cellViews[10] = (TextView) popupView.findViewById(R.id.thirdFinal);
		finalParams = (RelativeLayout.LayoutParams) cellViews[10].getLayoutParams();
		finalL = (int) (res1.getDimension(R.dimen.third_left) * AppConfig.widthScale);
		finalParams.width = (int) cw;
		finalParams.setMargins(finalL, finalT, 0, 0);
		cellViews[11] = (TextView) popupView.findViewById(R.id.forthFinal);
		finalParams = (RelativeLayout.LayoutParams) cellViews[11].getLayoutParams();
		finalL = (int) (res1.getDimension(R.dimen.forth_left) * AppConfig.widthScale);
		finalParams.width = (int) cw;
		finalParams.setMargins(finalL, finalT, 0, 0);
		cellViews[12] = (TextView) popupView.findViewById(R.id.firstEnd);
		RelativeLayout.LayoutParams endParams = (RelativeLayout.LayoutParams) cellViews[12].getLayoutParams();
		int endT = (int) (res1.getDimension(R.dimen.end_top) * AppConfig.heightScale);
		int endL = (int) (res1.getDimension(R.dimen.first_left) * AppConfig.widthScale);
		endParams.width = (int) cw;
		endParams.setMargins(endL, endT, 0, 0);
		cellViews[13] = (TextView) popupView.findViewById(R.id.secondEnd);
		endParams = (RelativeLayout.LayoutParams) cellViews[13].getLayoutParams();
		endL = (int) (res1.getDimension(R.dimen.second_left) * AppConfig.widthScale);
		endParams.width = (int) cw;
		endParams.setMargins(endL, endT, 0, 0);
		cellViews[14] = (TextView) popupView.findViewById(R.id.thirdEnd);
		endParams = (RelativeLayout.LayoutParams) cellViews[14].getLayoutParams();
		endL = (int) (res1.getDimension(R.dimen.third_left) * AppConfig.widthScale);
		endParams.width = (int) cw;
		endParams.setMargins(endL, endT, 0, 0);
		cellViews[15] = (TextView) popupView.findViewById(R.id.forthEnd);
		endParams = (RelativeLayout.LayoutParams) cellViews[15].getLayoutParams();
		endL = (int) (res1.getDimension(R.dimen.forth_left) * AppConfig.widthScale);
		endParams.width = (int) cw;
		endParams.setMargins(endL, endT, 0, 0);
		// A new list discards any entries from an earlier hall, because ServerConfig.options is
		// shared static state.
		ServerConfig.options = new ArrayList<>();
		HallView.createInstance(activity);
		HallView.getInstance().setListener(this);
		DayMatchHallView.create(activity, this);
		DayMatchRuleView.getInstance(activity);
		PackView.createInstance(activity);
		countdownTimer = new LeftTimer();
		countdownTimer.setListener(this);
		this.heartbeat = new SessionTimer();
		this.heartbeat.setListener(this);
		Logger.log("\u7ade\u6280\u573a\u521d\u59cb\u5316\u5c3e");
	}

	@Override
	public final void onStatus(boolean isStill) {
		if (isStill) {
			int token = player.height;
			int userNumber = player.width;
			Packet packet = new Packet();
			packet.kind = -1;
			packet.sub = 12;
			packet.flag = 10;
			packet.code = 29;
			packet.data = Utils.writeInt(packet.data, 0, userNumber);
			packet.data = Utils.writeInt(packet.data, 4, token);
			packet.data = Utils.writeShort(packet.data, 8, (short) 1);
			packet.sub += 10;
			Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
			byte[] retry = Utils.buildPacket(packet);
			byte count = 0;
			// count is checked after each one-second sleep and breaks once it passes 10, so at
			// most 12 attempts are made over about 12 seconds. An interrupted sleep does not
			// advance count.
			while (connection != null) {
				if (connection.sendReconnect(retry)) break;
				try {
					Thread.sleep(1000);
					if (count > 10)
						break;
					count = (byte) (count + 1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Cleared whether or not any attempt succeeded, so heartbeats resume.
			if (connection != null) connection.reconnecting = false;
			Log2.log("dm发送重连指令!");
		} else {
			Log2.log("dm重新连接失败!");
			if (connection != null) connection.reconnecting = false;
			if (clientState == 20) handler.sendEmptyMessage(8);
			return;
		}
	}

	/**
	 * Parses one raw message. Header: kind (bytes 0-1), total size (2-3), status (4-5), cmd (6-7),
	 * four single bytes at 8-11 with the last as value. The body is size - 12 bytes, so size 28
	 * gives 16 bytes of body. Any exception is caught and logged with the cmd and value.
	 */
	public final void dealMessage(byte[] bs) {
		try {
			Packet packet = receivedMsg;
			if (packet == null) {
				packet = new Packet();
			}
			Log2.log("data_length = " + bs.length);
			// Input shorter than the header, or a declared size under 12, is dropped before any
			// field is read.
			if (bs.length < 12) {
				Log2.log("dealMessage short packet length=" + bs.length);
				return;
			}
			short packetSize = Utils.readShort(bs, 2);
			if (packetSize < 12) {
				Log2.log("dealMessage invalid packet size=" + packetSize);
				return;
			}
			packet.kind = Utils.readShort(bs, 0);
			packet.sub = packetSize;
			packet.data = new byte[(short) (packet.sub - 12)];
			packet.status = Utils.readShort(bs, 4);
			packet.flag = Utils.readShort(bs, 6);
			packet.mode = bs[8];
			packet.level = bs[9];
			packet.state = bs[10];
			packet.code = bs[11];
			// Stores the value byte as unsigned; for example, byte -1 becomes 255.
			if (packet.code < 0) {
				packet.code += 256;
			}
			Log2.log("index=12 ");
			// Copies at most what arrived. If bs is shorter than the declared size, the tail of
			// data stays zero.
			Utils.copyBytes(bs, 12, packet.data, 0, Math.min(bs.length - 12, packet.data.length));
			receivedMsg = packet;
			short cmd = receivedMsg.flag;
			short value = receivedMsg.code;
			lastMsgTime = System.currentTimeMillis();
			// Each message's status is kept in player.msgIndex, and player is created on the first
			// message if it does not exist.
			if (player != null) {
				player.msgIndex = receivedMsg.status;
			} else {
				player = new ExtendedOptions();
				player.msgIndex = receivedMsg.status;
			}
			Log2.log("DM\u5904\u7406\u6d88\u606fcmd=" + cmd + " msgRec.value=" + value + " msgRec.size="
					+ receivedMsg.sub + " player.index=" + player.msgIndex + " msgRec.index=" + receivedMsg.status
					+ " DM\u5904\u7406\u6d88\u606f  dmclientState=" + clientState + " gameView=" + gameView);
			switch (receivedMsg.flag) {
				case 1:
					switch (receivedMsg.code) {
						case 1: {
							Packet msg = receivedMsg;
							// 1-1: a first body byte of 1 marks the login as accepted and moves to
							// state 20; otherwise the reason string after it is logged.
							if (1 == msg.data[0]) {
								Log2.log("\u767b\u9646\u6210\u529f");
								player.level2 = 1;
								if (clientState != 20) {
									clientState = 20;
								}
								break;
							}
							Log2.log("\u767b\u9646\u5931\u8d25,\u5931\u8d25\u539f\u56e0:"
									+ Utils.readCString(msg.data, 1, msg.data.length - 1));
							break;
						}
						default:
							// Other cmd 1 values wait for the game view like the match handlers do
							// and go to it only in state 20.
							while (20 == clientState && gameView == null) {
								try {
									Thread.sleep(50L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							if (20 == clientState) {
								gameView.handleMessage(receivedMsg.flag, receivedMsg.code, receivedMsg.data);
							}
							break;
					}
					break;
				case 3:
					switch (receivedMsg.code) {
						case 1: {
							// 3-1 pack page. Body: total (short), 1-based start (short), count
							// (byte), then count entries of id (short) and amount (int), 6 bytes
							// each.
							if (propsItems == null) {
								propsItems = new ArrayList<>();
							}
							short total = Utils.readShort(receivedMsg.data, 0);
							// A change in the total recycles every old bitmap and rebuilds the
							// list with that many empty items.
							if (propsItems.size() != total) {
								short size = (short) propsItems.size();
								for (short k = 0; k < size; k++) {
									PackItem item = (PackItem) propsItems.get(k);
									if (item.bitmap != null && !item.bitmap.isRecycled()) {
										item.bitmap.recycle();
										item.bitmap = null;
									}
								}
								propsItems.clear();
								for (short k = 0; k < total; k++) {
									propsItems.add(new PackItem());
								}
							}
							Log2.log("3-1 propsTNum=" + total + " propsItems.size()=" + propsItems.size());
							short start = Utils.readShort(receivedMsg.data, 2);
							byte count = receivedMsg.data[4];
							int offset = 5;
							for (byte k = 0; k < count; k++) {
								// For example, start 1 with count 3 fills indexes 0-2, and a later
								// page with start 4 continues at 3.
								int itemIndex = k + start - 1;
								// Stops at the first entry that falls outside the list or would
								// read past the body.
								if (itemIndex < 0 || itemIndex >= propsItems.size() || offset + 6 > receivedMsg.data.length) {
									Log2.log("3-1 item out of range start=" + start + " k=" + k + " size=" + propsItems.size());
									break;
								}
								short propId = Utils.readShort(receivedMsg.data, offset);
								offset += 2;
								int propNum = Utils.readInt(receivedMsg.data, offset);
								offset += 4;
								PackItem item = (PackItem) propsItems.get(itemIndex);
								Context ctx = this.context;
								item.id = propId;
								item.count = propNum;
								// Ids 1 to 8 get fixed names; any other id keeps the item's
								// earlier name.
								switch (item.id) {
									case 1:
										item.name = "\u7fe1\u7fe0";
										break;
									case 2:
										item.name = "10\u5143\u5145\u503c\u5361";
										break;
									case 3:
										item.name = "\u9999\u70df";
										break;
									case 4:
										item.name = "\u53c2\u8d5b\u8bc1";
										break;
									case 5:
										item.name = "50\u5143\u5145\u503c\u5361";
										break;
									case 6:
										item.name = "\u8d85\u7ea7\u624b\u673a";
										break;
									case 7:
										item.name = "\u65e5\u8d5b\u95e8\u7968";
										break;
									case 8:
										item.name = "\u5609\u5bbe\u8bc1";
										break;
									default:
										break;
								}
								Log2.log("PId = " + item.id + " PNum= " + item.count + " PName=" + item.name);
								try {
									// The icon is the drawable named package plus the id; a load
									// failure leaves the item with no bitmap.
									int drawableId = Utils.getDrawableId(ctx, "package" + propId);
									item.bitmap = Utils.loadBitmap(ctx.getResources(), drawableId);
								} catch (Exception e) {
									Log2.log("Exception err in makeGoods " + e.toString());
									item.bitmap = null;
								}
							}
							refreshPack();
							// The bag opens with the server's answer, which follows an apply.
							PackView.getInstance().showPack();
							break;
						}
						default:
							break;
					}
					break;
				// cmd 8 goes to the game view once it exists in state 20.
				case 8:
					while (20 == clientState && gameView == null) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (20 == clientState) {
						gameView.handleMessage(receivedMsg.flag, receivedMsg.code, receivedMsg.data);
					}
					break;
				case 10:
					switch (receivedMsg.code) {
						case 1: {
							Packet msg = receivedMsg;
							// 10-1 hall login. A first byte of 1 carries the user number (bytes
							// 1-4) and the token (5-8). The token is also kept in AppConfig.token
							// and is sent as the first int of most later packets.
							if (msg.data[0] == 1) {
								connected = true;
								player.level2 = 1;
								player.width = Utils.readInt(msg.data, 1);
								player.height = Utils.readInt(msg.data, 5);
								AppConfig.token = player.height;
								Logger.log("10-1 \u767b\u9646\u7ade\u6280\u573a\u5927\u5385\u6210\u529f\uff0c\u7528\u6237\u7f16\u53f7\uff1a"
										+ player.width);
								// serverOk false means a later loginHall opens a fresh connection.
								// The login timeout is stopped because the login arrived.
								serverOk = false;
								if (heartbeat != null) {
									heartbeat.stop();
								}
								handler.sendEmptyMessage(7);
								// The reconnect timer is created only once per hall.
								if (reconnectTimer == null) {
									reconnectTimer = new SessionTimer();
									reconnectTimer.setListener(this);
									reconnectTimer.alive = true;
									reconnectTimer.startPolling();
								}
								// The match login is resent only after a 10-29 fallback or while
								// already in state 20.
								if (!loginRetry && clientState != 20) {
									break;
								}
								loginRetry = false;
								sendRaw(MatchPacketBuilder.buildLoginPacket(player.width, player.height, imei, matchId, matchIndex));
								break;
							}
							// Failure sets level2 to 0, which stops heartbeats and closeMatch's
							// close packet. The reason starts at byte 9 with length sub - 21 (12 +
							// 9).
							player.level2 = 0;
							try {
								Log2.log("10-1 \u767b\u9646\u7ade\u6280\u573a\u5927\u5385\u5931\u8d25\uff0c \u5931\u8d25\u539f\u56e0\uff1a"
										+ Utils.readCString(msg.data, 9, msg.sub - 21));
								Message message = new Message();
								message.what = 4;
								message.obj = "\u767b\u9646\u7ade\u6280\u573a\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u91cd\u65b0\u518d\u8bd5\uff01";
								handler.sendMessage(message);
								break;
							} catch (Exception e) {
								Log2.log("Exception err in 10-1 \u767b\u9646\u5931\u8d25");
								break;
							}
						}
						case 2: {
							Packet msg = receivedMsg;
							// 10-2: the first int is formatted into serverTime.
							serverTime = Utils.formatClock(Utils.readInt(msg.data, 0), true);
							Log2.log("10-2 \u670d\u52a1\u5668\u65f6\u95f4 " + Utils.readInt(msg.data, 0) + " servertime=" + serverTime);
							break;
						}
						case 3:
							handleMatchList(receivedMsg);
							break;
						case 4: {
							// 10-4 apply reply. Body: game, match, round and player count (4 bytes
							// each), result byte at 16, text from byte 17.
							Packet msg = receivedMsg;
							String text = null;
							int tgameid = Utils.readInt(msg.data, 0);
							int tmatchid = Utils.readInt(msg.data, 4);
							int tmatchindex = Utils.readInt(msg.data, 8);
							int tpeoplenum = Utils.readInt(msg.data, 12);
							Log2.log("tgameid=" + tgameid + " tmatchid=" + tmatchid + " tmatchindex=" + tmatchindex + " tmatchpeoplenum="
									+ tpeoplenum);
							byte optionIndex = findOptionIndexByMatch(tgameid, tmatchid);
							// what 7 is posted first, whether or not the entry is known; text
							// stays null for an unknown entry.
							handler.sendEmptyMessage(7);
							if (optionIndex != -1) {
								((Options) ServerConfig.options.get(optionIndex)).count = tmatchindex;
								((Options) ServerConfig.options.get(optionIndex)).index = tpeoplenum;
								// Result 0 marks the entry as applied (flags 2 and 2) and requests
								// the 3-1 pack.
								if (msg.data[16] == 0) {
									Log2.log("10-4 \u62a5\u540d\u6210\u529f");
									((Options) ServerConfig.options.get(optionIndex)).flagA = 2;
									((Options) ServerConfig.options.get(optionIndex)).flagB = 2;
									// The text length sub - 29 is the body (sub - 12) minus the 17
									// bytes before it; sub 45 gives 16 bytes.
									text = Utils.readCString(msg.data, 17, msg.sub - 29);
									int token = player.height;
									// cmd 3, value 1 with the token (sub 16) asks for the pack
									// page handled above.
									Packet request = new Packet();
									request.kind = -1;
									request.sub = 12;
									request.flag = 3;
									request.code = 1;
									request.data = Utils.writeInt(request.data, 0, token);
									request.sub += 4;
									Log2.log("SendMsgMatch--cmd=" + request.flag + " value=" + request.code);
									sendRaw(Utils.buildPacket(request));
								} else {
									Log2.log("10-4 \u62a5\u540d\u5931\u8d25,\u5931\u8d25\u539f\u56e0:"
											+ Utils.readCString(msg.data, 17, msg.sub - 29));
									((Options) ServerConfig.options.get(optionIndex)).flagA = 1;
									((Options) ServerConfig.options.get(optionIndex)).flagB = 1;
									text = Utils.readCString(msg.data, 17, msg.sub - 29);
								}
							}
							Message message = new Message();
							message.what = 1;
							message.obj = text;
							handler.sendMessage(message);
							refreshHall();
							DayMatchHallView.getInstance().refreshList();
							HallView.getInstance().requestRefresh();
							break;
						}
						case 5: {
							// 10-5 reply to a match query, with the same 16-byte prefix as 10-4
							// and a result byte at 16. The flag updates after the count check use
							// optionIndex without checking for -1; a resulting exception is caught
							// and logged.
							Packet msg = receivedMsg;
							try {
								int tgameid = Utils.readInt(msg.data, 0);
								int tmatchid = Utils.readInt(msg.data, 4);
								int tmatchindex = Utils.readInt(msg.data, 8);
								int tpeoplenum = Utils.readInt(msg.data, 12);
								byte optionIndex = findOptionIndexByMatch(tgameid, tmatchid);
								Log2.log("10-5 tgameid=" + tgameid + " tmatchid=" + tmatchid + " tmatchindex=" + tmatchindex + " index="
										+ optionIndex);
								handler.sendEmptyMessage(7);
								if (optionIndex != -1) {
									((Options) ServerConfig.options.get(optionIndex)).count = tmatchindex;
									((Options) ServerConfig.options.get(optionIndex)).index = tpeoplenum;
								}
								String msgStr = null;
								Log2.log("10-5  msg.data[16]=" + msg.data[16]);
								// Result 1 sets both flags to 1, the state in which onSelected
								// applies again.
								if (1 == msg.data[16]) {
									((Options) ServerConfig.options.get(optionIndex)).flagA = 1;
									((Options) ServerConfig.options.get(optionIndex)).flagB = 1;
									Log2.log("10-5  \u9000\u8d5b\u6210\u529f  applyState="
											+ ((Options) ServerConfig.options.get(optionIndex)).flagA);
									msgStr = Utils.readCString(msg.data, 17, msg.sub - 29);
								} else if (msg.data[16] == 0) {
									// Result 0 restores the state that flagB recorded: 1 (apply in
									// flight) goes back to 1, anything else back to 2 (applied).
									if (((Options) ServerConfig.options.get(optionIndex)).flagB == 1) {
										((Options) ServerConfig.options.get(optionIndex)).flagA = 1;
										((Options) ServerConfig.options.get(optionIndex)).flagB = 1;
									} else {
										((Options) ServerConfig.options.get(optionIndex)).flagA = 2;
										((Options) ServerConfig.options.get(optionIndex)).flagB = 2;
									}
									Log2.log("10-5 \u9000\u8d5b\u5931\u8d25,\u5931\u8d25\u539f\u56e0:"
											+ Utils.readCString(msg.data, 17, msg.sub - 29) + " applyState="
											+ ((Options) ServerConfig.options.get(optionIndex)).flagA);
									msgStr = Utils.readCString(msg.data, 17, msg.sub - 29);
								}
								Message message = new Message();
								message.what = 1;
								message.obj = msgStr;
								handler.sendMessage(message);
								refreshHall();
								DayMatchHallView.getInstance().refreshList();
								HallView.getInstance().requestRefresh();
								break;
							} catch (Exception e) {
								Log2.log("Exception err in case 5 " + e.toString());
								break;
							}
						}
						case 6: {
							// 10-6 start notice: game, match, round, player count and start time
							// (4 bytes each). For a known game it stores the pending match, enters
							// state 20, posts what 3 with the prompt and starts the countdown from
							// the time at byte 16.
							Packet msg = receivedMsg;
							int tgameid = Utils.readInt(msg.data, 0);
							int tmatchid = Utils.readInt(msg.data, 4);
							int tmatchindex = Utils.readInt(msg.data, 8);
							int tpeoplenum = Utils.readInt(msg.data, 12);
							int leftTime = Utils.readInt(msg.data, 16);
							byte templateIndex = findTemplateIndex(tgameid, tmatchid);
							Log2.log("10-6  \u60a8\u62a5\u540d\u7684" + ((MatchTemplate) AppConfig.list.get(templateIndex)).name
									+ ",\u8ddd\u79bb\u6bd4\u8d5b\u5f00\u59cb\u65f6\u95f4\uff1a" + leftTime + " timestr="
									+ Utils.formatClock(leftTime, true));
							Log2.log("10-6 gameid=" + tgameid + " matchid=" + tmatchid + " matchindex=" + tmatchindex + " pnum=" + tpeoplenum);
							if (isKnownGame(tgameid)) {
								pendingGameId = tgameid;
								pendingMatchId = tmatchid;
								pendingMatchIndex = tmatchindex;
								if (clientState != 20) {
									clientState = 20;
								}
								Message message = new Message();
								message.what = 3;
								message.obj = "\u60a8\u62a5\u540d\u7684" + ((MatchTemplate) AppConfig.list.get(templateIndex)).name
										+ ",\u8ddd\u79bb\u6bd4\u8d5b\u5f00\u59cb\u65f6\u95f4\uff1a"
										+ Utils.formatClock(leftTime, true)
										+ ",\u662f\u5426\u5f00\u59cb\u6bd4\u8d5b?\u70b9\u53d6\u6d88\u4e3a\u653e\u5f03\u6bd4\u8d5b!";
								handler.sendMessage(message);
								countdownValue = Utils.readInt(receivedMsg.data, 16);
								if (countdownTimer == null) {// the prize close and leaveMatch drop it after a match
									countdownTimer = new LeftTimer();
									countdownTimer.setListener(this);
								}
								countdownTimer.remaining = countdownValue;
								countdownTimer.start();
							}
							break;
						}
						case 7:
							// 10-7: enters the game, marks the match started and stops the
							// pre-match countdown.
							handleEnterGame(receivedMsg);
							matchStarted = true;
							countdownTimer.stop();
							DayMatchRuleView.getInstance().initTimer();
							break;
						case 8:
							updatePlayerCount(receivedMsg);
							break;
						case 10: {
							// 10-10: the cancel reason is read from body byte 12 to the end and
							// posted as what 9.
							String reason = Utils.readCString(receivedMsg.data, 12, receivedMsg.data.length - 12);
							Log2.log("10-10 \u6bd4\u8d5b\u53d6\u6d88  \u53d6\u6d88\u539f\u56e0:" + reason);
							Message message = new Message();
							message.what = 9;
							message.obj = reason;
							handler.sendMessage(message);
							break;
						}
						case 11:
							// 10-11 re-entry: takes the ids from bytes 0, 4 and 8, switches to
							// state 20 and posts what 2. It waits for the game view, marks the
							// match running, resends the match login and tells the owner.
							if (!awaitingStart) {
								awaitingStart = true;
								gameId = Utils.readInt(receivedMsg.data, 0);
								matchId = Utils.readInt(receivedMsg.data, 4);
								matchIndex = Utils.readInt(receivedMsg.data, 8);
								AppConfig.appId = gameId;
								setPack();
								reEntered = true;
								clientState = 20;
								handler.sendEmptyMessage(2);
								// The 20 ms sleep comes between posting what 2 and refreshing the
								// pack.
								Thread.sleep(20L);
								refreshPack();
								Log2.log("10-11  dmclientState=" + clientState);
								while (clientState == 20 && gameView == null) {
									try {
										Thread.sleep(50L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (clientState == 20) {
									gameView.game.deskInfo.matchRunning = true;
								}
								sendRaw(MatchPacketBuilder.buildLoginPacket(player.width, player.height, imei, matchId, matchIndex));
								callback.onGameReady();
							}
							break;
						case 13: {
							// 10-13 award row. awardTime is stamped on the selected entry first,
							// so setGameType sees the time of the last reply.
							Packet msg = receivedMsg;
							((Options) ServerConfig.options.get(selectedIndex)).awardTime = System.currentTimeMillis();
							int tgameid = Utils.readInt(msg.data, 0);
							int tmatchid = Utils.readInt(msg.data, 4);
							int tmatchindex = Utils.readInt(msg.data, 8);
							Log2.log("10-13  gameid=" + tgameid + " matchid=" + tmatchid + " matchindex=" + tmatchindex);
							// Rows are kept only if they belong to the selected entry and that
							// entry is present in ServerConfig.options.
							if (tgameid == ((Options) ServerConfig.options.get(selectedIndex)).left
									&& tmatchid == ((Options) ServerConfig.options.get(selectedIndex)).top
									&& tmatchindex == ((Options) ServerConfig.options.get(selectedIndex)).count
									&& findOptionIndex(tgameid, tmatchid, tmatchindex) != -1) {
								if (((Options) ServerConfig.options.get(selectedIndex)).awards == null) {
									((Options) ServerConfig.options.get(selectedIndex)).awards = new ArrayList<>();
								}
								Header award = new Header();
								award.code = Utils.readShort(msg.data, 12);
								award.flags = Utils.readShort(msg.data, 14);
								award.length = Utils.readShort(msg.data, 16);
								// Rank code, first place, last place and label. The label length
								// sub - 30 is the body minus its 18-byte prefix.
								award.label = Utils.readCString(msg.data, 18, msg.sub - 30);
								Log2.log("10-13  level=" + award.code + " startnum=" + award.flags + " endnum="
										+ award.length + " detail=" + award.label);
								((Options) ServerConfig.options.get(selectedIndex)).awards.add(award);
								updatePrizeList();
							}
							break;
						}
						case 29:
							// 10-29: a first byte of 1 resends the match login. Otherwise a full
							// user login goes out and loginRetry makes the next 10-1 resend the
							// match login.
							if (receivedMsg.data[0] == 1) {
								sendRaw(MatchPacketBuilder.buildLoginPacket(player.width, player.height, imei, matchId, matchIndex));
								break;
							}
							sendRaw(MatchPacketBuilder.buildUserLoginPacket(userId, userName, userPwd, imei, ServerConfig.mode));
							loginRetry = true;
							break;
						default:
							break;
					}
					break;
				default:
					while (20 == clientState && gameView == null) {
						try {
							Thread.sleep(50L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (20 == clientState) {
						gameView.handleMessage(receivedMsg.flag, receivedMsg.code, receivedMsg.data);
					}
					break;
			}
		} catch (Exception e) {
			Log2.log("Exception in daymatchmain-dealmsg err " + e.toString() + " cmd=" + receivedMsg.flag + " value="
					+ receivedMsg.code);
		}
	}

	@Override
	public final void onSelected(byte type) {
		lastApplyState = type;
		Log2.log("10-5 applyState=" + ((Options) ServerConfig.options.get(selectedIndex)).flagA);
		if (((Options) ServerConfig.options.get(selectedIndex)).flagA == 0) {
			if (1 == ((Options) ServerConfig.options.get(selectedIndex)).flagB) {
				MessageToast.makeText(context, "\u6b63\u5728\u62a5\u540d\u4e2d,\u8bf7\u7a0d\u5019...", Toast.LENGTH_LONG).show();
				Log2.log("10-5 \u6b63\u5728\u62a5\u540d\u4e2d,\u8bf7\u7a0d\u5019...");
			} else if (2 == ((Options) ServerConfig.options.get(selectedIndex)).flagB) {
				MessageToast.makeText(context, "\u6b63\u5728\u9000\u8d5b,\u8bf7\u7a0d\u5019...", Toast.LENGTH_LONG).show();
				Log2.log("10-5 \u6b63\u5728\u9000\u8d5b,\u8bf7\u7a0d\u5019...");
			}
		} else if (1 == ((Options) ServerConfig.options.get(selectedIndex)).flagA) {
			showProgress("\u6b63\u5728\u62a5\u540d\u4e2d,\u8bf7\u7a0d\u5019...");
			// countApplied is the number of entries with flagA 2, such as 1 when another match was
			// applied.
			int applyCount = countApplied();
			Log2.log("10-4  applycount=" + applyCount);
			if (applyCount == 0) {
				Log2.log("10-5\u70b9\u51fb\u62a5\u540d");
				sendRaw(MatchPacketBuilder.buildMatchApply(player.height, ((Options) ServerConfig.options.get(selectedIndex)).left, ((Options) ServerConfig.options.get(selectedIndex)).top, ((Options) ServerConfig.options.get(selectedIndex)).count, type));
			} else {
				Message message = new Message();
				message.what = 6;
				message.arg1 = applyCount;
				handler.sendMessage(message);
			}
		} else if (2 == ((Options) ServerConfig.options.get(selectedIndex)).flagA) {
			showProgress("\u6b63\u5728\u9000\u8d5b\u4e2d,\u8bf7\u7a0d\u5019...");
			((Options) ServerConfig.options.get(selectedIndex)).flagB = 2;
			((Options) ServerConfig.options.get(selectedIndex)).flagA = 0;
			Log2.log("10-5\u70b9\u51fb\u9000\u8d5b");
			sendRaw(MatchPacketBuilder.buildMatchQuery(player.height, ((Options) ServerConfig.options.get(selectedIndex)).left, ((Options) ServerConfig.options.get(selectedIndex)).top, ((Options) ServerConfig.options.get(selectedIndex)).count));
		}
	}

	/**
	 * Selects an entry, asks the server for its award list if the last reply is old, updates the
	 * hall view and tells the owner.
	 */
	public final void setGameType(int position) {
		selectedIndex = position;
		Log2.log("doEventInHallView postion=" + selectedIndex);
		// 距上次获取奖励超过30秒才重新向后台请求
		if (System.currentTimeMillis() - ((Options) ServerConfig.options.get(position)).awardTime > 30000L) {
			Options option = (Options) ServerConfig.options.get(position);
			// Old rows are cleared before the request so the 10-13 replies rebuild the list. For
			// example, a click 20 s after the last reply keeps the list and sends nothing.
			if (option.awards != null && !option.awards.isEmpty()) {
				option.awards.clear();
			}
			int token = player.height;
			int gameid = ((Options) ServerConfig.options.get(position)).left;
			int matchid = ((Options) ServerConfig.options.get(position)).top;
			int matchindex = ((Options) ServerConfig.options.get(position)).count;
			// cmd 10, value 13 with token, game, match and round index: body 16, sub 28.
			Packet packet = new Packet();
			packet.kind = -1;
			packet.sub = 12;
			packet.flag = 10;
			packet.code = 13;
			packet.data = Utils.writeInt(packet.data, 0, token);
			packet.data = Utils.writeInt(packet.data, 4, gameid);
			packet.data = Utils.writeInt(packet.data, 8, matchid);
			packet.data = Utils.writeInt(packet.data, 12, matchindex);
			packet.sub += 16;
			Log2.log("sendGetAwardMsg--gameid=" + gameid + " matchid=" + matchid + " matchindex=" + matchindex);
			sendRaw(Utils.buildPacket(packet));
		} else {
			Log2.log("doEventInHallView pos=" + position
					+ " \u70b9\u51fb\u95f4\u9694\u5c11\u4e8e30\u79d2\uff0c\u4e0d\u5411\u540e\u53f0\u83b7\u53d6\u65b0\u7684\u5956\u52b1");
		}
		DayMatchHallView.getInstance().setSelected(selectedIndex);
		DayMatchHallView.getInstance().showAward();
		callback.onMatchSelected();
	}

	/**
	 * Type 0 sends cmd 1, value 3 with the token, type 1 queries the current match, and other
	 * types send nothing. In every case it then stops and drops the countdown, closes the game
	 * view and returns to hall state 10.
	 */
	public final void leaveMatch(byte type) {
		if (type == 0) {
			int token = player.height;
			Packet packet = new Packet();
			packet.kind = -1;
			packet.flag = 1;
			packet.code = 3;
			// sub is set to its final 12 + 4 here instead of being grown after the write.
			packet.sub = 16;
			packet.data = Utils.writeInt(packet.data, 0, token);
			Log2.log("SendMsgMatch--cmd=" + packet.flag + " value=" + packet.code);
			sendRaw(Utils.buildPacket(packet));
		} else if (type == 1) {
			sendRaw(MatchPacketBuilder.buildMatchQuery(player.height, gameId, matchId, matchIndex));
		}
		if (countdownTimer != null) {
			countdownTimer.stop();
			countdownTimer = null;
		}
		if (gameView != null) {
			gameView.closeGame();
			gameView = null;
		}
		clientState = 10;
		HallView.getInstance().requestRefresh();
	}

	/**
	 * Sorts the selected entry's awards with Utils.sortByX and builds two newline-separated
	 * columns, places and labels, for the hall and rule views.
	 */
	private void updatePrizeList() {
		Utils.sortByX(((Options) ServerConfig.options.get(selectedIndex)).awards);
		byte size = (byte) ((Options) ServerConfig.options.get(selectedIndex)).awards.size();
		String awardNum = "\u540d\u6b21";
		String awardText = "\u5956\u52b1";
		for (byte k = 0; k < size; k++) {
			Header award = (Header) ((Options) ServerConfig.options.get(selectedIndex)).awards.get(k);
			awardNum = awardNum + "\n" + award.flags;
			// A range prints as first-last only when last exceeds first: flags 4 and length 10
			// give 4-10, while 1 and 1 give 1.
			if (award.length > award.flags) {
				awardNum = awardNum + "-" + award.length;
			}
			awardText = awardText + "\n" + award.label;
		}
		Log2.log("updatePrizeList--awardNum=" + awardNum + "\n awardText=" + awardText);
		DayMatchHallView.getInstance().setAwardText(awardNum, awardText);
		DayMatchRuleView.getInstance().updatePrizeList(((Options) ServerConfig.options.get(selectedIndex)).awards);
	}

	/**
	 * Fills the result popup. cellTexts[0..3] start with a colour digit that colours the whole
	 * column (0 blue, 1 red) and is stripped from the head text. Cells 4-15 are shown as given.
	 * The popup opens only in state 20.
	 */
	public final void refreshSeatTexts() {
		Log2.log("case 410 \u6218\u7ee9\u521d\u59cb\u8d4b\u503c");
		if (popup != null) {
			for (byte i = 0; i < 4; i++) {
				if (cellTexts[i].toString().charAt(0) == '0') {//获取0的话，是蓝色
					cellViews[i].setTextColor(Color.BLUE);
					cellViews[i + 4].setTextColor(Color.BLUE);
					cellViews[i + 8].setTextColor(Color.BLUE);
					cellViews[i + 12].setTextColor(Color.BLUE);
				} else if (cellTexts[i].toString().charAt(0) == '1') {
					cellViews[i].setTextColor(Color.RED);
					cellViews[i + 4].setTextColor(Color.RED);
					cellViews[i + 8].setTextColor(Color.RED);
					cellViews[i + 12].setTextColor(Color.RED);
				}
				// The head cell shows everything after the colour digit, so 1Name shows Name.
				String result = cellTexts[i].toString().substring(1);
				cellViews[i].setText(result);
			}
			for (byte i = 4; i < 16; i++) {
				cellViews[i].setText(cellTexts[i].toString());
			}
			Log2.log("case 410 \u5373\u5c06\u6253\u5f00\u6218\u7ee9");
			if (clientState == 20) {
				Log2.log("case 410 \u6253\u5f00\u6218\u7ee9");
				popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			}
			// The close button is given a new DismissListener each time the popup is filled.
			closeButton.setOnClickListener(new DismissListener(this));
		}
	}
	
	/**
	 * Asks the owner to refresh its popup after apply and query replies.
	 */
	final void refreshHall() {
		callback.refreshPopup();
	}

	/**
	 * Returns to hall state 10 and resets the match flags so a new 10-11 or start notice is
	 * handled again. The countdown is stopped but kept.
	 */
	final void clearMatchState() {
		clientState = 10;
		matchStarted = false;
		awaitingStart = false;
		noticeShown = false;
		reEntered = false;
		if (countdownTimer != null) countdownTimer.stop();
	}
	
	/**
	 * Counts entries whose flagA is 2, the value set when an apply succeeds.
	 */
	private static int countApplied() {// 已报名的比赛数量
		int applycount = 0;
		byte size = (byte) ServerConfig.options.size();
		for (byte i = 0; i < size; i++) {
			if (((Options) ServerConfig.options.get(i)).flagA == 2) {
				applycount++;
			}
		}
		return applycount;
	}
}
