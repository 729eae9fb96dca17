/*
 * Routes D-pad and enter keys to one of three modes (menu, in game, game over) and tracks which
 * on-screen element holds keyboard focus. In game, focus moves between a hand tile of seat 0
 * (mjIndex), a chi bubble (eatIndex), a gang panel item (gangIndex) and an operation button
 * (buttonIndex), with -1 meaning no focus. Up and down move focus between the hand and the open
 * selection panel, left and right move within it, and enter commits the choice through
 * actionHandler, which must be assigned before keys arrive. The enter*State methods pick the mode,
 * the other public methods reposition focus around discards and resets, and the draw methods paint
 * focus frames.
 */
package com.fendatia.keys;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.layout.SpecialSprite;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.layout.Sprite;
import com.cyberix.model.PacketHeader;
import com.cyberix.toast.TileSprite;

import cyberix.tv.mahjong.MahjongTable;
import cyberix.tv.mahjong.R;

public final class KeyController {

	/* 关联的控制指针 */
	public ScoreListener actionHandler;
	/**
	 * Supplies player0MjInhandTop; a hand tile rests at that value + 6 and is raised by
	 * GameConfig.defaultLimit while focused.
	 */
	public ScreenLayout selector;
	/**
	 * Shared game state: the seat 0 hand, the chi, gang and button panels and their mode flags,
	 * timeoutCount, and the selected* fields written here as key results.
	 */
	public MahjongTable table;
	public Context context;

	/* 图像控制成员变量 */
	private Sprite gameFrame;
	/**
	 * Draws every button focus frame; mjFrame is drawn only through drawAt.
	 */
	private Sprite optFrame;
	private Sprite mjFrame;

	/**
	 * Set from outside; drawResultFocus reads selected on both without a null check, so both must
	 * be assigned before it is called.
	 */
	public TileSprite continueButton;
	public TileSprite returnButton;

	/* 控制变量 */
	public boolean ready = false;
	/**
	 * At most one of these is true after any enter*State call; closeRecord clears all three, and
	 * then handleKey ignores every key.
	 */
	private boolean menuActive = false;
	private boolean gameActive = false;
	private boolean gameOverActive = false;

	/**
	 * The focus indices are bytes with -1 for no focus, and they index table.buttons, listA,
	 * chiBubbles and gangPanel.items respectively.
	 */
	private byte buttonIndex = -1;
	private byte mjIndex = -1;
	private byte eatIndex = -1;
	public byte heldCode;
	private byte gangIndex = -1;

	/* 构造函数 */
	public KeyController(Context context, ScreenLayout selector, MahjongTable table) {

		// The three frame sprites below are built once per controller at position 0,0; the null
		// checks always pass in a new object because the fields start out null.
		this.context = context;
		this.selector = selector;
		this.table = table;

		// game key
		if (gameFrame == null) {
			gameFrame = new Sprite((short) 0, (short) 0, R.drawable.gamekuang);
		}

		// opt key
		if (optFrame == null) {
			optFrame = new Sprite((short) 0, (short) 0, R.drawable.opt_kuang);
		}
		// mj kuang
		if (mjFrame == null) {
			mjFrame = new Sprite((short) 0, (short) 0, R.drawable.mj_kuang);
		}

	}

	public final void enterMenuState() {
		// Switching modes changes only which branch handleKey takes; focus indices from a previous
		// mode are kept.
		this.menuActive = true;
		this.gameActive = false;
		this.gameOverActive = false;
	}

	/**
	 * 初始化时设置麻将焦点
	 */
	public final void setMjFocus(byte focus) {
		// focus must be a valid listA index, or get throws before mjIndex is updated.
		Logger.log("setMjState: " + focus);
		// A tile that a reset already focused (the draw after 继续) loses its focus first.
		if (mjIndex != -1) {
			table.playerSeats[0].listA.get(mjIndex).flag = false;
			table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
		}
		table.playerSeats[0].listA.get(focus).flag = true;
		// A focused hand tile is raised by GameConfig.defaultLimit above the resting row at
		// player0MjInhandTop + 6; every unfocus must restore the +6 row or the tile stays lifted.
		table.playerSeats[0].listA.get(focus).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);

		mjIndex = focus;

