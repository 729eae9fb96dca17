/*
 * Runs the hall screen of a mahjong client and routes traffic between the game server, the UI and
 * the in-game view. Incoming packets are decoded by dealMessage into the shared lastMsg object. It
 * updates the player Record and either handles the command itself or hands it to gameView while
 * clientState is 60, and UI work is posted as numbered messages to the static uiHandler. Outgoing
 * packets go through sendBytes into socketClient's queue. keepAliveTimer guards single requests
 * and reports timeouts to onFinish by step, while otherTimer, started after login, drives the
 * onPoll heartbeat. backType records which hall grid is showing, and releaseResources tears
 * everything down.
 */
package cyberix.tv.mahjong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberix.adapter.ImageAdapter;
import com.cyberix.adapter.RoomAdapter;
import com.cyberix.core.CountdownListener;
import com.cyberix.core.CountdownTimer;
import com.cyberix.core.GameConfig;
import com.cyberix.core.HashUtil;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.core.SoundManager;
import com.cyberix.exchange.ExchangeActivity;
import com.cyberix.handler.PacketBuilder;
import com.cyberix.layout.GameFlags;
import com.cyberix.layout.GameMessage;
import com.cyberix.layout.RoomInfo;
import com.cyberix.model.ItemList;
import com.cyberix.model.Record;
import com.cyberix.network.NetworkClient;
import net.ConnectionListener;
import com.cyberix.prefs.PreferencesHelper;
import com.cyberix.stats.StatsClient;
import com.umeng.analytics.MobclickAgent;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.Utils;
import daymatch.MatchCallback;
import daymatch.MatchHall;
import match.MatchListLoader;
import match.SdCardFiles;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.SAXException;

public class PhoneMajiongActivity extends Activity implements OnClickListener,OnFocusChangeListener,OnItemClickListener,ConnectionListener,CountdownListener,MatchCallback,GameListener
{
	/**
	 * Static and handed to MyApp through setHandler in onCreate; releaseResources sets it to null,
	 * which affects every user of the field.
	 */
	static Handler uiHandler;		// Handle the users UI events . Ui event is deal in it.
	private ImageButton shopButton;
	private ImageButton luckyButton;
	private ImageButton promoteButton;		// Game promotion for qr code
	private ImageButton exchangeButton;
	private ImageButton ruleButton;
	private ImageView ruleBackground;
	
	/**
	 * Created once in initHallControls over roomList.items and attached to childGridView when the
	 * room grid is shown; dealRoomInfo posts its empty-list message only when this exists.
	 */
	RoomAdapter roomAdapter;
	GridView parentGridView;
	GridView childGridView;
	GridView matchGridView;
	
	/**
	 * Built in onCreate; the menu key toggles it, and the back key in a game closes it before
	 * anything else.
	 */
	PopupWindow settingPopup;
	private SeekBar volumeSeekBar;
	ImageButton bgMusicButton;
	ImageButton bgEffectButton;
	ProgressDialog progressDialog;
	/**
	 * Set to the current time by dealMessage for every packet, whatever its command.
	 */
	long lastMsgTime;
	RelativeLayout hallLayout;
	AnimationDrawable waitAnimation;
	PopupWindow promoteWindow;				// window for promote game view.
	private ImageView twoCodeView;	// the view to show QR code
	private ImageButton promoteCloseButton;	// exit this promotion view
	byte statusCode;       // Condition code

    private Thread payThread;     // Backstage pay threads.
	
	/**
	 * Set just before PayRewardThread starts, when the payment result reports success.
	 */
	long payStartTime;
	/**
	 * Read as a little-endian long from the first eight data bytes of an 854 reply whose valueA is
	 * 1.
	 */
	long coinAmount;
	MatchHall matchClient;	// Competitive art tournament
	private RelativeLayout loadingLayout;
	MyApp myApp;					// Holds the handler for other components
	/**
	 * Non-null only while a room game is open; closeGameView, onGameReset, onMatchStarting,
	 * releaseResources and a failed table change in dealMessage release and clear it.
	 */
	GameView gameView;
	/*Network communication parameters*/
	NetworkClient socketClient;
	SoundManager soundManager;
	private Thread reconnectThread;
	
	/**
	 * Times single requests and calls back through onFinish with a step. Each expected reply
	 * cancels it and zeroes resetValue, and onItemClick arms it with resetValue 20 and remaining
	 * 15 before asking for rooms.
	 */
	CountdownTimer keepAliveTimer;
	/**
	 * Created after the first successful login with polling on; it drives onPoll, which sends
	 * heartbeats only while the player is logged in.
	 */
	CountdownTimer otherTimer;
	/**
	 * Used as the decode target for every packet, so each reference to it sees the fields of the
	 * latest packet.
	 */
	GameMessage lastMsg;
	/**
	 * As this class uses it: code holds the index of the last packet, kind is 1 while logged in,
	 * count is the user id and total the token sent in the 872 query and the 864 reconnect packet;
	 * name and coins feed the hall labels.
	 */
	Record player;
	/**
	 * Rooms from 836 replies, kept free of duplicate names; count grows with items, and
	 * onItemClick treats 0 as a reason to ask the server.
	 */
	ItemList roomList;
	/**
	 * Together with tryAccount it decides whether the password stays in preferences after a login.
	 */
	boolean rememberUser;				// Whether the login password is remembered
	ImageView gameLogo;			// LOGO Displayed
    private ImageView hallPeopleImg;		// People ' s picture.
    private ImageView accountImg;			// Account desc Background.
    TextView accountText;			// Account contents
   
    private ImageView moneyImg;			// Coins icon.
    TextView moneyText;			// Gold
    
    ImageButton musicButton;
    private ImageButton switchAccountButton;
    private ImageButton quickBeginButton;
    
    boolean running = true;
    String userName = "";
    String userPwd = "";
    String imei = "";
    boolean waitingRoom = false;		// Waiting for the list of rooms
    byte backType = 1;		// Press the Back key Value only for hall use 1 means game hall 2 means room list 3 match hall
    boolean quickGame = false;		// In the case of quick start, it's true
    View settingView = null;
    /**
     * 50 in the hall and 60 once a sit-down reply succeeds; dealMessage forwards game commands
     * only at 60, and onFinish ignores most timeouts there.
     */
    byte clientState = 50;
    /**
     * From the try intent extra; like quickGame, it makes dealRoomInfo sit the player in the first
     * room as soon as the list arrives.
     */
    boolean tryGame = false;
    /**
     * From the tryaccount extra; the value '1' keeps the password stored after login even when
     * rememberUser is false.
     */
    char tryAccount = 0;
    /**
     * When set, releaseResources ends the process with System.exit instead of reaching finish;
     * onForceExit, the switch-account path and releaseSocket set it.
     */
    boolean exitAll = false;
    /**
     * Lets showHall run initHallControls on the first show only.
     */
    boolean firstInitHall = true;
    private View promoteView = null;
    /**
     * Cleared by an 854 reply with valueA 1 and set again by checkRoomState.
     */
    boolean canAct = true;
    private final int timeoutMillis = 60000;
    /**
     * Mirrors data byte 1 of an 872 reply whose valueA and valueB are both 1.
     */
    boolean hasTicket = false;
    public PhoneMajiongActivity()
    {
    	
    }

    /**
     * Tells the player that the coins are below the room limit.
     */
    static void showCoinShortDialog(PhoneMajiongActivity activity)
    {
    	// Each button gets its own listener holding the activity; nothing else happens here until
    	// one of them is pressed.
    	new AlertDialog.Builder(activity).setTitle("系统提示")
    			.setMessage("您的金币不够房间下限,退出了游戏,请返回大厅!")
    			.setNegativeButton("返回", new CoinShortBackListener(activity))
    			.setPositiveButton("确认", new CoinShortConfirmListener(activity)).show();
    }

    /**
     * The receiving server returns the room information parsing the room information and selecting the room information.
     * Message form the server.
     * @msg		Message info from server.
     */
    private void dealRoomInfo(GameMessage msg)
    {
    	Logger.log("in DealRoomInfoMsg!");
		if(keepAliveTimer != null)
		{
			// Room information arrived, so the waiting timer is stopped.
			keepAliveTimer.cancelTimers();
			keepAliveTimer.resetValue = 0;
		}
		
    	// valueA carries the number of records in this packet and valueB the game id; count is
    	// kept as roomCount, and 0 there leads to the empty-list notice below.
    	short roomNum = (short)msg.valueA;
    	short gameId = (short)msg.valueB;
    	short roomCount = (short)msg.count;
    	Logger.log("roomNum = " + roomNum + "gameId = " + gameId + "valueB = " + msg.valueB + "num = " + roomCount);
    	
    	// Records for any game id other than GameConfig.hitCount are logged and dropped, and
    	// roomList stays unchanged.
    	if(GameConfig.hitCount == gameId)
    	{
	    	if(roomList.items != null)
	    	{
	    		for(byte i = 0;i < roomList.items.size();i++)
	    		{

	    			Logger.log("i = " + i + " roomInfo = " + roomList.items.get(i).name);
	    		}
	    	}
	    	// Example: for j = 2 the record starts at byte 56, its name fills bytes 56 to 71,
	    	// level is read at 72, online count at 76 and gold at 80.
	    	for(short j = 0;j < roomNum ;j++)
	    	{
	    		// Each room record is 28 bytes: a 16 byte name followed by three ints
	    		RoomInfo roomInfo = new RoomInfo();
	    		roomInfo.name = NetworkUtils.readGbkString(msg.data, 28*j, 16);
	    		Logger.log("roomName = " + roomInfo.name);
	    		// These three ints are little-endian, while the header fields in dealMessage are
	    		// big-endian.
	    		roomInfo.level = NetworkUtils.readIntLE(msg.data, 28*j + 16) ;
	    		roomInfo.onlineNum = NetworkUtils.readIntLE(msg.data, 28*j + 20) ;
	    		roomInfo.gold = NetworkUtils.readIntLE(msg.data, 28*j + 24) ;
	    		
	    		// Add the room only if no room with the same name is in the list yet
	    		if(roomList.items.size() > 0)
	    		{
	    			
	    			// k reaches size only when no name matches. Example: with rooms A and B
	    			// listed, a new B stops the scan at k = 1 and is skipped, while a new C leaves
	    			// k at 2, equal to size, and is added.
	    			byte k = 0;
	    			for(;k < roomList.items.size();k++)
	    			{
	    				if(roomList.items.get(k).name.compareTo(roomInfo.name) == 0)
	    				{
	    					break;
	    				}
	    			}
	    			if(k == roomList.items.size())
	    			{
	    				roomList.items.add(roomInfo);
	    	    		// count is kept in step with items; rooms are only appended here, and
	    	    		// nothing in this class removes them.
	    	    		roomList.count++;
	    			}
	    		}
	    		else
	    		{
	    			roomList.items.add(roomInfo);
		    		roomList.count++;
	    		}
	    	}
	    	Logger.log("是试玩还是快速开始进入天津游戏：" + "isTryGame: " + " " + tryGame + " quickgame: " + quickGame);
	    	// In trial or quick-start mode the first listed room's level is sent at once with the
	    	// game id, so the player sits without choosing. With an empty list get(0) throws, and
	    	// the catch in dealMessage logs it.
	    	if(tryGame || quickGame)
	    	{
	    		sendBytes(PacketBuilder.buildAction857(roomList.items.get(0).level, GameConfig.hitCount));
	    	}
	    	else if(roomAdapter != null && roomCount == 0)
	    	{
	    		// Posted only when the adapter exists and the server reported zero rooms.
	    		uiHandler.sendEmptyMessage(130); 
	    	}
    	}
    	else
    	{
    		Logger.log("err gameid");
    	}
	}
    /**
     * Show the dialog
     * @param info  Content of hint showed.
     */
    void showProgress(String info)
    {
    	// Any earlier dialog is cancelled and dismissed first, so at most one progress dialog
    	// exists; touches outside do not close the new one, and dismissProgress or the next call
    	// removes it.
    	if(progressDialog != null)
    	{
    		progressDialog.cancel();
    		progressDialog.dismiss();
    		progressDialog = null;
    	}
    	progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(info);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
    }

