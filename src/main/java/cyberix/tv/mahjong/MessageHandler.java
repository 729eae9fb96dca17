/*
 * Android Handler that switches on msg.what and acts on the shared PhoneMajiongActivity: dialogs,
 * toasts, grid visibility, content-view swaps and outgoing packets sent through
 * activity.sendBytes. Many cases read msg.arg1, msg.arg2 or msg.obj, and msg.obj is cast to String
 * or GameMessage, so a sender must pack the fields the case expects. ConfirmClickListener posts
 * codes 424 and 2 through PhoneMajiongActivity.uiHandler.
 */
package cyberix.tv.mahjong;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.handler.PacketBuilder;
import com.cyberix.layout.GameMessage;
import com.umeng.analytics.MobclickAgent;

import hall.HallView;

final class MessageHandler extends Handler {
	final PhoneMajiongActivity activity;

	MessageHandler(PhoneMajiongActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Any exception in a case, such as a wrong msg.obj type or a null activity field, is only
		// logged, so one bad message leaves the handler usable for the next.
		try {
			Logger.log("control_-->msg.what=" + msg.what + " msg.arg1="
					+ msg.arg1);
			switch (msg.what) {

			case 417:
				// arg1 0 or 1 builds the tip from the player name, the room name and msg.obj,
				// shows a PrizeDialog and sends a quick-chat packet. arg1 2 shows a dialog that
				// cannot be cancelled, whose confirm button runs ConfirmClickListener. Any other
				// arg1 does nothing.
				if (msg.arg1 == 0 || msg.arg1 == 1) {
					String tip1 = "亲爱的" + activity.player.name + "您在["
							+ activity.matchClient.getRoomName() + "]中获得了第"
							+ ((String) msg.obj);
					PrizeDialog dia = new PrizeDialog(activity, activity, tip1);
					dia.show();
					byte[] b = PacketBuilder
							.buildQuickChat(activity.player.total);
					activity.sendBytes(b);
				} else if (msg.arg1 == 2) {
					new AlertDialog.Builder(activity).setTitle("系统提示")
							.setMessage((String) msg.obj).setPositiveButton(
									"确认", new ConfirmClickListener(this))
									.setCancelable(false).show();
				}
				break;

			case 309:
				PhoneMajiongActivity.showRoomNotice(activity, (GameMessage) msg.obj);
				break;

			case 424:
				HallView.getInstance().requestRefresh();
				break;

			case 400: {
				String msgstr = activity.player.name + "说道：" + msg.obj;
				int msgcode = msg.arg1;
				Logger.log("发送聊天消息 :消息为" + msgstr + " chatindex=" + msgcode);
				byte[] pk = PacketBuilder
						.buildChatText(activity.statusCode, msgstr, msgcode);
				activity.sendBytes(pk);
			}
				break;

			// showRoomList runs first, then roomList.count is checked. A count above zero wires
			// the adapter and click listener into childGridView only when that grid exists. A
			// count of zero shows a toast, and a negative count does nothing.
			case 130:
				activity.showRoomList();
				Logger.log("roomInfo = " + activity.roomList.count);
				if (activity.roomList.count > 0 && activity.childGridView != null) {
					activity.roomAdapter.notifyDataSetChanged();
					activity.childGridView.setAdapter(activity.roomAdapter);
					activity.childGridView
							.setOnItemClickListener(new RoomItemClickListener(
									activity));
					// While waitingRoom is set, the child room grid replaces the parent grid,
					// backType becomes 2, and another room list request is sent.
					if (activity.waitingRoom) {
						activity.parentGridView.setVisibility(View.GONE);
						activity.childGridView.setVisibility(View.VISIBLE);
						activity.childGridView.requestFocus();
						activity.backType = 2;
						activity.requestRoomList();
					}
				} else if (activity.roomList.count == 0) {
					MessageToast.makeText(activity, "没有获取到房间信息,请稍后再试",
							Toast.LENGTH_SHORT).show();
				}

				break;
			// The table request goes out before releaseSocket, so it can still reach the server.
			// LoginActivity is finished only when currentActivity is set, but releaseResources
			// always runs.
			case 201:
				if (activity.player != null) {
					byte b[] = PacketBuilder
							.buildTableRequest(activity.player.count);
					activity.sendBytes(b);
				}

				MobclickAgent.onEvent(activity, "loginout");

				Logger.log("退出整个程序!");

				if (LoginActivity.currentActivity != null) {
					activity.releaseSocket();
					LoginActivity.currentActivity
							.finish();
				}

				Logger.log("退出整个程序222!");
				activity.releaseResources();

				break;
			// Toggles the settings popup: shown centred on settingView when hidden, dismissed when
			// showing.
			case 203:
				if (activity.settingPopup != null) {
					if (!activity.settingPopup.isShowing()) {
						activity.settingPopup.showAtLocation(
								activity.settingView, Gravity.CENTER, 0, 0);
					} else {
						activity.settingPopup.dismiss();
					}
				}
				break;
			case 180: {
				// Only clientState 60 shows the tip for this code, otherwise it does nothing.
				if (60 == activity.clientState) {
					PhoneMajiongActivity.showCoinShortDialog(activity);
				}
			}
				break;

			case 150: {
				// arg1 1 picks the toast or the system tip by clientState 60. arg1 2 shows the
				// coin tip. The money text is refreshed from player.coins for every arg1.
				if (1 == msg.arg1) {
					if (60 == activity.clientState) {
						MessageToast.makeText(activity,
								"系统已经帮您成功领取低保,请返回大厅重新入座!",
								Toast.LENGTH_LONG).show();

					} else {
						PhoneMajiongActivity.showSystemTip(activity, "领取低保成功!");
					}
				} else if (2 == msg.arg1) {
					PhoneMajiongActivity.showSystemTip(activity, "领取金币成功!");
				}

				activity.moneyText
						.setText(Long.toString(activity.player.coins));
			}

				break;

			case 160:
				// Each case that closes the progress dialog uses the same order: cancel, dismiss,
				// then releaseProgressDialog.
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}
				NetworkUtils.showToast(activity, "功能暂未开放",
						Toast.LENGTH_LONG, true);
				break;

			case 1:
				Logger.log("msg.what=1-->11");
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}
				Logger.log("msg.what=1-->22");
				// The GameView is created once and reused by later code-1 messages until something
				// sets it back to null.
				if (activity.gameView == null) {
					activity.gameView = new GameView(activity);
					activity.gameView.setListener(activity);
				}
				Logger.log("msg.what=1-->33");
				activity.setContentView(activity.gameView);
				Logger.log("msg.what=1-->44");
				break;

			// Closes the game view, returns to the hall and refreshes player info. The match
			// client then goes to clientState 10, and its game, if any, is marked as no longer
			// running.
			case 2:
				activity.closeGameView();
				PhoneMajiongActivity.showHall(activity);
				activity.refreshPlayerInfo();
				activity.resetMatchState();
				if (activity.matchClient != null) {
					activity.matchClient.clientState = 10;
					if (activity.matchClient.gameView != null) {
						activity.matchClient.gameView.game.deskInfo.matchRunning = false;
					}
				}
				break;

			case 200:
				// Only arg1 1 applies the new name from msg.obj to the label and the player, then
				// starts the server connection.
				if (1 == msg.arg1) {
					activity.accountText.setText(((String) msg.obj));

					activity.player.name = ((String) msg.obj);
					activity.connectToServer();
				}

				break;

			case 412: {
				if (activity.matchGridView != null) {
					activity.matchGridView.setAdapter(HallView
							.getInstance().adapter);
					activity.matchGridView
							.setOnItemClickListener(new MatchGridClickListener(
									activity));
				}
			}
				break;

			case 122: {
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}

				Logger.log("case 122 msg.obj: " + msg.obj + " msg.arg2: "
						+ msg.arg2);
				String tip1 = (String) msg.obj;
				Logger.log("case 122 tip1: " + tip1 + " msg.arg2: "
						+ msg.arg2);
				// No reconnect dialog is shown while the match client exists, has clientState 20
				// and a connected socket.
				if (activity.matchClient != null && activity.matchClient.connection != null
						&& activity.matchClient.clientState == 20
						&& activity.matchClient.connection.isSocketConnected()) {
					Logger.log("createDialogReconnect222");
					Logger.log("createDialogReconnect333");
					break;
				}

				Logger.log("case 122  (byte)msg.arg2: " + (byte) msg.arg2);
				// arg2 is cut to its low byte here, so for example 300 arrives as 44.
				activity.showReconnectDialog(tip1, (byte) msg.arg2);
				break;
			}
			case 123: {
				String progressContent = (String) msg.obj;
				activity.showProgress(progressContent);
				break;
			}