		Logger.log("第一次初始化麻将焦点： " + mjIndex);
	}

	public final void handleKey(int keyCode) {

		// Any exception raised while handling a key, such as an index outside a list, is logged
		// here and the key is dropped without changing the mode.
		try {
			Logger.log("onkeydown 游戏状态，nogame：" + menuActive + " gameing: " + gameActive + " gameover: " + gameOverActive);

			// 游戏还没有开始,处于menu状态
			if (menuActive) {
				
				Logger.log("第一次进入游戏： " + keyCode);
				
				// In the menu, left selects the begin button and right the back button; enter
				// passes the selected button's kind to setState and does nothing if neither is
				// selected.
				switch (keyCode) {
				// 左键
				case KeyEvent.KEYCODE_DPAD_LEFT: {
					if (!table.beginButton.selected) {
						table.beginButton.selected = true;
						table.backButton.selected = false;
					}
				}
					break;
				// 右键
				case KeyEvent.KEYCODE_DPAD_RIGHT:

					if (!table.backButton.selected) {
						table.beginButton.selected = false;
						table.backButton.selected = true;
					}

					break;
				// 确认
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:

					if (table.beginButton.selected) {
						actionHandler.setState(table.beginButton.getKind());
					} else if (table.backButton.selected) {
						actionHandler.setState(table.backButton.getKind());
					}

					break;
				default:
					break;
				}
			}
			// 游戏中
			else if (gameActive) {
				
				Logger.log("游戏中： " + keyCode);

				switch (keyCode) {
				// 上键
				case KeyEvent.KEYCODE_DPAD_UP:
					try {
						// 托管状态
						if (table.timeoutCount > 1) {
							Logger.log("dealKeyUp取消托管");
							table.timeoutCount = 0;
						}
						// 吃碰相关操作
						else if (table.chiSelecting) {

							Logger.log("吃上移: " + eatIndex);
							
							// 清掉手牌焦点
							if (mjIndex >= 0 && mjIndex <=13) {
								Logger.log("setOnWhitchEat清掉手牌焦点： " + mjIndex);
								
								table.playerSeats[0].listA.get(mjIndex).flag = false;
								table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
								mjIndex = -1;
							}
							
							// 焦点给第一个吃牌
							if (eatIndex >= 0) {
								table.chiBubbles.get(eatIndex).focused = false;
								eatIndex = -1;
							}
							focusEatTile();
						}
						// 杠相关操作
						else if (table.gangSelecting) {
							
							Logger.log("杠上移: " + gangIndex);
							
							focusFirstGang();
							
								
						}
						// 操作相关
						else if (table.optionsShown) {
							
							Logger.log("操作码上移: ");
							
							focusOperationButton();
						}
					} catch (Exception e) {
						Logger.log("err in dealKeyUp: " + e.toString());
					}
					break;
				// 下键
				case KeyEvent.KEYCODE_DPAD_DOWN:
					try {
						// 托管状态
						if (table.timeoutCount > 1) {
							Logger.log("dealKeyDown取消托管");
							table.timeoutCount = 0;
						}
						// 吃碰相关操作
						else if (table.chiSelecting) {

							Logger.log("吃下移: " + eatIndex);
							
							// Down acts only while a bubble has focus and sends focus to the last
							// hand tile; with 14 tiles, mjIndex becomes 13 and that tile is
							// raised.
							if (eatIndex >= 0) {
								
								Logger.log("吃的选择下移setmjIndex： " + eatIndex);
								
								table.chiBubbles.get(eatIndex).focused = false;
								
								eatIndex = -1;
								
								mjIndex = (byte) (table.playerSeats[0].listACount -1);
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).flag = true;
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
								
							}
	
						}
						// 杠相关操作
						else if (table.gangSelecting) {
							
							Logger.log("杠下移： " + gangIndex);
							
							if (gangIndex >= 0) {
								
								table.gangPanel.items.get(gangIndex).selected = false;
								
								gangIndex = -1;
								
								mjIndex = (byte) (table.playerSeats[0].listACount - 1);
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).flag = true;
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
							}
							

						}
						// 操作相关
						else if (table.optionsShown) {
							
							// The button must also be marked selected, so down does nothing if a
							// button's flag was cleared elsewhere while buttonIndex still held a
							// value.
							if (buttonIndex >= 0 && table.buttons.get(buttonIndex).selected) {
								
								Logger.log("操作码下移： ");
								
								Logger.log("操作码下移：" + buttonIndex);
								
								table.buttons.get(buttonIndex).selected = false;
								
								buttonIndex = -1;
								
								mjIndex = (byte) (table.playerSeats[0].listACount - 1);
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).flag = true;
								
								table.playerSeats[0].listA.get(table.playerSeats[0].listACount - 1).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
							}

						}
					} catch (Exception e) {
						Logger.log("err in dealKeyDown: " + e.toString());
					}
					break;
				// 左键
				case KeyEvent.KEYCODE_DPAD_LEFT:

						dealKeyLeft();

					break;
				// 右键
				case KeyEvent.KEYCODE_DPAD_RIGHT:

						dealKeyRight();

					break;
				// 确认按钮
				case KeyEvent.KEYCODE_DPAD_CENTER: // 小键盘回车 
				case KeyEvent.KEYCODE_ENTER: // 回车键
					
					try {
						Logger.log("ok键处理1");
						
						// 托管状态
						if (table.timeoutCount > 1) {
							Logger.log("center键取消托管");
							table.timeoutCount = 0;
						}
						// 吃碰相关操作
						else {
							
							Logger.log("ok键处理2");

							// Enter commits in priority order: chi bubble, gang item, option
							// button, then hand tile. Each path writes the choice into the table
							// before calling the listener, so the listener reads the value this
							// method just set.
							if (table.chiSelecting && eatIndex >= 0) {
								
								Logger.log("center键吃牌选中");
								
								table.selectedChi = eatIndex;
								
								actionHandler.hide();
								
							}
							// 杠相关操作
							else {  
								
								Logger.log("ok键处理3");

								if (table.gangSelecting && gangIndex >= 0) {
									
									Logger.log("center键杠牌选中");
									
									table.selectedGang = gangIndex;

									actionHandler.reset();
								}
								// 操作相关
								else {  
									
									Logger.log("ok键处理4");

									// buttonIndex is capped at 4 here and in dealKeyRight, so
									// buttons past index 4 never commit through this path.
									if (table.optionsShown && buttonIndex >= 0 && buttonIndex <= 4 && table.buttons.get(buttonIndex).selected) {
										
										
										Logger.log("dealKeyCenter -- >buttonindex: " + buttonIndex);
										
										actionHandler.setState(table.buttons.get(buttonIndex).getKind());

										Logger.log("操作码Ok处理： " + buttonIndex);

										if (buttonIndex != -1) {
											
											// The button focus is dropped after setState runs, so
											// afterwards neither down nor left/right finds a
											// selected button until focus is set again.
											table.buttons.get(buttonIndex).selected = false;
											
											buttonIndex = -1;
										}
									}
									// 麻将相关
									else {
										
										Logger.log("ok键处理5：" + mjIndex);
										
										// 麻将牌
										if (mjIndex >= 0 && mjIndex < 14) {
											
											Logger.log("dealkeycenter: mjindex: " + mjIndex);
											
											table.selectedTile = mjIndex;
											
											Logger.log("dealKeyCenter: deskInfo.last_touchmj_index" + table.selectedTile);
											
											actionHandler.show();
											
										}
									}
								}
							}
						}
					} catch (Exception e) {
						Logger.log("err in dealkeycenter: " + e.toString());
					}
					break;
				default: // 以上均不是
					break;
				}
			}
			// 本轮游戏结束
			else if (this.gameOverActive) {
				
				Logger.log("游戏结束：" + keyCode);
				
				switch (keyCode) {
				// 左键
				case KeyEvent.KEYCODE_DPAD_LEFT:
					try {
						if (continueButton != null && !continueButton.selected) {
							continueButton.selected = true;
							returnButton.selected = false;
						}
					} catch (Exception e) {
						Logger.log("err in dealGameOver: " + e.toString());
					}
					break;
				// 右键
				case KeyEvent.KEYCODE_DPAD_RIGHT:
				
					try {
						if (returnButton != null && !returnButton.selected) {
							returnButton.selected = true;
							continueButton.selected = false;
						}
					} catch (Exception e) {
						Logger.log("err in dealGameOver: " + e.toString());
					}
					break;
				// 确认
				case KeyEvent.KEYCODE_DPAD_CENTER:
				case KeyEvent.KEYCODE_ENTER:
					
					try {
						
						// Continue is checked first, so if both were marked selected, enter would
						// act as continue.
						if (continueButton != null && continueButton.selected) {
							
							Logger.log("游戏结束继续按钮响应事件：" + continueButton.getKind());
							
							actionHandler.setState(continueButton.getKind());
						} else if (returnButton != null && returnButton.selected) {
							
							Logger.log("游戏结束返回按钮响应事件：" + returnButton.getKind());
							
							actionHandler.setState(returnButton.getKind());
						}
					} catch (Exception e) {
						Logger.log("err in dealGameOver: " + e.toString());
					}
					break;
				default: // 以上均不是
					break;
				}
			}
		} catch (Exception e) {
			Logger.log("err in OnKey.handleKey()： " + e.toString());
		}

	}

	/**
	 * Clears every selection mark on the gang, chi and button panels and resets their indices,
	 * then gives focus to the last hand tile if none has it; listACount must be at least 1 in that
	 * case, or get(-1) throws.
	 */
	public final void resetFocus() {

		// 清除杠的焦点
		for (byte i = 0; i < table.gangPanel.items.size(); i++) {
			if (table.gangPanel.items.get(i).selected) {
				table.gangPanel.items.get(i).selected = false;
			}
		}

		// 清除吃的焦点
		for (byte i = 0; i < table.chiBubbles.size(); i++) {
			if (table.chiBubbles.get(i).focused) {
				table.chiBubbles.get(i).focused = false;
			}
		}

		// 清除操作码的焦点
		for (byte i = 0; i < table.buttons.size(); i++) {
			if (table.buttons.get(i).selected) {
				table.buttons.get(i).selected = false;
			}
		}

		gangIndex = -1;
		eatIndex = -1;
		buttonIndex = -1;

		Logger.log("倒扑指令之后清掉吃杠选择：" + mjIndex);

		if (mjIndex == -1) {
			
			mjIndex = (byte) (table.playerSeats[0].listACount - 1);
			
			Logger.log("倒扑之后手牌数目：" + table.playerSeats[0].listACount);
			
			Logger.log("倒扑指令之后，重新对mjindex赋值为：" + mjIndex);
			
			table.playerSeats[0].listA.get(mjIndex).flag = true;
			
			table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
			
		}

	}
	
	/// <summary>
	/// 清掉麻将焦点
	/// </summary>
	public final void resetHandFocus() {
		
		// Clears the flag on the first 14 listA entries, so listA must hold at least 14 entries or
		// the loop throws partway through.
		Logger.log("15号指令清掉麻将索引： " + mjIndex);
		
		for (byte i = 0; i < 14; i++) {
			table.playerSeats[0].listA.get(i).flag = false;
		}

		mjIndex = -1;
	}

	/// <summary>
	/// 出牌之后，焦点在最后一张手牌上时清掉其焦点
	/// </summary>
	public final void beforeOwnDiscard() {

		// Only handles focus on the last tile: its flag is cleared and mjIndex keeps that same
		// index, which afterOwnDiscard then checks against the new hand size.
		Logger.log("出牌之后麻将的索引： " + mjIndex);

		Logger.log("出牌之后手牌的数目： " + table.playerSeats[0].listACount);

		if (mjIndex == table.playerSeats[0].listACount - 1) {
			
			table.playerSeats[0].listA.get(mjIndex).flag = false;
			
			mjIndex = (byte) (table.playerSeats[0].listACount - 1);
			
		}
		
	}
	
	
	/// <summary>
	/// 索引越界或没有焦点时，焦点给最后一张手牌
	/// </summary>
	public final void afterOwnDiscard() {
		
		// If the hand shrank by one, the old last index now equals listACount; for example, 14
		// tiles focused at 13 become 13 tiles, so mjIndex moves to 12.
		Logger.log("出牌之后麻将的索引： " + mjIndex);

		Logger.log("出牌之后手牌的数目： " + table.playerSeats[0].listACount);
		
		// Any other in-range mjIndex is kept as it is; the flag and raise below apply in every
		// case, so listACount must be at least 1 when focus was -1.
		if (mjIndex == table.playerSeats[0].listACount) {
			
			mjIndex = (byte) (table.playerSeats[0].listACount - 1); 
			
			
		}else if (mjIndex == -1) {
			
			mjIndex = (byte) (table.playerSeats[0].listACount - 1);
			
		}
		
		table.playerSeats[0].listA.get(mjIndex).flag = true;
		
		table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);

	}
	

	/// <summary>
	/// 获取麻将焦点
	/// </summary>
	public final int getMjIndex() 
    { 
        // The byte is widened to int, so callers see -1 when no hand tile has focus.
        Logger.log("getMjIndex() mjindex: " + mjIndex);
         
        return mjIndex; 
    }

	/// <summary>
	/// 获取操作码焦点
	/// </summary>
	public final int getButtonIndex()
	{

		Logger.log("getButtonIndex() buttonindex: " + buttonIndex);

		return buttonIndex;
	}

	/**
	 * 清掉手牌焦点，焦点移到胡操作码上
	 */
	public final void focusHuButton() {
		
		// Hand focus is lowered back to the resting row before any button is marked, so the hand
		// and the buttons are not highlighted together.
		if (mjIndex >= 0  && mjIndex <=13) {
			
			Logger.log("setOnHuOpt()6号指令清掉手牌焦点： " + mjIndex);
			
			table.playerSeats[0].listA.get(mjIndex).flag = false;
			
			table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
			
			mjIndex = -1;
		}

		Logger.log("setOnHuOpt() buttonindex: " + buttonIndex);

		// Focus goes to the fixed slot 3 without checking visibility or getState, and only if no
		// button already has focus; table.buttons must hold at least 4 entries.
		if (buttonIndex == -1) {
			
			buttonIndex = 3;
			
			table.buttons.get(buttonIndex).selected = true;
		}
	}
	
	/// <summary>
	/// 清掉手牌焦点，焦点移到第一个可用的操作码上
	/// </summary>
	public final void focusOperationButton() {

		
		if (mjIndex >= 0 && mjIndex <= 13) {
			
			Logger.log("6号指令清掉手牌焦点： " + mjIndex);
			
			table.playerSeats[0].listA.get(mjIndex).flag = false;
			
			table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
			
			mjIndex = -1;
		}

		// Finds the first button that is visible and has getState() == 0. For example, with
		// [hidden, state 1, state 0] it picks index 2. If buttonIndex is already set, the loop
		// breaks at once and keeps that focus; if nothing qualifies, focus stays at -1 while hand
		// focus has already been cleared.
		for (byte i = 0; i < table.buttons.size(); i++) {
			
			Logger.log("case 6： setOnOpt的buttonindex必须是一个-1的值，否则必错： " + buttonIndex);
			
			if (buttonIndex == -1) {
				
				if (table.buttons.get(i).isVisible()) {
					if (table.buttons.get(i).getState() == 0) {
						Logger.log("6号指令setOnOpt从手牌移到操作码上：" + i);

						buttonIndex = i;

						table.buttons.get(i).selected = true;

						break;
					}

				}
			} else {
				break;
			}
		}

	}

	/**
	 * 设置杠的焦点索引
	 */
	public final void focusGangByCount(byte ret) {

		Logger.log("setWhitchGang --> buttonindex1: " + buttonIndex + " 杠的数目ret: " + ret);
		
		//只有一个杠，直接显示默认的杠
		if (1 == ret) {
			
			gangIndex = 0;
			
			table.gangPanel.items.get(0).selected = true;
		}
		//多个杠时，第一个拿不到焦点，焦点给后面第一个可选的杠
		else {
			
			for (byte i = 0; i < table.gangPanel.items.size(); i++) {
				
				if (table.gangPanel.items.get(i).visible) {
					if (i != 0) {
						gangIndex = i;
						table.gangPanel.items.get(i).selected = true;
						
						Logger.log("setWhitchGang --> buttonindex2: " + buttonIndex);
						return;
					} else {
						Logger.log("多个杠牌不让聚焦到赖子上面上");
					}
					
				}
			}
		}
		
	}

	/// <summary>
	/// 设置吃的相关选项的索引值
	/// </summary>
	public final void focusEatTile() {

		Logger.log("setWhitchEat --> buttonindex: " + buttonIndex);

		// Picks the leftmost visible bubble but does not clear an earlier bubble's focus; the
		// up-key path clears it before calling this method.
		for (byte i = 0; i < table.chiBubbles.size(); i++) {
			if (table.chiBubbles.get(i).visible) {
				eatIndex = i;
				table.chiBubbles.get(eatIndex).focused = true;
				
				Logger.log("setWhitchEat设置那种吃的焦点： " + eatIndex);
				break;
			}
		}
	}

	private void dealKeyLeft() {
		try {
			//托管
			if (table.timeoutCount > 1) {
				Logger.log("dealKeyLeft取消托管");
				table.timeoutCount = 0;
			} else {
				// 吃牌模式，左移吃的焦点
				if (table.chiSelecting && eatIndex > 0) {

					Logger.log("dealKeyLeft --> eatindex1: " + eatIndex);

					byte newIndex = (byte)(eatIndex - 1);

					if ((newIndex >= 0) && table.chiBubbles.get(newIndex).visible) {
						table.chiBubbles.get(eatIndex).focused = false;
						eatIndex = newIndex;
						table.chiBubbles.get(eatIndex).focused = true;

						Logger.log("dealKeyLeft -- >eatindex2 : " + eatIndex);
						return;
					}
					
				}
				// 杠牌模式，左移杠的焦点
				if (table.gangSelecting && gangIndex > 0) {
					
					Logger.log("dealKeyLeft -- >gangindex1 : " + gangIndex);
					
					// Scans left past hidden slots; the method returns even when none is found, so
					// focus stays on the current slot.
					byte newIndex = (byte)(gangIndex - 1);
					
					for (byte i = newIndex; i >= 0; i--) {
						if (table.gangPanel.items.get(i).visible) {
							table.gangPanel.items.get(gangIndex).selected = false;
							gangIndex = (byte)i;
							table.gangPanel.items.get(gangIndex).selected = true;
							
							Logger.log("dealKeyLeft -- >gangindex2 : " + gangIndex);
							
							break;
						}
					}
					return;
				}
				// 操作模式，左移操作码的焦点
				if (table.optionsShown && buttonIndex > 0) {
					if (table.buttons.get(buttonIndex).selected) {
						
						Logger.log("dealKeyLeft --> buttonindex1 :  " + buttonIndex);
						
						// Skips buttons that are hidden or whose getState is not 0; if none
						// qualifies to the left, focus stays and the hand checks are skipped.
						for (byte i = (byte)(buttonIndex - 1); i >= 0; i--) {
							if (table.buttons.get(i).isVisible()) {
								
								if (table.buttons.get(i).getState() == 0) {
									table.buttons.get(buttonIndex).selected = false;
									buttonIndex = i;
									table.buttons.get(buttonIndex).selected = true;
									
									Logger.log("dealKeyLeft --> buttonindex2 :  " + buttonIndex);

									break;
								}
							}
						}
						return;
					}
				}
				// 麻将模式，左移手牌的焦点

				Logger.log("dealMjLeft： mjindex： " + mjIndex);

				PacketHeader tempMj = null;

				// Every tile's y and flag are rewritten on each move, so only the new focus stays
				// raised even if earlier state was inconsistent; with mjIndex at -1, left does
				// nothing.
				if (mjIndex > 0) {
					mjIndex--;
					for (byte i = 0; i < table.playerSeats[0].listACount; i++) {
						tempMj = table.playerSeats[0].listA.get(i);

						if (mjIndex == i) {
							tempMj.y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
							table.selectedTile = i;
							tempMj.flag = true;

							Logger.log("dealMjLeft mjindex = " + mjIndex);

						} else {
							tempMj.y = (short) (selector.player0MjInhandTop + 6);
							tempMj.flag = false;
						}
					}

				} else if (mjIndex == 0) {
					// 已经移动到了第一个麻将上了，继续点击的话，就移动到最后一个麻将上
					if (mjIndex == 0) {
						
						Logger.log("焦点在第一张牌上，继续点击左键");
						
						table.playerSeats[0].listA.get(mjIndex).flag = false;
						table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);

						// Wraps around: with 14 tiles, left from index 0 moves focus to index 13.
						mjIndex = (byte)(table.playerSeats[0].listACount - 1);
						
						// 抬起拿到焦点的麻将
						table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
						
						
						table.selectedTile = mjIndex;

						table.playerSeats[0].listA.get(mjIndex).flag = true;

						Logger.log("dealMjLeft mjindex = " + mjIndex);
					}
				}

			}
		} catch (Exception error) {
			Logger.log("err in dealKeyLeft: " + error.toString());
		}
	}

	private void dealKeyRight() {
		try {
			
			// 托管
			if (table.timeoutCount > 1) {
				Logger.log("dealkeyup取消托管");
				table.timeoutCount = 0;
			} else {
				// 吃牌模式，右移吃的焦点
				if (table.chiSelecting && eatIndex >= 0 && eatIndex < 3) {
					
					Logger.log("dealKeyRight --> eatindex1: " + eatIndex);
					
					byte newIndex = (byte)(eatIndex + 1);

					if (newIndex < table.chiBubbles.size() && table.chiBubbles.get(newIndex).visible) {
						
						table.chiBubbles.get(eatIndex).focused = false;
						eatIndex = newIndex;
						table.chiBubbles.get(eatIndex).focused = true;

						Logger.log("dealKeyRight -- >eatindex2 : " + eatIndex);
					}
					return;
					
				}
				// 杠牌模式，右移杠的焦点
				if (table.gangSelecting && gangIndex >= 0 && gangIndex < 7) {
					
					Logger.log("dealKeyRight -- >gangindex1 : " + gangIndex);
					
					byte newIndex = (byte)(gangIndex + 1);
					
					// Scans right past hidden slots up to the end of the list; if none is visible,
					// focus stays.
					for (byte i = newIndex; i < table.gangPanel.items.size(); i++) {
						
						if (table.gangPanel.items.get(i).visible) {
							table.gangPanel.items.get(gangIndex).selected = false;
							gangIndex = (byte)i;
							table.gangPanel.items.get(gangIndex).selected = true;
							
							Logger.log("dealKeyRight -- >gangindex2 : " + gangIndex);
							
							break;
						}
					}
					return;
				}
				// 操作模式，右移操作码的焦点
				if (table.optionsShown && buttonIndex >= 0 && buttonIndex <= 4) {
					if (table.buttons.get(buttonIndex).selected) {
						
						Logger.log("dealKeyRight -- >buttonindex1 : " + buttonIndex);
						
						// Looks for the next button that is visible and has getState() == 0; a
						// selected flag on the current button is required to enter this loop at
						// all.
						for (byte i = (byte)(buttonIndex + 1); i < table.buttons.size(); i++) {
							
							// 只对操作码寻找下面的焦点
							if (table.buttons.get(i).isVisible()){
								
								if (table.buttons.get(i).getState() == 0) {
									table.buttons.get(buttonIndex).selected = false;
									buttonIndex = i;
									table.buttons.get(buttonIndex).selected = true;
									
									Logger.log("dealKeyRight -- >buttonindex2 : " + buttonIndex);
									break;
								}
							}
							
						}
						return;
					}
				}
				// 麻将模式，右移手牌的焦点

				Logger.log("dealMjRight: mjindex:" + mjIndex);

				PacketHeader tempMj = null;

				// With no focus (-1) this test passes too, so right from an unfocused hand focuses
				// tile 0; with 14 tiles, -1 becomes 0.
				if (mjIndex < table.playerSeats[0].listACount - 1) {
					
					mjIndex++;
					
					byte i = 0;
					for (i = 0; i < table.playerSeats[0].listACount; i++) {
						tempMj = table.playerSeats[0].listA.get(i);
						if (mjIndex == i) {
							tempMj.y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);
							table.selectedTile = i;
							tempMj.flag = true;
							
							Logger.log("dealMjRight mjindex = " + mjIndex);
						} else {
							tempMj.y = (short) (selector.player0MjInhandTop + 6);
							tempMj.flag = false;
						}
					}
				} else if (mjIndex == table.playerSeats[0].listACount - 1) {
					
					// 已经移动到了最后一个麻将上了，继续点击的话，就移动到第一个麻将上
					table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
					table.playerSeats[0].listA.get(mjIndex).flag = false;

					Logger.log("焦点在最后一张牌上继续点击右键1dealMjRight mjindex = " + mjIndex);

					// Wraps around: right from the last tile moves focus to index 0.
					mjIndex = 0;

					table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6 - GameConfig.defaultLimit);

					table.selectedTile = mjIndex;

					table.playerSeats[0].listA.get(mjIndex).flag = true;

					Logger.log("焦点在最后一张牌上继续点击右键2" + "dealMjRight mjindex = " + mjIndex);

				}
			}
		} catch (Exception error) {
			Logger.log("err in dealKeyRight: " + error.toString());
		}

	}

	public final void drawFocusFrames(Canvas canvas) {
		// The frame is drawn 11 px left of and 4 px above the button origin at 212 by 102;
		// drawResultFocus uses the same offsets for the game-over buttons.
		if (table.beginButton.selected) {
			optFrame.drawScaled(canvas, table.beginButton.getX() - 11.0F, table.beginButton.getY() - 4.0F, (short) 212, (short) 102);
		}
		if (table.backButton.selected) {
			optFrame.drawScaled(canvas, table.backButton.getX() - 11.0F, table.backButton.getY() - 4.0F, (short) 212, (short) 102);
		}
	}
	
	public final void drawAt(Canvas canvas, float x, float y) {
		// Draws the tile frame at its natural size at the caller's position; callers supply the
		// coordinates of the focused tile.
		mjFrame.drawAt(canvas, x, y);
	}

	public final void drawRect(Canvas canvas, float x, float y, short w, short h) {
		optFrame.drawScaled(canvas, x, y, w, h);
	}

	public final void drawPoint(Canvas canvas, float x, float y) {
		optFrame.drawAt(canvas, x, y);
	}

	public final void closeRecord(ScoreSheet score) {
		
		// With all three modes false, handleKey ignores every key until one of the enter*State
		// methods runs again.
		Logger.log("关闭战绩");
		this.menuActive = false;
		this.gameActive = false;
		this.gameOverActive = false;
		
		// A null score sheet is allowed; only the mode flags change then.
		if (score != null) {
			score.visible = false;

		}

	}

	public final void enterGameState() {
		this.menuActive = false;
		this.gameActive = true;
		this.gameOverActive = false;
	}

	public final void enterGameOverState() {
		this.menuActive = false;
		this.gameActive = false;
		this.gameOverActive = true;
	}

	

	public final void drawResultFocus(Canvas canvas) {
		if (continueButton.selected) {
			optFrame.drawScaled(canvas, continueButton.getX() - 11, continueButton.getY() - 4, (short) 212, (short) 102);
		}
		if (returnButton.selected) {
			optFrame.drawScaled(canvas, returnButton.getX() - 11, returnButton.getY() - 4, (short) 212, (short) 102);
		}
	}

	public final void release() {

		// After release, the table, selector and frame sprites are null, so key handling throws
		// and is only logged, and the draw methods throw; the controller should not be used again.
		if (gameFrame != null) {
			gameFrame.resId = 0;
			gameFrame = null;
		}
		if (optFrame != null) {
			optFrame.resId = 0;
			optFrame = null;
		}

		if (mjFrame != null) {
			mjFrame.resId = 0;
			mjFrame = null;
		}

		// These button sprites get release() called on them, while the frame sprites only have
		// resId reset before being dropped.
		if (continueButton != null) {

			continueButton.release();
			continueButton = null;
		}

		if (returnButton != null) {

			returnButton.release();
			returnButton = null;
		}

		if (selector != null) {
			selector = null;
		}

		if (table != null) {
			table = null;
		}

		if (context != null) {
			context = null;
		}

	}
	
	
	/// <summary>
	/// 清掉手牌焦点，将焦点给第一个可选的杠
	/// </summary>
	private void focusFirstGang() {
		
		// 麻将弹起状态取消,移动到杠部上		
		if (mjIndex >= 0 && mjIndex <= 13) {
			
			// Same hand-clearing step as focusOperationButton and focusHuButton, limited to
			// indices 0 to 13.
			Logger.log("setOnInWhitchGang清掉手牌焦点： " + mjIndex);
			
			table.playerSeats[0].listA.get(mjIndex).flag = false;
			
			table.playerSeats[0].listA.get(mjIndex).y = (short) (selector.player0MjInhandTop + 6);
			
			mjIndex = -1;
		}

		// Focus goes to the first enabled gang slot; if none is enabled, gangIndex stays -1
		// even though hand focus was already cleared.
		if (gangIndex >= 0) {
			// The old selection is cleared before the scan, so no more than one gang item is
			// marked after each up press.
			table.gangPanel.items.get(gangIndex).selected = false;
			gangIndex = -1;
		}
		for (byte i = 0; i < table.gangPanel.items.size(); i++) {
			if (table.gangPanel.items.get(i).visible) {
				gangIndex = i;
				table.gangPanel.items.get(i).selected = true;
				break;
			}
		}

	}
	

}