    /**
     * Shows the notice text carried by a server message while not in the hall.
     */
    static void showRoomNotice(PhoneMajiongActivity activity, GameMessage msg)
    {
    	if(50 != activity.clientState)
    	{
    		// The notice is GBK text from the first 99 data bytes; the confirm listener also
    		// receives the message object.
    		String notice = NetworkUtils.readGbkString(msg.data, 0, 99);
    		new AlertDialog.Builder(activity).setTitle("提示").setMessage(notice)
    				.setPositiveButton("确认", new NoticeConfirmListener(activity, msg)).show();
    	}
    }

    static void showSystemTip(PhoneMajiongActivity activity, String tip)
    {
    	// setCancelable(false) keeps the back key from closing it, so only the confirm button,
    	// through SystemTipConfirmListener, does.
    	new AlertDialog.Builder(activity).setTitle("系统提示").setMessage(tip).setCancelable(false)
    			.setPositiveButton("确认", new SystemTipConfirmListener(activity)).show();
    }

    /**
     * Parses a message received from the server and dispatches it by command.
     * @param activity  The hall activity.
     * @param data      The raw message bytes.
     */
    static void dealMessage(PhoneMajiongActivity activity, byte[] data)
    {
    	try
    	{
    		int i = 0;
    		// The previous GameMessage is refilled in place; a new one is made only for the first
    		// packet.
    		GameMessage msg = activity.lastMsg;
    		if(msg == null)
    		{
    			msg = new GameMessage();
    		}
    		Logger.log("data_length = " + data.length);
    		// Header layout, big-endian unless noted: target at 0, cmd at 2, four single bytes at
    		// 4 to 7, valueA at 8 and valueB at 12, then msg.data.length bytes of payload from 16.
    		msg.target = NetworkUtils.readShortBE(data, 0);
    		msg.cmd = NetworkUtils.readShortBE(data, 2);
    		msg.seat = data[4];
    		msg.token = data[5];
    		msg.reserve3 = data[6];
    		msg.reserve4 = data[7];
    		msg.valueA = NetworkUtils.readIntBE(data, 8);
    		msg.valueB = NetworkUtils.readIntBE(data, 12);
    		NetworkUtils.copyBytes(data, 16, msg.data, 0, msg.data.length);
    		// The trailer follows the payload as count (int), index (short, little-endian),
    		// reserve5 (short), valueC and valueD (ints). Example: with a 100-byte payload, count
    		// sits at 116, index at 120, reserve5 at 122, valueC at 124 and valueD at 128, so the
    		// packet needs 132 bytes to hold every field.
    		short offset = (short)(msg.data.length + 16);
    		msg.count = NetworkUtils.readIntBE(data, offset);
    		offset = (short)(offset + 4);
    		msg.index = NetworkUtils.readShortLE(data, offset);
    		Logger.log("msg.index = " + msg.index + "msg.index2 = " + NetworkUtils.readShortLE(data, offset));
    		offset = (short)(offset + 2);
    		msg.reserve5 = NetworkUtils.readShortBE(data, offset);
    		offset = (short)(offset + 2);
    		msg.valueC = NetworkUtils.readIntBE(data, offset);
    		msg.valueD = NetworkUtils.readIntBE(data, (short)(offset + 4));
    		activity.lastMsg = msg;
    		// Packets with command 6 are also written to the log byte by byte as signed decimal
    		// values.
    		if(activity.lastMsg.cmd == 6)
    		{
    			Logger.log("print msg.cmd = 6");
    			String dump = "";
    			for(;i < data.length;i++)
    			{
    				dump = dump + data[i] + " ";
    			}
    			Logger.log(dump);
    		}
    		short cmd = activity.lastMsg.cmd;
    		short flag = activity.lastMsg.target;
    		if(65535 != flag)
    		{
    			Logger.log("严重错误  消息区分符不对! cmd = 0x" + Integer.toHexString(cmd) + " padding = 0x"
    					+ Integer.toHexString(flag) + "index = " + activity.lastMsg.index);
    		}
    		// Every packet, of any command, updates the receive time and the player's message
    		// index. onStatus later sends that index back to the server.
    		activity.lastMsgTime = System.currentTimeMillis();
    		if(activity.player != null)
    		{
    			activity.player.code = activity.lastMsg.index;
    		}
    		else
    		{
    			// A Record is created if none exists, so packets received before login still have
    			// a place to store their index.
    			activity.player = new Record();
    			activity.player.code = activity.lastMsg.index;
    		}
    		Logger.log("处理消息cmd = " + cmd + "player.index = " + activity.player.code);
    		switch(cmd)
    		{
    		// Registration result: valueA 1 or 2 is only logged, any other value is logged as an
    		// unknown flag, and no state changes.
    		case 771:
    			{
    				GameMessage reply = activity.lastMsg;
    				if(1 == reply.valueA)
    				{
    					Logger.log("注册成功!");
    					break;
    				}
    				if(2 == reply.valueA)
    				{
    					Logger.log("注册失败!");
    					break;
    				}
    				Logger.log("错误的注册结果标志!");
    				break;
    			}
    		case 833:
    			{
    				GameMessage reply = activity.lastMsg;
    				// The login reply ends the pending login timeout before anything else.
    				if(activity.keepAliveTimer != null)
    				{
    					activity.keepAliveTimer.cancelTimers();
    					activity.keepAliveTimer.resetValue = 0;
    				}
    				if(1 == reply.valueA)
    				{
    					Logger.log("登陆成功");
    					if(activity.player == null)
    					{
    						activity.player = new Record();
    					}
    					// kind 1 marks the player as logged in. onPoll sends heartbeats only while
    					// kind is 1, and onDisconnected sets it back to 0.
    					activity.player.kind = 1;
    					// valueB is the user id, and the first four data bytes, little-endian, are
    					// the token kept in total.
    					activity.player.count = reply.valueB;
    					Logger.log("player.uid = " + activity.player.count);
    					activity.player.total = NetworkUtils.readIntLE(reply.data, 0);
    					Logger.log("token received");
    					// The name is GBK text in data bytes 32 to 63, coins a little-endian long
    					// at byte 64, and byte 85 goes to status.
    					activity.player.name = NetworkUtils.readGbkString(reply.data, 32, 32);
    					activity.player.coins = NetworkUtils.readLongLE(reply.data, (short)64);
    					activity.player.userName = activity.userName;
    					activity.player.status = reply.data[85];
    					MobclickAgent.onEvent(activity, "login");
    					// The match hall gets the stored password minus its first character, so
    					// userPwd must be non-empty here; an exception jumps to the catch at the
    					// end and skips the rest of the login handling.
    					activity.matchClient.setUserInfo(activity.userName, activity.player.name, activity.userPwd.substring(1), activity.imei);
    					StatsClient.getInstance().setCoins(activity.player.coins);
    					StatsClient.getInstance().enqueue("login");
    					// The heartbeat timer is created on the first login only; later logins in
    					// the same activity keep it.
    					if(activity.otherTimer == null)
    					{
    						activity.otherTimer = new CountdownTimer();
    						activity.otherTimer.setListener(activity);
    						activity.otherTimer.polling = true;
    						activity.otherTimer.startPolling();
    					}
    					PreferencesHelper ph = new PreferencesHelper(activity);
    					// Unless the account is the trial one ('1') or remember-me is set, the
    					// password becomes a single space before saving. Example: rememberUser
    					// false and tryAccount '0' store " " as the password.
    					if(activity.tryAccount != '1' && !activity.rememberUser)
    					{
    						activity.userPwd = " ";
    					}
    					// Credentials are saved under the user name in the uInfo store, and
    					// lastname records which user logged in most recently.
    					ph.saveString(activity.userName, activity.userPwd, "uInfo");
    					ph.saveString("lastname", activity.userName, "uInfo");
    					PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
    					// Ticket query: cmd 872 with the token and valueB 1; its reply, handled in
    					// the 872 case, sets hasTicket.
    					GameMessage ticketMsg = new GameMessage();
    					ticketMsg.cmd = 872;
    					ticketMsg.valueA = activity.player.total;
    					ticketMsg.valueB = 1;
    					activity.sendBytes(NetworkUtils.getMessage(ticketMsg));
    					// When the match hall is not connected yet, the MD5 of the cached
    					// datax.xml goes out with type 2, or "000" with type 1 if no file is
    					// found; the 869 reply then chooses download or local parsing, and the
    					// match hall connects.
    					if(activity.matchClient != null && !activity.matchClient.connected)
    					{
    						if(SdCardFiles.find("datax.xml") != null)
    						{
    							String fileHash = HashUtil.md5File(SdCardFiles.currentFile);
    							activity.sendBytes(PacketBuilder.buildChatMsg(activity.player.total, 2, fileHash));
    						}
    						else
    						{
    							activity.sendBytes(PacketBuilder.buildChatMsg(activity.player.total, 1, "000"));
    						}
    						Logger.log("连接竞技场大厅,initsocket_no272");
    						activity.matchClient.connect();
    					}
    					break;
    				}
    				// Failure: the reason is a GBK C string within the first 64 data bytes, posted
    				// as 122 with arg2 1.
    				Logger.log("登陆失败,失败原因:"
    						+ NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 64)));
    				Message failMsg = new Message();
    				failMsg.what = 122;
    				failMsg.arg2 = 1;
    				failMsg.obj = NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 64));
    				PhoneMajiongActivity.uiHandler.sendMessage(failMsg);
    				break;
    			}
    		case 836:
    			activity.dealRoomInfo(activity.lastMsg);
    			break;
    		case 837:
    			{
    				// Reconnect reply. On success the user id, token and logged-in kind are
    				// restored, so onPoll sends heartbeats again, and 122 with arg2 0 reports it;
    				// valueA 2 reports the reason with arg2 1.
    				GameMessage reply = activity.lastMsg;
    				Message stateMsg = new Message();
    				if(1 == reply.valueA)
    				{
    					Logger.log("DealReconnectMsg  1 收到重连成功返回指令！");
    					activity.player.count = reply.valueB;
    					activity.player.total = NetworkUtils.readIntLE(reply.data, 0);
    					activity.player.kind = 1;
    					byte[] replyData = reply.data;
    					stateMsg.what = 122;
    					stateMsg.arg2 = 0;
    					stateMsg.obj = "重连成功!";
    					PhoneMajiongActivity.uiHandler.sendMessage(stateMsg);
    					break;
    				}
    				if(2 == reply.valueA)
    				{
    					Logger.log("DealReconnectMsg2  重连失败");
    					stateMsg.what = 122;
    					stateMsg.arg2 = 1;
    					stateMsg.obj = "重连失败!失败原因:"
    							+ NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 64));
    					PhoneMajiongActivity.uiHandler.sendMessage(stateMsg);
    					break;
    				}
    				Logger.log(" DealReconnectMsg3      错误的重连结果标志");
    				break;
    			}
    		case 838:
    			{
    				GameMessage reply = activity.lastMsg;
    				// Sit-down reply; like the login reply, it cancels the pending timeout first.
    				if(activity.keepAliveTimer != null)
    				{
    					activity.keepAliveTimer.cancelTimers();
    					activity.keepAliveTimer.resetValue = 0;
    				}
    				Logger.log("phoneMaJiong....DealSitDownMsg...A." + reply.valueA + "..B.." + reply.valueB);
    				if(1 == reply.valueA)
    				{
    					// The state check makes a repeated success at 60 change nothing, so game
    					// music and the analytics event fire once per sit-down.
    					if(activity.clientState != 60)
    					{
    						activity.clientState = 60;
    						Logger.log("msg.ValueB = " + reply.valueB);
    						PhoneMajiongActivity.uiHandler.sendEmptyMessage(1);
    						activity.soundManager.playMusic(R.raw.game, true);
    						HashMap<String, String> map = new HashMap<>();
    						map.put("game", "南昌麻将");
    						MobclickAgent.onEvent(activity, "game", map);
    					}
    					break;
    				}
    				// Failure in the hall: the server's reason is posted as 122 with arg2 0.
    				if(50 == activity.clientState)
    				{
    					Message errMsg = new Message();
    					errMsg.what = 122;
    					errMsg.arg2 = 0;
    					errMsg.obj = NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 64));
    					PhoneMajiongActivity.uiHandler.sendMessage(errMsg);
    					Logger.log("入座返回错误:"
    							+ NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 64)));
    					break;
    				}
    				// Failure while already at 60, as after a table change: the game view is
    				// released, the hall is shown again with its music, and a fixed notice asks
    				// the player to sit down from the hall; clientState stays as it is.
    				if(60 == activity.clientState)
    				{
    					if(activity.gameView != null)
    					{
    						activity.gameView.release();
    						activity.gameView = null;
    					}
    					PhoneMajiongActivity.uiHandler.sendEmptyMessage(2);
    					activity.soundManager.playMusic(R.raw.hall, true);
    					Message errMsg = new Message();
    					errMsg.what = 122;
    					errMsg.arg2 = 0;
    					errMsg.obj = "换桌失败,请在大厅重新入座!";
    					PhoneMajiongActivity.uiHandler.sendMessage(errMsg);
    				}
    				break;
    			}
    		// 839 is the command onPoll sends as a heartbeat; replies to it and to 848 need no
    		// handling.
    		case 839:
    		case 848:
    			break;
    		case 840:
    			{
    				GameMessage reply = activity.lastMsg;
    				// System tip: up to 100 bytes of GBK text, posted as 140 with the text as obj.
    				String tip = NetworkUtils.readGbkString(reply.data, 0, NetworkUtils.cStringLength(reply.data, 0, 100));
    				Logger.log("系统提示:" + tip);
    				Message tipMsg = new Message();
    				tipMsg.what = 140;
    				tipMsg.obj = tip;
    				PhoneMajiongActivity.uiHandler.sendMessage(tipMsg);
    				break;
    			}
    		case 849:
    			{
    				GameMessage reply = activity.lastMsg;
    				// Coin update. valueA 1 and 3 store the little-endian long from the data as
    				// coins, 4 stores valueB in total, and 2 changes nothing; any non-zero valueB
    				// is then posted as 150. Example: valueA 4 with valueB 500 sets total to 500
    				// and posts 150 with arg1 500.
    				Logger.log("ShowGetCoin valueA = " + reply.valueA + "valueB = " + reply.valueB + " coin = "
    						+ NetworkUtils.readLongLE(reply.data, (short)0));
    				if(1 == reply.valueA)
    				{
    					if(activity.player != null)
    					{
    						activity.player.coins = NetworkUtils.readLongLE(reply.data, (short)0);
    					}
    				}
    				else if(2 != reply.valueA)
    				{
    					if(3 == reply.valueA)
    					{
    						activity.player.coins = NetworkUtils.readLongLE(reply.data, (short)0);
    					}
    					else if(4 == reply.valueA)
    					{
    						activity.player.total = reply.valueB;
    					}
    				}
    				if(reply.valueB != 0)
    				{
    					Message coinMsg = new Message();
    					coinMsg.what = 150;
    					coinMsg.arg1 = reply.valueB;
    					PhoneMajiongActivity.uiHandler.sendMessage(coinMsg);
    				}
    				break;
    			}
    		case 854:
    			{
    				GameMessage reply = activity.lastMsg;
    				// Only valueA 1 records the amount, clears canAct and posts 220; other values
    				// are ignored.
    				if(1 == reply.valueA)
    				{
    					activity.canAct = false;
    					activity.coinAmount = NetworkUtils.readLongLE(reply.data, (short)0);
    					PhoneMajiongActivity.uiHandler.sendEmptyMessage(220);
    				}
    				break;
    			}
    		case 855:
    			{
    				Logger.log("msg.valueA = " + activity.lastMsg.valueA);
    				// The message is passed whole to the UI under 309, with no handling on this
    				// thread.
    				Message noticeMsg = new Message();
    				noticeMsg.what = 309;
    				noticeMsg.obj = activity.lastMsg;
    				PhoneMajiongActivity.uiHandler.sendMessage(noticeMsg);
    				break;
    			}
    		case 869:
    			{
    				// Match list config. valueB 1 downloads from the URL in the data; valueB 2
    				// with valueA 0 deletes the cached file and downloads again; valueB 2 with
    				// another valueA parses the cached file; any other valueB does nothing.
    				GameMessage reply = activity.lastMsg;
    				Logger.log("0x365 valueA=" + reply.valueA + " valueB=" + reply.valueB);
    				if(reply.valueB == 1)
    				{
    					short length = Utils.cStringLength(reply.data, 0);
    					String fileUrl = NetworkUtils.readGbkString(reply.data, 0, length - 1);
    					Logger.log("0x365-valueb=1-fileurl=" + fileUrl);
    					MatchListLoader.load(fileUrl);
    					SdCardFiles.download(fileUrl);
    					break;
    				}
    				if(reply.valueB == 2)
    				{
    					if(reply.valueA == 0)
    					{
    						short length = Utils.cStringLength(reply.data, 0);
    						String fileUrl = NetworkUtils.readGbkString(reply.data, 0, length - 1);
    						Logger.log("0x365-valueB=2-fileurl=" + fileUrl);
    						try
    						{
    							// A failed delete is only logged, and the download still starts.
    							new File(SdCardFiles.currentFile).delete();
    						}
    						catch(Exception e)
    						{
    							Logger.log(e.toString());
    						}
    						MatchListLoader.load(fileUrl);
    						SdCardFiles.download(fileUrl);
    						break;
    					}
    					Logger.log("不需要下载，直接读取本地配置文件");
    					try
    					{
    						// Parse errors are logged, and handling of the packet ends there.
    						MatchListLoader.parse(SdCardFiles.currentFile);
    					}
    					catch(SAXException e)
    					{
    						Logger.log(e.toString());
    					}
    					catch(IOException e)
    					{
    						Logger.log(e.toString());
    					}
    				}
    				break;
    			}
    		case 872:
    			// Ticket reply: only valueA 1 with valueB 1 changes hasTicket, to true when data
    			// byte 1 is 1 and false otherwise; a valueA other than 1 is only logged.
    			Logger.log("wdx msgRec.arr[1]  = " + activity.lastMsg.valueA);
    			if(activity.lastMsg.valueA == 1)
    			{
    				Logger.log("wdx msgRec.valueB = " + activity.lastMsg.valueB);
    				if(activity.lastMsg.valueB == 1)
    				{
    					Logger.log("wdx msgRec.arr[1] = " + activity.lastMsg.data[1]);
    					if(activity.lastMsg.data[1] == 1)
    					{
    						activity.hasTicket = true;
    						break;
    					}
    					activity.hasTicket = false;
    				}
    				break;
    			}
    			Logger.log("令牌有问题（或者请求的时机不对）");
    			break;
    		default:
    			// Every other command is game traffic for the room view.
    			if(activity.lastMsg.index <= 0)
    			{
    				Logger.log("严重错误  消息index = " + activity.lastMsg.index);
    			}
    			Logger.log("clientState = " + activity.clientState + "GameView = " + activity.gameView);
    			// Wait until the game view exists before handing over game messages
    			while(60 == activity.clientState && activity.gameView == null)
    			{
    				try
    				{
    					Thread.sleep(50);
    				}
    				catch(InterruptedException e)
    				{
    					e.printStackTrace();
    				}
    			}
    			// If the wait above ended because clientState left 60, the packet is not
    			// delivered. The wait sleeps 50 ms at a time on the thread that called
    			// dealMessage, so no later packet is decoded meanwhile.
    			if(60 == activity.clientState)
    			{
    				activity.gameView.dealMsg(activity.lastMsg);
    			}
    			break;
    		}
    	}
    	catch(Exception e)
    	{
    		// An exception while decoding or handling a packet is logged and only that packet is
    		// lost; fields already written to lastMsg and player keep their new values.
    		Logger.log("Exception in phoneMajiongActivity dealmsg err:" + e.toString());
    	}
    }
    
	/**
	 * Queues a packet on socketClient. If the queue refuses it, the calling thread sleeps one
	 * second and tries once more, ignoring the second result; with no client the packet is
	 * dropped. Hall buttons call this from the UI thread too.
	 */
	void sendBytes(byte[] msg)
	{
		if(socketClient != null)
		{
			if(!socketClient.addSendMsg(msg))
			{
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				socketClient.addSendMsg(msg);
			}
		}
	}
	/**
	 * Queues a message for sending to the server.
	 */
	@Override
	public final void onDataReceived(byte[] msg) 
	{
		// Data given here is sent, not parsed: it goes out through sendBytes with the same single
		// retry.
		Logger.log("add msg to send");
		sendBytes(msg);	
	}
	
	/**
	 * Network heartbeat message.
	 */
	@Override
	public final void onPoll() 
	{
		if(!socketClient.reconnecting && player != null && player.kind == 1)	//Initiate heartbeat requests after login only.
		{
			GameMessage msg = new GameMessage();
			msg.cmd = (short)839;
			msg.target = -1;
			// slotIndex advances once per heartbeat and is reduced modulo 65535 before the cast to
			// short. Example: slotIndex 40000 gives index (short)40000 = -25536.
			msg.index = (short)(GameConfig.slotIndex++ % 65535);
			
			byte[] sendData = NetworkUtils.getMessage(msg);
			sendBytes(sendData);
		}
	}

	/**
	 * Countdown ticks need no action in the hall.
	 */
	@Override
	public final void onTick(byte remain) 
	{ 
	}

	public final void sendTokenLogout() 
	{
		// Builds the packet from the token in player.total, so player must be non-null.
		sendBytes(PacketBuilder.buildQuickChat(player.total));
	}
	/**
	 * Pauses or resumes the background music.
	 */
	@Override
	public final void setPaused(boolean paused) 
	{
		// Music is paused or resumed only while the music flag is on.
		if(soundManager != null && GameFlags.autoPlay)
		{
			if(paused)
			{
				soundManager.pauseMusic();
			}
			else
			{
				soundManager.resumeMusic();
			}
		}
		
	}

	@Override
	public final void onStatus(boolean success) 
	{
		// Receives the outcome of a reconnect attempt. On success it sends cmd 864 with the user
		// id in valueA, the token and the index of the last packet received; it uses sendDirect
		// with its own retry loop instead of the send queue.
		if(success)
		{
			int token = player.total;
			short msg_index = player.code;
			int uid = player.count;	// User id
			Logger.log("发送重连指令    msg_index = " + msg_index);
			GameMessage msg = new GameMessage();
			msg.cmd = (short)864;
			msg.target = -1;
			msg.valueA = uid;
			// Unlike onPoll, slotIndex is only read here, not advanced.
			msg.index = (short)(GameConfig.slotIndex % 65535);
			
			// The token fills data bytes 0 to 3 little-endian, then the index goes low byte first.
			// Example: index 0x1234 writes 0x34 into byte 4 and 0x12 into byte 5.
			msg.data = NetworkUtils.writeIntLE(msg.data, 0, token);
			byte[] temp = msg.data;
			temp[4] = (byte) msg_index;
			temp[5] = (byte) (msg_index >> 8);
			msg.data = temp;
			
			byte[] sendData = NetworkUtils.getMessage(msg);
			byte t  = 0;
			// sendDirect is retried once a second; t is checked before it is raised, so after 57
			// failed tries, about 57 seconds, the loop gives up without a notice. It also stops if
			// socketClient becomes null.
			while(socketClient  != null && !socketClient.sendDirect(sendData))
			{
				try
				{
					Thread.sleep(1000);
					if(t > 55)
					{
						break;
					}
					t++;
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			// reconnecting is cleared on both paths, which lets onPoll send heartbeats again once
			// kind is 1.
			if(socketClient != null)
				socketClient.reconnecting = false;
			Logger.log("发送重连指令!");
		}
		else
		{
			Logger.log("重新连接失败!");
			// Failure goes out as 122 with arg2 1 and asks the player to log in again.
			Message stateMsg = new Message();					
			stateMsg.what = 122;
			stateMsg.arg2 = 1;
			stateMsg.obj = "重连失败,请重新登陆游戏!";
			uiHandler.sendMessage(stateMsg);
			if(socketClient != null) 
				socketClient.reconnecting = false;
		}
	}
	
	/**
	 * The code that initializes the controls in the hall.
	 */
	final void initHallControls()
	{
		gameLogo = (ImageView)this.findViewById(R.id.gameLogo);
        hallPeopleImg = (ImageView)this.findViewById(R.id.hall_peopleimg);
        
        accountImg = (ImageView)this.findViewById(R.id.imgAccount);
        accountText = (TextView)this.findViewById(R.id.textAccount);
        
        moneyImg = (ImageView)this.findViewById(R.id.imgMoney);
        moneyText = (TextView)this.findViewById(R.id.textMoney);
        // With speedX exactly 1.0 the text is 40.5 px whatever the density; otherwise it is speedX
        // times (density*40 + 0.5). Example: speedX 0.5 and density 2 give 0.5 * 80.5 = 40.25 px.
        if(1.0 == GameConfig.speedX)
        {
        	Logger.log("inithallcontrols 进入density为1.0的适配");
        	  accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX*40.5f);						// setting size
        	  moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX*40.5f);
        }
        else
        {
        	  accountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX*((getResources().getDisplayMetrics()).density*40 +0.5f));					// setting size
        	  moneyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, GameConfig.speedX*((getResources().getDisplayMetrics()).density*40 +0.5f));
        }
        
        parentGridView = (GridView)this.findViewById(R.id.grid_parentlist);
        parentGridView.setAdapter(new ImageAdapter(this));
        parentGridView.setOnItemClickListener(this);
        // Focus goes to the game grid so D-pad keys work at once.
        if(!parentGridView.hasFocus())
        {
        	Logger.log("初始化游戏种类聚焦");
        	parentGridView.setFocusable(true);
        	parentGridView.setFocusableInTouchMode(true);
        	parentGridView.requestFocus();
        }
        childGridView = (GridView)this.findViewById(R.id.grid_childlist);
        matchGridView = (GridView)this.findViewById(R.id.daymatch_hallmain_girdview);
        
        // Built only once, over roomList.items, so roomList must exist first; showHall creates it
        // before calling here.
        if(roomAdapter == null) 
        {
            roomAdapter = new RoomAdapter(this.getApplicationContext(), roomList.items); 
        }

        ruleButton = (ImageButton) this.findViewById(R.id.hall_rule);
        ruleButton.setOnClickListener(this);
        ruleBackground = (ImageView) this.findViewById(R.id.hall_rulebg);
        // The rule picture starts hidden; onClick and onKeyDown show and hide it.
        ruleBackground.setVisibility(View.INVISIBLE);
        
        switchAccountButton = (ImageButton) this.findViewById(R.id.qiehuanzhanghao);
        switchAccountButton.setOnClickListener(this);
        
        quickBeginButton = (ImageButton) this.findViewById(R.id.quickbegin);
        quickBeginButton.setOnClickListener(this);
        shopButton = (ImageButton) this.findViewById(R.id.shangcheng);
        shopButton.setOnClickListener(this);
        exchangeButton = (ImageButton) this.findViewById(R.id.duihuanbn);
        exchangeButton.setOnClickListener(this);
        luckyButton = (ImageButton) this.findViewById(R.id.fudai);
        luckyButton.setOnClickListener(this);
        
        promoteButton = (ImageButton) this.findViewById(R.id.extendButton);	// Game Promotion Button
        promoteButton.setOnClickListener(this);
        
        musicButton = (ImageButton) this.findViewById(R.id.musicButton);
        musicButton.setOnClickListener(this);
        // The art follows GameFlags.autoPlay, close-music while music is on and open-music while
        // off; onClick and onFocusChange keep the same pairing.
        if(GameFlags.autoPlay)
        {

        	musicButton.setBackgroundResource(R.drawable.hall_closemusic);
        }
        else
        {
        	musicButton.setBackgroundResource(R.drawable.hall_openmusic);
        }

        // The focus listener swaps each control to its selected art and back.
        parentGridView.setOnFocusChangeListener(this);
        switchAccountButton.setOnFocusChangeListener(this);
        quickBeginButton.setOnFocusChangeListener(this);
        shopButton.setOnFocusChangeListener(this);
        exchangeButton.setOnFocusChangeListener(this);
        luckyButton.setOnFocusChangeListener(this);
        promoteButton.setOnFocusChangeListener(this);
        musicButton.setOnFocusChangeListener(this);
        ruleButton.setOnFocusChangeListener(this);
        
        // Each block below scales a design-size dimension by speedX for widths and left margins
        // and by speedY for heights and top margins, with right and bottom margins 0. Example: a
        // 200 px width with speedX 0.5 becomes 100 px; the casts truncate, so speedX 0.667 turns
        // 200 into 133.
        Resources res = getApplicationContext().getResources();
        
	    LayoutParams lp = (LayoutParams)gameLogo.getLayoutParams();
	    int marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.gamelogo_margintop));
	    int marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.gamelogo_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.gamelogo_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.gamelogo_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)hallPeopleImg.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.imgpeople_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.imgpeople_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.imgpeople_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.imgpeople_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)accountImg.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.account_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.account_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.account_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.account_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)moneyImg.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.money_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.money_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.money_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.money_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    // The two text labels keep their own size; only their margins are scaled.
	    lp = (LayoutParams)accountText.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.textAccount_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.textAccount_marginleft));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)moneyText.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.textMoney_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.textMoney_marginleft));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)switchAccountButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.qiehuanzhanghao_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.qiehuanzhanghao_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.qiehuanzhanghao_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.qiehuanzhanghao_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)musicButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.musicButton_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.musicButton_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.musicButton_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.musicButton_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (LayoutParams)quickBeginButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.quickbegin_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.quickbegin_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.quickbegin_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.quickbegin_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (RelativeLayout.LayoutParams)shopButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.shangcheng_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.shangcheng_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.shangcheng_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.shangcheng_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (RelativeLayout.LayoutParams)exchangeButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.duihuanbutton_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.duihuanbutton_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.duihuanbutton_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.duihuanbutton_height));
	    Logger.log("兑换width1: " + lp.width + " height: " + lp.height);
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (RelativeLayout.LayoutParams)luckyButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.fudai_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.fudai_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.fudai_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.fudai_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (RelativeLayout.LayoutParams)promoteButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.extendButton_margintop));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.extendButton_marginleft));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.extendButton_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.extendButton_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    lp = (RelativeLayout.LayoutParams)ruleButton.getLayoutParams();
	    marginTop = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_rule_top));
	    marginLeft = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_rule_left));
	    lp.width = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_rule_width));
	    lp.height = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_rule_height));
	    lp.setMargins(marginLeft, marginTop, 0, 0);
	    
	    // The three grids set all four margins, so their size follows from the margins inside the
	    // parent.
	    lp = (LayoutParams)parentGridView.getLayoutParams();
	    lp.topMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_gridparentlist_top));
	    lp.leftMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_gridparentlist_left));
	    lp.bottomMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_gridparentlist_bottom));
	    lp.rightMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_gridparentlist_right));
	    
	    lp = (LayoutParams)childGridView.getLayoutParams();
	    lp.topMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_gridchildlist_top));
	    lp.leftMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_gridchildlist_left2));
	    lp.bottomMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.hall_gridchildlist_bottom));
	    lp.rightMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.hall_gridchildlist_right));
	    
	    lp = (LayoutParams)matchGridView.getLayoutParams();
	    lp.topMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.dmhallmain_grid_top));
	    lp.leftMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.dmhallmain_grid_left));
	    lp.bottomMargin = (int)(GameConfig.speedY * res.getDimension(R.dimen.dmhallmain_grid_bottom));
	    lp.rightMargin = (int)(GameConfig.speedX * res.getDimension(R.dimen.dmhallmain_grid_right));
	   
	    Logger.log("适配尾");
	    Logger.log("大厅 初始化结束");
	    		  
	}
	
	/**
	 * When the don't used need to release  the resources.
	 */
	final void releaseResources()
	{
		try
		{
			Logger.log("phoneactivity ondestroy");
			Logger.log("music = "+ GameFlags.autoPlay + " gamesound = " + GameFlags.soundOn);
			// Music and sound flags are saved to the record store first so they are read back next
			// time; StatsClient then queues a quit event.
			PreferencesHelper ph = new PreferencesHelper(this);
			ph.saveBoolean("music", GameFlags.autoPlay, "record");
			ph.saveBoolean("sound", GameFlags.soundOn, "record");
			StatsClient.getInstance().enqueue("quit");
			running = false;
			
			// The match client is closed before the game view, socket and sound manager are
			// released; each field is cleared after its release.
			if(matchClient != null)
			{
				matchClient.closeMatch();
				matchClient = null;
			}
			
			if(myApp != null)
			{
				myApp = null;
			}
			if(gameView != null)
			{
				gameView.release();
				gameView = null;
			}
			if(socketClient != null)
			{
				socketClient.close();
				socketClient = null;
			}
			if(soundManager != null)
			{
				soundManager.release();
				soundManager = null;
			}
			if(lastMsg != null)
			{
				lastMsg = null;
			}
			if(player != null)
			{
				player = null;
			}
			
			if(reconnectThread != null)
			{
				reconnectThread = null;
			}
			if(keepAliveTimer != null)
			{
				// Timers are stopped by clearing polling and then dropped.
				keepAliveTimer.polling = false;
				keepAliveTimer = null;
			}
			if(otherTimer != null)
			{
				otherTimer.polling = false;
				otherTimer = null;
			}
			
			if(uiHandler != null)
			{
			    uiHandler = null;
			}
		
			try
			{
				
				hallPeopleImg = null;
				 accountImg = null;
				 accountText = null;
				 moneyImg =null;
			     moneyText = null;
			     musicButton = null;
				 promoteButton = null;
				 switchAccountButton = null;
				 shopButton = null;
				luckyButton = null;
				exchangeButton = null;
				 quickBeginButton = null;
				ruleButton = null;
				ruleBackground = null;
			}
			catch(Exception e)
			{
				Logger.log("releaseHallControls err :" + e.toString());
			}
			
			
			hallLayout = null;
			settingView = null;	
			promoteWindow = null;
			promoteView = null;
			userName = null;
			userPwd = null;
			imei = null;
			System.gc();
			
			// With exitAll the process ends here and finish is not reached; otherwise only this
			// activity finishes.
			if(exitAll)
			{
				System.exit(0);
			}
			finish();
			
		}
		catch(Exception e)
		{
			// An exception during teardown is logged, and the steps after it are skipped.
			Logger.log("Exception in phonemajiongActivity err:"+e.toString());
		}
	}

	/**
	 * Shows the hall layout, initializing its controls the first time.
	 */
	static void showHall(PhoneMajiongActivity activity)
	{
		// The hall layout is inflated once and reused each time the hall is shown again.
		if(activity.hallLayout == null)
		{
			Logger.log("showhall1");
			activity.hallLayout = (RelativeLayout)activity.getLayoutInflater().inflate(R.layout.hall, null);
			Logger.log("showhall2");
		}
		activity.setContentView(activity.hallLayout);
		Logger.log("first_initHall: " + activity.firstInitHall);
		Logger.log("退出游戏快速游戏有米有被清掉： " + activity.quickGame);
		// Controls are set up only on the first show; roomList is created first when missing
		// because the room adapter is built over its items.
		if(activity.firstInitHall)
		{
			activity.firstInitHall = false;
			if(activity.roomList != null)
			{
				activity.initHallControls();
			}
			else
			{
				activity.roomList = new ItemList();
				activity.initHallControls();
			}
		}
		// player must be non-null here; a null name leaves the account label as it was.
		if(activity.player.name != null)
		{
			activity.accountText.setText(activity.player.name);
		}
		activity.moneyText.setText(Long.toString(activity.player.coins));
	}

	static void dismissProgress(PhoneMajiongActivity activity)
	{
		// Same teardown as the start of showProgress; with no dialog it does nothing.
		if(activity.progressDialog != null)
		{
			activity.progressDialog.cancel();
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	/**
	 * When the network disconnects, it will enter the association function.
	 */
	@Override
	public final void onDisconnected() 
	{
		if(matchClient == null || matchClient.clientState != 20) // From the challenge server desception does not reconnect
		{  
			// The reconnect notice goes out as 123, and kind 0 stops heartbeats until a successful
			// reconnect reply sets it back to 1.
			Message stateMsg = new Message();				
			stateMsg.what = 123;
			stateMsg.obj = "与服务器断开连接,正在重连...";
			uiHandler.sendMessage(stateMsg);
			player.kind = 0;
		}
	}

	/**
	 * Handles a timeout of the given network step.
	 */
	@Override
	public final void onFinish(byte step) 
	{
		try
		{
			Logger.log("phonemajiong deoevent_step = " + step);
			String netState = null;
			// Steps and their prompts: 10 entering a game, 20 room list, 30 login, 40 match hall
			// login. Steps 10 to 30 are ignored while clientState is 60, 40 also marks the match
			// server as not OK, and step 0 does nothing.
			if(step != 0)
			{
				if(10 == step)
				{
					
					if(60 == clientState)
					{
						return;
					}
					netState = "进入游戏超时,请重新入座!";
					
				}
				else if(20 == step)
				{	
					if(60 == clientState)
					{
						return;
					}
					
					netState = "请求房间信息超时,请稍候请求房间信息!";
					
				}
				else if(30 == step)
				{
					if(60 == clientState) // No timeout prompt while in a game
					{
						return;
					}
					netState = "登陆游戏超时,请检查网络重新登陆";
				}
				else if(40 == step)
				{
					netState = "登陆竞技场超时,请重新尝试。。";
					matchClient.serverOk = false;
				}
				// Any other non-zero step still cancels the timer and posts 122, with null text.
				if(keepAliveTimer != null)
				{
					keepAliveTimer.cancelTimers();
					keepAliveTimer.resetValue = 0;
				}
				
				// Only the login timeout sets arg2 1, like a failed login reply. Example: step 20
				// in the hall posts 122 with arg1 20 and arg2 0.
				Message resetMsg = new Message();
				resetMsg.what = 122;
				resetMsg.arg1 = step;
				if(30 == step)
				{

					resetMsg.arg2 = 1;
				}
				else
				{
					resetMsg.arg2 = 0;
				}
				resetMsg.obj = netState;

				uiHandler.sendMessage(resetMsg);
			}
		}
		catch(Exception e)
		{
			Logger.log("Exception in phonemajiongActivity doEvent_step  err:"+e.toString());
		}
		
	}

	@Override
	public final void onMatchOver(int btMessageID, String strMsg) 
	{
		Log2.log("matchover in 大厅");
		// The finished match is marked as not started, and its id and text go to the UI as 417.
		matchClient.matchStarted = false;
		Message msg = new Message();
		msg.what = 417;
		msg.arg1 = btMessageID;
		msg.obj = strMsg;
		uiHandler.sendMessage(msg);
	}
	
	/**
	 * Reconnect
	 * @param tip:           Prompt information
	 * @param closeFlag:   0:  not off 1: off
	 */
	public final void showReconnectDialog(String tip, byte closeFlag)
	{ 
		Logger.log("case 122 createDialogReconnect: closeFlag : " + closeFlag);
		// closeFlag 0 shows a short toast; any other value shows a confirm dialog and passes the
		// flag to ReconnectConfirmListener.
		if( closeFlag == 0)
		{
			Logger.log("case 122 createDialogReconnect: tip: " + tip);
			MessageToast.makeText(this, tip, Toast.LENGTH_SHORT).show();
		}
		else
		{
			new AlertDialog.Builder(this).setTitle("系统提示")
					.setMessage(tip)
					.setPositiveButton("确认", new ReconnectConfirmListener(this, closeFlag)).show();
		}
	}

	@Override
	public final void playGameSound(short soundId) 
	{
		Logger.log("PlayGameSound  hall000 rid =   " + soundId);
		// Effects are skipped once soundManager has been released.
		if(soundManager != null)
		{
			Logger.log("PlayGameSound  hall rid =   " + soundId);
			soundManager.playEffect(soundId);
		}
	}

	@Override
	public final void onForceExit() 
	{
		// Same shutdown as switching account: if the login screen is still open it is finished and
		// exitAll makes releaseResources end the process; otherwise only this activity closes.
		if(LoginActivity.currentActivity != null)
		{
			exitAll = true;
			LoginActivity.currentActivity.finish();
		}
		releaseResources();
	}

	@Override
	public final void onCoinShort() 
	{
		// Posts 180 for the coin-short case.
		uiHandler.sendEmptyMessage(180);
	}

	@Override
	public final void onGameStart() 
	{
		soundManager.stopMusic();
	}

	@Override
	public final void onListChanged() 
	{
		uiHandler.sendEmptyMessage(412);
	}

	@Override
	public final void onReconnected() 
	{
		uiHandler.sendEmptyMessage(410);
	}

	public final void notifyMatchPause() 
	{
		uiHandler.sendEmptyMessage(411);
	}

	@Override
	public final void onGameReset() 
	{
		// The seat packet needs the game view, so it is sent before release clears gameView;
		// clientState is not changed here.
		sendBytes(PacketBuilder.buildSeatQuery(gameView.engine.deskInfo.playerSeats[0].serverSeat));
		Logger.log("从战绩退出到游戏大厅!");
		gameView.release();
		gameView = null;
		uiHandler.sendEmptyMessage(2);
		soundManager.playMusic(R.raw.hall, true);
		Logger.log("gridParentList.getVisibility()： " + parentGridView.getVisibility());
		Logger.log("gridParentList.hasFocus()： " + parentGridView.hasFocus());
		// Focus returns to the hall grid that backType says is showing, and only when that grid is
		// visible and not already focused.
		if(1 == backType && parentGridView != null&&parentGridView.getVisibility() == View.VISIBLE && !parentGridView.hasFocus())
		{
			parentGridView.setFocusable(true);
			parentGridView.setFocusableInTouchMode(true);
			parentGridView.requestFocus();
		}
		else if(2 == backType && childGridView != null &&  childGridView.getVisibility() == View.VISIBLE && !childGridView.hasFocus())
		{
			childGridView.setFocusable(true);
			childGridView.setFocusableInTouchMode(true);
			childGridView.requestFocus();
		}
	}

	@Override
	public final void onGameOver() 
	{
		// Acts only at state 60; the dialog shown depends on whether a round is under way, when
		// leaving costs coins.
		if(50 != clientState && 60 == clientState)
		{
			if(settingPopup != null && settingPopup.isShowing())
			{
				settingPopup.dismiss();
			}
			if(gameView.engine.deskInfo.inRound)
			{
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
				.setNegativeButton("取消", new CancelPayExitListener(this))
				.setPositiveButton("确认", new ConfirmPayExitListener(this)).show();
			}
			else
			{
				new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确认退出游戏到大厅？")
				.setNegativeButton("取消", new CancelHallReturnListener(this))
				.setPositiveButton("确认", new ConfirmHallReturnListener(this)).show();
			}
		}
	}
	
	/**
	 * Handles the payment result; on success a background thread claims the coins.
	 */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1000 is handled. A missing result extra defaults to 1 and counts as
		// failure; 0 means success.
		if(requestCode == 1000)
		{
			if(data != null)
			{
				int res = data.getIntExtra("result", 1);
				if(res == 0)
				{
					Logger.log("PhoneMajiongActivity  支付成功!");
				
					showProgress("购买成功,正在给您领取金币,如果没有领取成功,请重新登陆领取");
					// The start time and progress dialog are set before the claim thread starts;
					// dismissProgress or a later showProgress closes the dialog.
					payStartTime = System.currentTimeMillis();	// Payment Start Time
					payThread = new PayRewardThread(this);
					payThread.start();
				}
				else
				{
					Toast.makeText(this, "购买失败", Toast.LENGTH_LONG).show();
					Logger.log("PhoneMajiongActivity  支付失败!");
				}
			}
		}
		
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) 
	{
		// Each hall button switches to its selected art on focus and back on blur; the music
		// button picks between two pairs by the music flag, and the two settings toggles show a
		// frame image while focused and none otherwise.
		switch(v.getId())
		{
		case R.id.grid_parentlist:
			if(hasFocus)
			{
				parentGridView.setSelector(R.drawable.kuang);
				Logger.log("游戏种类聚焦");
			}
			else
			{
				Logger.log("游戏种类不聚焦");
			}
			break;
		case R.id.musicButton:
			if(hasFocus)
			{
				if(GameFlags.autoPlay)
				{

					musicButton.setBackgroundResource(R.drawable.hall_closemusic_select);
				}
				else
				{

					musicButton.setBackgroundResource(R.drawable.hall_openmusic_select);
				}
			}
			else
			{
				if(GameFlags.autoPlay)
				{

					musicButton.setBackgroundResource(R.drawable.hall_closemusic);
				}
				else
				{

					musicButton.setBackgroundResource(R.drawable.hall_openmusic);
				}
				
			}
			break;
		case R.id.qiehuanzhanghao:
			if(hasFocus)
			{
				switchAccountButton.setBackgroundResource(R.drawable.hall_qiehuanzh_select);
			}
			else
			{
				switchAccountButton.setBackgroundResource(R.drawable.hall_qiehuanzh);
			}
			break;
		case R.id.shangcheng:
			if(hasFocus)
			{
				shopButton.setBackgroundResource(R.drawable.hall_shangcheng_select);
			}
			else
			{
				shopButton.setBackgroundResource(R.drawable.hall_shangcheng);
			}
			break;
		case R.id.duihuanbn:
			if(hasFocus)
			{
				exchangeButton.setBackgroundResource(R.drawable.hall_duihuan_select);
			}
			else
			{
				exchangeButton.setBackgroundResource(R.drawable.hall_duihuan);
			}
			break;
		case R.id.quickbegin:
			if(hasFocus)
			{
				quickBeginButton.setBackgroundResource(R.drawable.hall_quick_select);
			}
			else
			{
				quickBeginButton.setBackgroundResource(R.drawable.hall_quickbegin);
			}
			break;
		case R.id.fudai:
			if(hasFocus)
			{
				luckyButton.setBackgroundResource(R.drawable.hall_fudai_select);
			}
			else
			{
				luckyButton.setBackgroundResource(R.drawable.hall_fudai);
			}
			break;
		case R.id.extendButton:
			if(hasFocus)
			{
				promoteButton.setBackgroundResource(R.drawable.hall_tuiguang_select);
			}
			else
			{
				promoteButton.setBackgroundResource(R.drawable.hall_tuiguang);
			}
			break;
		case R.id.hall_rule:
			if(hasFocus)
			{
				ruleButton.setBackgroundResource(R.drawable.hall_rule_select);
			}
			else
			{
				ruleButton.setBackgroundResource(R.drawable.hall_rule_selector);
			}
			break;
		case R.id.syssetting_seekbar_volume:
			if(hasFocus)
			{
				Logger.log("音量聚焦");
			}
			else
			{
				Logger.log("音量不聚焦");
			}
			break;
		case R.id.syssetting_cb_bgmusic:			
			if(hasFocus)
			{
				bgMusicButton.setImageResource(R.drawable.gamekuang);
			}
			else
			{
				bgMusicButton.setImageResource(0);
			}
			
			break;
		case R.id.syssetting_cb_bgeffect:
			if(hasFocus)
			{
				bgEffectButton.setImageResource(R.drawable.gamekuang);
			}
			else
			{
				bgEffectButton.setImageResource(0);
			}
			
			break;
		}
		
	}

	@Override
	public void onClick(View v) 
	{
		boolean isMusicOn = false;
		switch(v.getId())
		{
		case R.id.musicButton:
			// The toggle updates soundManager, the flag, the settings popup's music button and the
			// hall button, so both screens show the same state.
			soundManager.setMusicEnabled(!GameFlags.autoPlay);
			isMusicOn = !GameFlags.autoPlay;
			GameFlags.autoPlay = isMusicOn;
			if(isMusicOn)
			{
				bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_press);
			}
			else
			{
				bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_normal);
			}
		
			if(GameFlags.autoPlay)
			{
				musicButton.setBackgroundResource(R.drawable.hall_closemusic);
				if(musicButton.hasFocus())
				{
					musicButton.setBackgroundResource(R.drawable.hall_closemusic_select);
				}

			}
			else
			{
				musicButton.setBackgroundResource(R.drawable.hall_openmusic);
				if(musicButton.hasFocus())
				{
					musicButton.setBackgroundResource(R.drawable.hall_openmusic_select);
				}
			}
			break;
		case R.id.qiehuanzhanghao:
			Logger.log("hall点击切换账号  backType=" + backType);
			// The switch-account button depends on backType: in the game list it logs out and
			// shuts down, while in the room or match grid it acts as back and returns to the game
			// list.
			if(1 == backType)
			{
				switchAccountButton.setClickable(false);
				if(player != null)
				{
					// A packet built from the user id goes out when a player is known, then the
					// thread waits 20 ms before the shutdown.
					sendBytes(PacketBuilder.buildTableRequest(player.count));
				}
				
				try 
				{
					Thread.sleep(20);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				MobclickAgent.onEvent(this, "loginout");
				Logger.log("切换账号退出整个程序!");
				if(LoginActivity.currentActivity != null)
				{
					exitAll = true;
					LoginActivity.currentActivity.finish();
				}
				
				releaseResources();
			}
			else if(2 == backType)
			{
				parentGridView.setVisibility(View.VISIBLE);
				childGridView.setVisibility(View.INVISIBLE);
				gameLogo.setImageResource(R.drawable.hall_logo_ncmj);
				backType = 1;
			}
			else if(3 == backType)
			{
				parentGridView.setVisibility(View.VISIBLE);
				matchGridView.setVisibility(View.INVISIBLE);
				gameLogo.setImageResource(R.drawable.hall_logo_ncmj);
				backType = 1;
			}
			break;
			
		case R.id.shangcheng:
			MessageToast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
	
			break;
		case R.id.duihuanbn:
			Logger.log("兑换按钮点击： ");
			Intent intent = new Intent();
			intent.setClass(this, ExchangeActivity.class);
			// The exchange screen is started with CLEAR_TOP and the user name.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("uname", userName);
			startActivity(intent);
			break;
		case R.id.quickbegin:
			Logger.log("点击快速开始游戏时quickbegin必须是false否则必错：" + quickGame +" isTryGame: " + tryGame);
				// Quick start requests the room list and sets quickGame, so dealRoomInfo sits the
				// player in the first room once the list arrives.
				this.sendBytes(PacketBuilder.buildRoomListRequest(GameConfig.hitCount));
				this.quickGame = true;
			
			break;
		case R.id.fudai:
			MessageToast.makeText(this, "功能暂未开放", Toast.LENGTH_SHORT).show();
			break;
		case R.id.extendButton:	// Shows or hides the promotion QR code
			// The promotion popup toggles here, and onTouchEvent also closes it.
			if(promoteWindow != null)
			{
				if(!promoteWindow.isShowing())
				{
					Logger.log("推广按钮！");

					promoteWindow.showAtLocation(this.promoteView, Gravity.CENTER, 0, 0);
				}
				else
				{
					promoteWindow.dismiss();
				}
			}
			break;
		case R.id.hall_rule:
			// The rule picture toggles between VISIBLE and GONE here, while onKeyDown hides it
			// with INVISIBLE.
			if(ruleBackground.getVisibility() == View.VISIBLE){
				ruleBackground.setVisibility(View.GONE);
			}
			else{
				ruleBackground.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	try
    	{
	        super.onCreate(savedInstanceState);
	        
	        // Android requires window features to be requested before content is set, so this
	        // comes right after super.onCreate.
	        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// The scale factors are static and computed only while both are 0, so the first
			// activity in the process fixes them.
			if(0 == GameConfig.speedX && 0 == GameConfig.speedY)
			{
				DisplayMetrics dm = new DisplayMetrics(); 
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int screenWidth = dm.widthPixels;
				int screenHeight = dm.heightPixels;
				// The swap puts the longer side in screenHeight whatever the current orientation.
				if(screenHeight < screenWidth)
				{
					int temp = screenHeight;
					screenHeight = screenWidth;
					screenWidth = temp;
				}
				// The longer side is scaled against 1920, the shorter one against 1080
				GameConfig.speedX = (float)(screenHeight/1920.0);
				// Example: a 1280 x 720 screen gives 1280/1920 = 0.667 for speedX and 720/1080 =
				// 0.667 for speedY.
				GameConfig.speedY = (float)(screenWidth/1080.0);
			}
			Logger.log("PhoneActivity oncreat");
			AppConfig.widthScale = GameConfig.speedX;
			AppConfig.heightScale = GameConfig.speedY;
			
			if(this.loadingLayout == null)
			{
				this.loadingLayout = (RelativeLayout)this.getLayoutInflater().inflate(R.layout.loginwait,null);
			}
			setContentView(loadingLayout);
			
			// Login details come from the extras try, tryaccount, username, userpwd and rember;
			// absent flags keep their defaults.
			Intent i = this.getIntent();
			if(i.hasExtra("try"))
			{
				tryGame = i.getBooleanExtra("try", false);
				Logger.log("判断是否是试玩登陆: " + tryGame);
			}
			if(i.hasExtra("tryaccount"))
			{
				tryAccount = i.getCharExtra("tryaccount",'0');
			}
			userName = i.getStringExtra("username");		// User
			userPwd = i.getStringExtra("userpwd");
			
			Logger.log("zhangs uname = "+userName);
			StatsClient.getInstance().setUserId(userName);
			if(i.hasExtra("rember"))
			{
				rememberUser = i.getBooleanExtra("rember", false);
			}
			
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
			// The device id is hashed twice with MD5 hex before it is logged or passed on.
			imei = HashUtil.md5Hex(HashUtil.md5Hex(imei));
			Logger.log("onCreat imei: " + imei);
			
			ImageView imgAni = (ImageView)this.findViewById(R.id.imgWait);
			waitAnimation = (AnimationDrawable)imgAni.getBackground();
			
			ViewTreeObserver vto = imgAni.getViewTreeObserver();  
			vto.addOnPreDrawListener(new LayoutPreDrawListener(this));
			
			// The handler, room list, request timer, match client and sound manager are all set
			// before the three threads start, since dealMessage and the timer callbacks use them.
			uiHandler = new MessageHandler(this);
			myApp = (MyApp)getApplication();
			myApp.setHandler(uiHandler);
			
			roomList = new ItemList();
			
			keepAliveTimer = new CountdownTimer();
			keepAliveTimer.setListener(this);
			
			matchClient = new MatchHall(this, this);
			
			
			if(soundManager == null)
			{
				soundManager = SoundManager.getInstance(this.getApplicationContext());
				soundManager.setMusicEnabled(GameFlags.autoPlay);
				soundManager.setEffectsEnabled(GameFlags.soundOn);
				soundManager.playMusic(R.raw.hall, true);
			}
			new StartupThread(this).start();
			new ConfigThread(this).start();
			reconnectThread = new ReconnectThread(this);
			reconnectThread.start();
			settingView = getLayoutInflater().inflate(R.layout.setting_main, null);
			// The settings popup is 720 x 405 design units, scaled like every other size here.
			settingPopup = new PopupWindow(settingView,(int)(GameConfig.speedX * 720),(int)(GameConfig.speedY * 405));
			settingPopup.setFocusable(true);
			settingPopup.setOutsideTouchable(true);
			settingPopup.setBackgroundDrawable(new BitmapDrawable(getApplicationContext().getResources()));
			volumeSeekBar = (SeekBar)settingView.findViewById(R.id.syssetting_seekbar_volume);
			bgMusicButton = (ImageButton)settingView.findViewById(R.id.syssetting_cb_bgmusic);
			bgEffectButton = (ImageButton)settingView.findViewById(R.id.syssetting_cb_bgeffect);
			
		    volumeSeekBar.setOnFocusChangeListener(this);
	    	bgMusicButton.setOnFocusChangeListener(this);
	    	bgEffectButton.setOnFocusChangeListener(this);
	    	// The music toggle takes first focus inside the settings popup and gets its frame
	    	// image at once.
	    	if(!bgMusicButton.hasFocus())
			{
				bgMusicButton.setFocusable(true);
				bgMusicButton.setFocusableInTouchMode(true);
				bgMusicButton.setImageResource(R.drawable.gamekuang);
				bgMusicButton.requestFocus();
			}
			
			// These margins and sizes are design units on the 1920 x 1080 base, scaled by speedX
			// and speedY.
			LayoutParams lp = (LayoutParams)volumeSeekBar.getLayoutParams();
			lp.setMargins(0, (int)(GameConfig.speedY * 141), 0, 0);
			
			lp = (LayoutParams)bgMusicButton.getLayoutParams();
			int marginLeft = (int)(GameConfig.speedX * 57);
			int marginTop = (int)(GameConfig.speedY * 249);
			lp.width = (int)(GameConfig.speedX * 289);
			lp.height = (int)(GameConfig.speedY * 60);
			lp.setMargins(marginLeft, marginTop, 0, 0);
			
			lp = (LayoutParams)bgEffectButton.getLayoutParams();
			marginLeft = (int)(GameConfig.speedX * 372);
			marginTop = (int)(GameConfig.speedY * 249);
			lp.width = (int)(GameConfig.speedX * 289);
			lp.height = (int)(GameConfig.speedY * 60);
			lp.setMargins(marginLeft, marginTop, 0, 0);
			
			// The volume bar starts at the sound manager's current volume, and the toggle art
			// follows the two flags.
			volumeSeekBar.setProgress(soundManager.getVolume());
			if(GameFlags.autoPlay)
			{
				bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_press);
			}
			else
			{
				bgMusicButton.setBackgroundResource(R.drawable.setting_bgmusic_normal);
			}
		
			if(GameFlags.soundOn)
			{
				bgEffectButton.setBackgroundResource(R.drawable.setting_gmusic_press);
			}
			else
			{
				bgEffectButton.setBackgroundResource(R.drawable.setting_gmusic_normal);
			}
			
			volumeSeekBar.setOnSeekBarChangeListener(new VolumeChangeListener(this));
			bgMusicButton.setOnClickListener(new MusicToggleListener(this));
			bgEffectButton.setOnClickListener(new EffectToggleListener(this));
			
			promoteView = getLayoutInflater().inflate(R.layout.tuiguang_main,null);
			// The promotion popup is 1118 x 712 design units; outside touches do not close it.
			promoteWindow = new PopupWindow(promoteView, (int)(GameConfig.speedX * 1118), (int)(GameConfig.speedY * 712));
			promoteWindow.setFocusable(true);
			promoteWindow.setOutsideTouchable(false);
			promoteWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			twoCodeView =  (ImageView)promoteView.findViewById(R.id.tuiguang_twoCode);
			lp = (LayoutParams)twoCodeView.getLayoutParams();
			lp.width = (int)(GameConfig.speedX * getResources().getDimension(R.dimen.tuiguang_twocode_width));
			lp.height = (int)(GameConfig.speedY * getResources().getDimension(R.dimen.tuiguang_twocode_height));
			lp.setMargins( (int)(GameConfig.speedX * getResources().getDimension(R.dimen.tuiguang_twocode_left)), 
					(int)(GameConfig.speedY * getResources().getDimension(R.dimen.tuiguang_twocode_top)), 0, 0);
			promoteCloseButton = (ImageButton)promoteView.findViewById(R.id.tuiguang_close);
			lp = (LayoutParams)promoteCloseButton.getLayoutParams();
			lp.width = (int)(GameConfig.speedX * getResources().getDimension(R.dimen.extendclose_button_width));
			lp.height = (int)(GameConfig.speedY * getResources().getDimension(R.dimen.extendclose_button_height));
			lp.setMargins( (int)(GameConfig.speedX * getResources().getDimension(R.dimen.extendclose_button_left)), 
					(int)(GameConfig.speedY * getResources().getDimension(R.dimen.extendclose_button_top)), 0, 0);
			promoteCloseButton.setOnFocusChangeListener(this);
			// The close button takes focus so the D-pad can dismiss the promotion.
			if(!promoteCloseButton.hasFocus())
			{
				promoteCloseButton.setFocusable(true);
				promoteCloseButton.setFocusableInTouchMode(true);
				promoteCloseButton.setBackgroundResource(R.drawable.close_dialog_select);
				promoteCloseButton.requestFocus();
				Logger.log("推广关闭按钮聚焦2： " + promoteCloseButton.hasFocus());
			}
			promoteCloseButton.setOnClickListener(new PromoteCloseListener(this));
    	}
    	catch(Exception e)
    	{
    		Logger.log("Exception in phonemajiong onCreate "+e.toString());
    	}

    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Music resumes when the activity restarts; onResume leaves it paused.
    	setPaused(false);
    }
    
	@Override
	protected void onPause() 
	{		
		super.onPause();
		// Leaving the screen pauses music and reports the pause to analytics.
		setPaused(true);
		MobclickAgent.onPause(this);
        System.out.println("onPause....................");
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Any touch that reaches the activity closes the promotion popup.
		if(promoteWindow != null)
		{
			promoteWindow.dismiss();
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		Logger.log("onWindowFocusChanged: hasfocus: " + hasFocus);
		// On regaining focus, the grid matching backType takes focus again: 3 match, 2 rooms, 1
		// games.
		if(hasFocus)
		{
			Logger.log("onWindowFocusChanged: backType: " + backType);
			if(3 == backType)
			{
				Logger.log("onWindowFocusChanged竞技场界面列表聚焦");
				if(matchGridView != null)
				{
					matchGridView.setFocusable(true);
					matchGridView.setFocusableInTouchMode(true);
					matchGridView.requestFocus();
				}
			}
			else if(2 == backType)
			{
				Logger.log("onWindowFocusChanged房间列表聚焦");
				if(childGridView != null)
				{
					childGridView.setFocusable(true);
					childGridView.setFocusableInTouchMode(true);
					childGridView.requestFocus();
				}
			}
			else if(1 == backType)
			{
				Logger.log("onWindowFocusChanged游戏种类聚焦");
		    	if(parentGridView != null)
		    	{
		    		parentGridView.setFocusable(true);
		    		parentGridView.setFocusableInTouchMode(true);
		    		parentGridView.requestFocus();	
		    	}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		Logger.log("gridParentList点击 position: " + position);
		if(1 == position) // Competitive arena
		{
			Logger.log("wdx 进入竞技场");
			if(matchClient != null)
			{
				Logger.log("竞技场按钮！");
				// The arena grid shows only when the match player's level2 is 1; otherwise the
				// match hall login is requested.
				if(matchClient.player != null && matchClient.player.level2 == 1)
				{
					backType = 3;
					matchGridView.setVisibility(View.VISIBLE);
					parentGridView.setVisibility(View.INVISIBLE);
					gameLogo.setImageResource(R.drawable.hall_logo_jj);
				}
				else
				{
					matchClient.loginHall();
				}
			}
		}
		else if(position == 0)
		{
			Logger.log("gridParentList 点击南昌麻将： " + roomList.count);
			// With no rooms yet, the request goes out under the room-list timeout, resetValue 20
			// with 15 to count down, and a progress dialog; the 836 reply cancels the timer.
			if(roomList.count == 0)         
			{
				waitingRoom = true;	
				gameLogo.setVisibility(View.VISIBLE);
				showProgress("正在获取房间列表...");
				
				keepAliveTimer.resetValue = 20;
				keepAliveTimer.remaining = 15;
				keepAliveTimer.startCountdown();
				sendBytes(PacketBuilder.buildRoomListRequest(GameConfig.hitCount));
			}
			else
			{
				// With rooms cached, the room grid shows at once, and backType 2 makes back and
				// switch-account return to the game list; other positions do nothing.
				if(childGridView != null)
				{
					Logger.log("显示房间信息：");
					parentGridView.setVisibility(View.GONE);
					childGridView.setVisibility(View.VISIBLE);
					childGridView.setAdapter(roomAdapter);
					
					childGridView.setOnItemClickListener(new RoomItemClickListener(this));
					gameLogo.setImageResource(R.drawable.hall_logo_pt);
					backType = 2;
				}
			}
		}
		
	}
	/**
	 * Hall buttons back deal with the event.
	 */
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	try
    	{				
    		// Keys reach the mahjong view only while it accepts input, and the match view during a
    		// match; in both cases the handling below still runs.
    		if((60 == clientState) && gameView != null && gameView.engine.deskInfo.inputEnabled)  //Mahjong operation
    		{
    			Logger.log("进入键盘操作");
    			gameView.onKeyDown(keyCode);
	    	}
			if(matchClient != null && 20 == matchClient.clientState
					&& matchClient.gameView != null)
			{
				Logger.log("进入竞技场键盘操作");
				matchClient.gameView.onKeyDown(keyCode);
			}

				// Menu toggles the settings popup and is always consumed.
				if(KeyEvent.KEYCODE_MENU == keyCode)
				{
					if(null != settingPopup)
					{
						if(!settingPopup.isShowing())
						{

							settingPopup.showAtLocation(this.settingView, Gravity.CENTER, 0, 0);
							
						}
						else
						{
							
							settingPopup.dismiss();
						}
					}
					return true;
				}
				// In the hall an open rule picture takes the key first; the D-pad pair below moves
				// focus between the promotion and shop buttons by hand.
				if(50 == clientState)
				{
					if(ruleBackground.getVisibility() == View.VISIBLE){
						ruleBackground.setVisibility(View.INVISIBLE);
						return true;
					}
					if(KeyEvent.KEYCODE_DPAD_RIGHT == keyCode && promoteButton.hasFocus())
					{
						shopButton.setFocusable(true);
						shopButton.setFocusableInTouchMode(true);
						shopButton.setBackgroundResource(R.drawable.hall_shangcheng_select);
						shopButton.requestFocus();
						return true;
					}
					
					if(KeyEvent.KEYCODE_DPAD_LEFT == keyCode && shopButton.hasFocus())
					{
						promoteButton.setFocusable(true);
						promoteButton.setFocusableInTouchMode(true);
						promoteButton.setBackgroundResource(R.drawable.hall_tuiguang_select);
						promoteButton.requestFocus();
						return true;
					}
					
				}
				if(KeyEvent.KEYCODE_BACK == keyCode)
				{
					// Back is always consumed. In a match the match hall gets the first chance,
					// and if it declines, the dialog depends on whether the match has started.
					if(matchClient != null && 20 == matchClient.clientState)
					{
						if(!matchClient.onBackKeyDown())
						{
							if(matchClient.gameView != null && matchClient.gameView.game.deskInfo.matchRunning)	//After the match starts
							{
								new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("您正在比赛中,是否确认退出比赛?退出将视为您弃权,不会退还您报名所花费的门票或金币!")
								.setNegativeButton("取消", new CancelLeaveMatchListener(this))
								.setPositiveButton("确认", new ConfirmLeaveMatchListener(this)).show();
							}
							else
							{
								new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("比赛还未开始,是否确认退出比赛?退出将会退还您报名所花费的门票或金币!")
								.setNegativeButton("取消", new CancelQuitMatchListener(this))
								.setPositiveButton("确认", new ConfirmQuitMatchListener(this)).show();
							}
						}
					}
					else  if(50 == clientState)
					{
						Logger.log("大厅返回：backType： " + backType);
						// In the hall, back exits from the game list and otherwise returns from
						// the room or match grid to it.
						if(1 == backType)
						{
							new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("确认退出游戏？")
							.setNegativeButton("取消", new CancelHallExitListener(this))
							.setPositiveButton("确认", new ConfirmHallExitListener(this)).show();
						}
						else if(2 == backType)
						{
							Logger.log("普通游戏房间界面返回父游戏上一层");
							parentGridView.setVisibility(View.VISIBLE);
							childGridView.setVisibility(View.INVISIBLE);
							gameLogo.setImageResource(R.drawable.hall_logo_ncmj);
							backType = 1;
						}
						else if(3 == backType)
						{
							Logger.log("竞技游戏界面返回父游戏上一层");
							parentGridView.setVisibility(View.VISIBLE);
							matchGridView.setVisibility(View.INVISIBLE);
							backType = 1;
							gameLogo.setImageResource(R.drawable.hall_logo_ncmj);
						}
						else
						{
							Logger.log("onkeydown : client = " + clientState + " backtype: " + backType);
						}
					}
					else if(60 == clientState)
					{
						
						// In a game an open settings popup closes first; otherwise the exit dialog
						// depends on whether a round is under way.
						if(settingPopup != null && settingPopup.isShowing())
						{
							settingPopup.dismiss();
						}
						else
						{
							if(gameView.engine.deskInfo.inRound)
							{
								new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("您正在游戏中,退出会扣除金币,确定要退出？")
								.setNegativeButton("取消", new CancelGameExitPayListener(this))
								.setPositiveButton("确认", new ConfirmGameExitPayListener(this)).show();
							}
							else
							{
								new AlertDialog.Builder(this).setTitle("提示")
								.setMessage("确认退出游戏到大厅？")
								.setNegativeButton("取消", new CancelGameExitListener(this))
								.setPositiveButton("确认", new ConfirmGameExitListener(this)).show();
							}
						}

					}
					return true;
					
				}
				Logger.log("执行其它点击事件： " + keyCode);				
    	}
    	catch(Exception e)
    	{
    		// After an exception the key goes to the default handling.
    		Logger.log("PhoneMajiongActivity onKeyDown err:" + e.toString());
    	}
    	return super.onKeyDown(keyCode, event);
    }  

	@Override
	public final void onMatchStarting() 
	{
		// A starting match pulls the player out of a room game: the seat packet goes out, the view
		// is released and the state returns to 50.
		if(60 == clientState)
		{
			Log2.log("退出游戏到大厅1111!");
			if(gameView != null)
			{
				sendBytes(PacketBuilder.buildSeatQuery(gameView.engine.deskInfo.playerSeats[0].serverSeat));
				gameView.release();
				gameView = null;
			}
			clientState = 50;
		}
		
	}
	@Override
	public final void showGameView() 
	{
        // Switches to the game music.
        soundManager.playMusic(R.raw.game, true);
	}
	@Override
	public final void onExitDone() 
	{
		try
		{
			// Posts 2 and then sleeps 30 ms on the calling thread.
			uiHandler.sendEmptyMessage(2);
			Thread.sleep(30);
		}
		catch(InterruptedException e)
		{
			Logger.log("InterruptedException err in noticeHallShow "+e.toString());
		}
	}
	

	/**
	 * Leaves the room game view, if any, and puts the hall back in state 50 so the next sit-down
	 * reply (838) is accepted.
	 */
	void closeGameView()
	{
		if(gameView != null)
		{
			gameView.release();
			gameView = null;
		}
		clientState = 50;
	}

	/**
	 * Needs player and the labels set up by initHallControls.
	 */
	void refreshPlayerInfo()
	{
		accountText.setText(player.name);
		moneyText.setText(Long.toString(player.coins));
	}

	/** Back in the hall, a later room list must not enter a room by itself. */
	void resetMatchState()
	{
		quickGame = false;
	}

	/**
	 * Only closes the progress dialog.
	 */
	void showRoomList()
	{
		dismissProgress(this);
	}

	/**
	 * Only clears waitingRoom; no packet is sent.
	 */
	void requestRoomList()
	{
		waitingRoom = false;
	}

	/**
	 * Starts another StartupThread, as onCreate does.
	 */
	void connectToServer()
	{
		new StartupThread(this).start();
	}

	/** Arms the coin claim of a new purchase; the 854 reply disarms it. */
	void checkRoomState()
	{
		canAct = true;
	}

	/**
	 * Replaces matchClient without closing the old one and passes the same user details as the
	 * login reply; player and a non-empty userPwd are required.
	 */
	void createMatchClient()
	{
		matchClient = new MatchHall(this, this);
		matchClient.setUserInfo(userName, player.name, userPwd.substring(1), imei);
	}

	/**
	 * Only sets exitAll, so the next releaseResources ends the process; nothing is closed here.
	 */
	void releaseSocket()
	{
		exitAll = true;
	}

	/**
	 * Unlike dismissProgress, this drops the reference without cancelling or dismissing the
	 * dialog.
	 */
	void releaseProgressDialog()
	{
		progressDialog = null;
	}

	/** The match desk's sound codes, played as the room game's. */
	@Override
	public final void onCommand(short cmd)
	{
		playGameSound(cmd);
	}

	/**
	 * Goes straight to setPaused, so the music flag rule applies.
	 */
	@Override
	public final void onVisible(boolean paused)
	{
		setPaused(paused);
	}

	/** Match hall events the hall has nothing to do for. */
	@Override
	public final void onFinish()
	{
	}

	@Override
	public final void onGameReady()
	{
	}

	@Override
	public final void onMatchSelected()
	{
	}

	@Override
	public final void refreshPopup()
	{
	}
}