			case 140: {
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}
				String toast = (String) msg.obj;
				MessageToast.makeText(activity, toast, Toast.LENGTH_LONG)
						.show();
				break;
			}

			case 1000: {
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}
				PhoneMajiongActivity
						.showSystemTip(activity, "领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!");
			}
				break;
			case 205:
				// 签到失败
				NetworkUtils.showToast(activity, "获取签到失败",
						Toast.LENGTH_LONG, true);
				break;

			case 206:
				activity.showProgress("正在领取,请稍候...");
				break;

			case 207:
				// 正在领取签到信息
				NetworkUtils.showToast(activity, "正在获取签到信息,请稍候...",
						Toast.LENGTH_LONG, true);
				break;

			case 220: {
				if (activity.progressDialog != null) {
					activity.progressDialog.cancel();
					activity.progressDialog.dismiss();
					activity.releaseProgressDialog();
				}
				// The tip shows coinAmount before the balance is raised by it. For example, 1000
				// coins and a coinAmount of 500 leave 1500 shown.
				PhoneMajiongActivity.showSystemTip(activity, "您购买的" + activity.coinAmount
						+ "金币已经成功到账");
				activity.player.coins += activity.coinAmount;
				activity.moneyText
						.setText(Long.toString(activity.player.coins));
			}
				break;

			case 410: {
				// backType follows the grid made visible: 3 here with the match grid, 1 in case
				// 411 with the parent grid, 2 in case 130 with the child grid.
				activity.backType = 3;
				if (activity.matchClient != null
						&& HallView.getInstance().adapter != null) {
					activity.matchGridView.setAdapter(HallView
							.getInstance().adapter);
				}
				activity.matchGridView.setVisibility(View.VISIBLE);
				activity.parentGridView.setVisibility(View.INVISIBLE);
				// The logo image changes with the grid, and case 411 restores the other logo.
				activity.gameLogo.setImageResource(R.drawable.hall_logo_jj);
			}
				break;

			case 411: {
				if (activity.matchGridView != null) {
					activity.matchGridView.setVisibility(View.INVISIBLE);
					activity.parentGridView.setVisibility(View.VISIBLE);
					activity.gameLogo.setImageResource(R.drawable.hall_logo_ncmj);
					activity.backType = 1;
				}
			}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			Logger.log("Exception in initHandler err:" + e.toString());
		}
	}
}
