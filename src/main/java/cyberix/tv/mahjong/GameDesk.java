/*
 * Runs one mahjong table on the client: server commands arrive in handleMessage and are applied,
 * through MessageHandler and TableController, to the shared MahjongTable held in deskInfo, while
 * draw repaints the whole table from that same state on every frame. Touches reach onTouch and
 * remote keys reach onKey, and the player's choices become packets handed to sender.onData. onTick
 * shows the remaining seconds of a countdown and onFinish takes the default action when one runs
 * out, with timer.resetValue and the value passed in telling the kinds of countdown apart. The
 * finish callbacks onStackFinished, onRollFinished and onGiveFinished clear the flags that message
 * handling and updateStack wait on in sleep loops. setSender must be called before anything sends,
 * and destroy tears everything down, after which the desk cannot be used.
 */
package cyberix.tv.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.fendatia.keys.KeyController;
import com.fendatia.keys.ScoreListener;
import com.fendatia.keys.ScoreSheet;
import com.cyberix.chat.ChatBubble;
import com.cyberix.core.BitmapCache;
import com.cyberix.core.CountdownListener;
import com.cyberix.core.CountdownTimer;
import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.handler.MessageHandler;
import com.cyberix.handler.PacketBuilder;
import com.cyberix.handler.PacketListener;
import com.cyberix.layout.CancelButtonSprite;
import com.cyberix.layout.FrameSprite;
import com.cyberix.layout.GameMessage;
import com.cyberix.layout.OutCardIndicators;
import com.cyberix.layout.GameState;
import com.cyberix.layout.ScreenLayout;
import com.cyberix.layout.SpecialSprite;
import com.cyberix.layout.Sprite;
import com.cyberix.layout.SpriteFrame;
import com.cyberix.model.SaveData;
import com.cyberix.model.PacketHeader;
import com.cyberix.toast.FloatingText;
import com.cyberix.toast.TileSprite;
import com.cyberix.toast.ToastAnimator;

/**
 * 游戏对局控制类
 */
public final class GameDesk implements ScoreListener, PacketListener, CountdownListener, WallListener {
    /**
     * Receives everything this desk produces: outgoing packets through onData, numeric codes
     * through onCode, and start, stop, close, reset and message notices. It stays null until
     * setSender is called, so a path that sends before then hits a null reference; destroy nulls
     * it again.
     */
    private GameCallback sender;

    /**
     * Score sheet for the last finished round. The first score message of a round (cmd 9 while
     * settlementReleased is false) releases the previous sheet and builds a fresh one, cmd 17
     * fills it and makes it visible, and draw paints it two seconds after lastResultMs. It is null
     * until the first cmd 9, so a cmd 17 arriving before that fails inside the catch of
     * handleMessage.
     */
    private ScoreSheet settlement;

    /**
     * Frame counter for the animated waiting tips: draw advances it from 0 to 79 and wraps, and
     * waitFrame / 20 picks zero to three trailing dots, so each dot state lasts 20 frames.
     * Handlers set it back to 0 whenever a waiting tip starts, so the dots begin empty.
     */
    byte waitFrame = 0;

    /**
     * Built in the constructor with no flags to clear and flags 3 to set, which in
     * android.graphics.Paint terms is ANTI_ALIAS_FLAG (1) plus FILTER_BITMAP_FLAG (2), so bitmaps
     * scaled through the table matrix are smoothed.
     */
    private DrawFilter drawFilter = null;

    /**
     * Android context used to build the helpers and, in cmd 4, to resolve the dealer marker
     * drawable by name; destroy nulls it.
     */
    private Context context;

    /**
     * Parses several server commands into deskInfo (round start, first turn, dealer, dice roll,
     * deal, seat score); its listener is this desk.
     */
    private MessageHandler commandHandler;
    /**
     * Builds pass, discard and action packets. Its token is replaced by the token of each cmd 6
     * message, and the hu message that handleButton builds by hand copies the same token.
     */
    private PacketBuilder packetBuilder;

    /**
     * Design-space coordinates for every element on screen; touch positions are divided by
     * GameConfig.speedX and speedY before being compared with these values.
     */
    private ScreenLayout layout;
    /**
     * All mutable table state, shared by the message handlers, the touch and key paths and draw.
     * Message handling blocks in sleep loops until flags such as dealing or rollFlag are cleared
     * by the animation finish callbacks, so those flags must be cleared somewhere or the handler
     * never returns.
     */
    public MahjongTable deskInfo;

    private TableRenderer painter;
    /**
     * Runs the wall-stacking, dice and dealing animations one step per call; this desk is
     * registered as its listener.
     */
    private TileWall handPainter;
    /**
     * Applies discards, draws and melds to deskInfo and offers static hit-testing,
     * option-collecting and hand-sorting helpers used throughout this class.
     */
    private TableController rules;

    /**
     * Countdown behind the on-screen timer. remaining is the starting count and resetValue tags
     * the countdown: 0 for an ordinary turn, 10 for the continue screen, 20 for a chi choice and
     * 30 for a gang choice. onTick reads that tag, and the cases in onFinish use the same four
     * numbers.
     */
    private CountdownTimer timer;
    /**
     * Floating text that shows deskInfo.pendingMessage while showing is true; handlers set the
     * message first and then showing.
     */
    private FloatingText tipView;

    /**
     * Sprite drawn only while deskInfo.timeoutCount is above 1, which nextSerial reaches on the
     * second default action taken by onFinish in a round.
     */
    private CancelButtonSprite trusteeButton;

    /**
     * Per-direction sprites for the animated marker at deskInfo.lastDiscardSeat; draw positions
     * and steps the one for that seat, and takeDrawnTile also receives this object.
     */
    private OutCardIndicators vipAnimation;

    /**
     * Focus controller for remote keys and the on-screen focus frames. Handlers call it to move
     * focus to chi, gang or hu choices and to switch among its menu, game and game-over states;
     * its actionHandler is this desk.
     */
    private KeyController actionController;

    /**
     * Builds the helpers in dependency order: layout must exist before MahjongTable,
     * CancelButtonSprite and KeyController, which take it, and deskInfo must exist before
     * KeyController. The message handler, wall and timer get this desk as listener before any of
     * them can report, and the controller starts in its menu state until onSeatFlags switches it
     * to the game state.
     */
    public GameDesk(Context context) {
        this.context = context;

        this.commandHandler = new MessageHandler(this.context);
        this.commandHandler.setListener(this);
        this.packetBuilder = new PacketBuilder();

        this.layout = new ScreenLayout(this.context);
        this.deskInfo = new MahjongTable(this.context, this.layout);

        this.painter = new TableRenderer();
        this.handPainter = new TileWall(this.context);
        this.handPainter.setListener(this);

        this.rules = new TableController(this.context);

        this.timer = new CountdownTimer();
        this.timer.setListener(this);

        this.tipView = new FloatingText();
        this.trusteeButton = new CancelButtonSprite(this.layout);
        this.vipAnimation = new OutCardIndicators();

        this.actionController = new KeyController(this.context, this.layout, this.deskInfo);
        this.actionController.actionHandler = this;
        this.actionController.enterMenuState();
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
    }

    // 播放吃碰杠胡的音效，并在其他座位上显示对应的提示图
    private void playActionSound(byte seat, short value, short action) {
        // Sends one code per action: for a seat whose role is 0 the code lies in the 256 range,
        // for any other role it is the same code plus 256 (256 becomes 512, 262 becomes 518).
        // Actions 16 and 32 share one code. Actions not listed, such as the 10 that cmd 10 passes,
        // send no code but still reach the toast handling below.
        switch (action) {
            case 4:
                if (this.deskInfo.playerSeats[seat].role == 0) {
                    sender.onCode((short) 256);
                } else {
                    sender.onCode((short) 512);
                }
                break;
            case 8:
                if (this.deskInfo.playerSeats[seat].role == 0) {
                    sender.onCode((short) 257);
                } else {
                    sender.onCode((short) 513);
                }
                break;
            case 16:
                if (this.deskInfo.playerSeats[seat].role == 0) {
                    sender.onCode((short) 258);
                } else {
                    sender.onCode((short) 514);
                }
                break;
            case 32:
                if (this.deskInfo.playerSeats[seat].role == 0) {
                    sender.onCode((short) 258);
                } else {
                    sender.onCode((short) 514);
                }
                break;
            // For action 64 the tile value decides: value 21 picks 263 when the seat has no listC
            // entries and 259 otherwise, any other non-zero value reuses the code of action 16,
            // and value 0 sends nothing at all.
            case 64:
                if (value != 0) {
                    if (value == 21) {
                        if (this.deskInfo.playerSeats[seat].listCCount == 0) {
                            if (this.deskInfo.playerSeats[seat].role == 0) {
                                sender.onCode((short) 263);
                            } else {
                                sender.onCode((short) 519);
                            }
                        } else {
                            if (this.deskInfo.playerSeats[seat].role == 0) {
                                sender.onCode((short) 259);
                            } else {
                                sender.onCode((short) 515);
                            }
                        }
                    } else {
                        if (this.deskInfo.playerSeats[seat].role == 0) {
                            sender.onCode((short) 258);
                        } else {
                            sender.onCode((short) 514);
                        }
                    }
                }
                break;
            case 128:
                if (this.deskInfo.playerSeats[seat].role == 0) {
                    sender.onCode((short) 262);
                } else {
                    sender.onCode((short) 518);
                }
                break;
            default:
                break;
        }

        // The own seat, local index 0, gets no toast. For seats 1 to 3 the toast is moved to that
        // seat's layout position, its drawable is chosen by the tests below, and actionToastTime
        // starts the two-second display that draw enforces.
        if (seat != 0) {
            switch (seat) {
                case 1:
                    this.deskInfo.actionToast.x = this.layout.player1GangtoastLeft;
                    this.deskInfo.actionToast.y = this.layout.player1GangtoastTop;
                    break;
                case 2:
                    this.deskInfo.actionToast.x = this.layout.player2GangtoastLeft;
                    this.deskInfo.actionToast.y = this.layout.player2GangtoastTop;
                    break;
                case 3:
                    this.deskInfo.actionToast.x = this.layout.player3GangtoastLeft;
                    this.deskInfo.actionToast.y = this.layout.player3GangtoastTop;
                    break;
                default:
                    break;
            }

            // Tests run in order: 0x10, 0x20 and 0x40 share the first drawable, 0x08 uses the
            // second, 0x80 uses the third only when seatOrder holds -1 for the seat, 0x04 the
            // fourth, and 0x0A, the value cmd 10 passes, the fifth.
            if (0x10 == action || 0x20 == action || 0x40 == action) {
                this.deskInfo.actionToast.resId = this.deskInfo.toastDrawables[0];
            } else if (0x08 == action) {
                this.deskInfo.actionToast.resId = this.deskInfo.toastDrawables[1];
            } else if (0x80 == action && this.deskInfo.seatOrder[seat] == -1) {
                this.deskInfo.actionToast.resId = this.deskInfo.toastDrawables[2];
            } else if (0x04 == action) {
                this.deskInfo.actionToast.resId = this.deskInfo.toastDrawables[3];
            } else if (0x0A == action) {
                this.deskInfo.actionToast.resId = this.deskInfo.toastDrawables[4];
            }

            this.deskInfo.actionToastTime = System.currentTimeMillis();
            this.deskInfo.actionToastShown = true;
        }
    }

    /**
     * Hit-tests the visible gang choices at the touch point and records the first one hit in
     * selectedGang. When nothing is hit the loop runs out with i equal to gangCount, which turns
     * into -1. Outside gang selection any touch clears the choice. The index is used by
     * confirmGang on ACTION_UP, so it must name an item of gangPanel.items.
     */
    private void selectGang(float eventX, float eventY) {
        if (this.deskInfo.gangSelecting) {
            byte gangCount = (byte) this.deskInfo.gangPanel.items.size();
            byte i = 0;
            for (; i < gangCount; i++) {
                if (((SpecialSprite) this.deskInfo.gangPanel.items.get(i)).visible) {
                    if (TableController.hitTile((PacketHeader) this.deskInfo.gangPanel.items.get(i), eventX, eventY)) {
                        this.deskInfo.selectedGang = i;
                        break;
                    }
                }
            }
            if (i == gangCount) {
                this.deskInfo.selectedGang = -1;
            }

            Logger.log("selectGang = " + this.deskInfo.selectedGang);
        } else {
            this.deskInfo.selectedGang = -1;
        }
    }

    /**
     * Called on ACTION_MOVE only while a gang choice is held; sliding off the chosen item cancels
     * it, so lifting the finger elsewhere sends nothing. selectedGang must be a valid index here,
     * which the caller checks against -1.
     */
    private void checkGangTouch(float eventX, float eventY) {
        PacketHeader tile = (PacketHeader) this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang);
        if (!TableController.hitTile(tile, eventX, eventY)) {
            this.deskInfo.selectedGang = -1;
        }
    }

    /**
     * Runs the action for a button kind, whether it comes from a touch released on a pressed
     * button or from setState. Kind -1 means the button could not be pressed. Kinds 1 to 5 act
     * only while the option buttons are shown, and most of them close those buttons first; 6 is
     * ready, 7 continue, 8 back and 32 the score sheet's exit.
     */
    private void handleButton(short keyId) {
        Logger.log("Touch id :" + keyId, true);
        if (-1 == keyId) {
            Logger.log("点击的按钮处于不可点击状态", true);
            return;
        }
        // Cleared before acting so the same press is not carried out again by a later ACTION_UP.
        this.deskInfo.selectedButton = -1;
        switch (keyId) {
            case 1:
                if (this.deskInfo.optionsShown) {
                    this.deskInfo.optionsShown = false;
                    this.deskInfo.canDiscard = false;
                    timer.cancelTimers();
                    this.deskInfo.timerShown = false;

                    // findChiOptions returns how many chi combinations it finds for the tile on
                    // the table (deskSize). More than one opens a chooser with remaining 15 and
                    // tag 20, whose timeout passes; exactly one is sent at once; none means a chi
                    // was offered that the client cannot form, and a pass answers it instead.
                    byte chiCount = rules.findChiOptions(this.deskInfo.deskSize, this.deskInfo);
                    Logger.log("调用吃牌函数返回的吃牌种类    :" + chiCount);

                    if (chiCount > 1) {
                        this.deskInfo.chiSelecting = true;
                        this.deskInfo.timerInfo.visible = true;
                        timer.remaining = 15;
                        timer.resetValue = 20;
                        timer.startCountdown();
                        this.deskInfo.timerShown = true;
                        actionController.focusEatTile();
                    } else if (1 == chiCount) {
                        // Sends the values of the three frames of the first visible chi bubble
                        // plus the table tile. If no bubble is visible the loop ends with i equal
                        // to the list size and a pass is sent, so the offered action is still
                        // answered.
                        byte i = 0;
                        for (i = 0; i < this.deskInfo.chiBubbles.size(); i++) {
                            ImageSlot slot = (ImageSlot) this.deskInfo.chiBubbles.get(i);
                            if (!slot.visible) {
                                continue;
                            }
                            Logger.log("吃牌消息1: mj1 = " + slot.frameNormal.getValue() + "  mj2 = " + slot.frameSelected.getValue() + " mj3 = " + slot.frameDisabled.getValue());
                            sender.onData(PacketBuilder.buildChi(this.deskInfo.playerSeats[0].serverSeat, slot.frameNormal.getValue(),
                                    slot.frameSelected.getValue(), slot.frameDisabled.getValue(), this.deskInfo.deskSize.getValue()));
                            break;
                        }

                        if (this.deskInfo.chiBubbles.size() == i) {
                            Logger.log("出错，没有找到吃的牌,直接发过");
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        }
                    } else {
                        Logger.log("出错,后台给用户发送了可吃操作码,客户端不能吃牌,直接发过");
                        sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                    }
                }
                break;
            case 2:
                if (this.deskInfo.optionsShown) {
                    this.deskInfo.optionsShown = false;
                    this.deskInfo.canDiscard = false;
                    timer.cancelTimers();
                    this.deskInfo.timerShown = false;
                    // Peng is checked again locally against the table tile; when the check fails
                    // the offer is answered with a pass rather than an action 8 packet.
                    if (TableController.canPeng(this.deskInfo.deskSize.getValue(), this.deskInfo.playerSeats[0])) {
                        sender.onData(packetBuilder.buildAction(this.deskInfo.playerSeats[0].serverSeat, (byte) 8, this.deskInfo.deskSize.getValue()));
                    } else {
                        Logger.log("出错,后台给用户发送了可碰操作码,客户端不能碰牌,直接发过!");
                        sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                    }
                }
                break;
            case 3:
                if (this.deskInfo.optionsShown) {
                    this.deskInfo.optionsShown = false;
                    this.deskInfo.canDiscard = false;
                    timer.cancelTimers();
                    this.deskInfo.timerShown = false;

                    // A hand of 3n + 2 tiles gives (listACount - 2) % 3 == 0 (14 gives 12 % 3 = 0,
                    // 11 after one meld gives 9 % 3 = 0), while 3n + 1 gives a remainder (13 gives
                    // 11 % 3 = 2). A remainder here means the gang claims another player's
                    // discard, checked with canGang and sent as action 16; otherwise the gang
                    // options are collected from the own hand.
                    if ((this.deskInfo.playerSeats[0].listACount - 2) % 3 != 0) {
                        if (TableController.canGang(this.deskInfo.deskSize.getValue(), this.deskInfo.playerSeats[0])) {
                            sender.onData(packetBuilder.buildAction(this.deskInfo.playerSeats[0].serverSeat, (byte) 16, this.deskInfo.deskSize.getValue()));
                        } else {
                            Logger.log("出错,后台给用户发送了可杠操作码,客户端不能杠牌,直接发过!");
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        }
                        break;
                    }

                    // With more than one way to gang, the panel opens with remaining 15 and tag 30
                    // and focus moves to the choices; the choice is sent later by confirmGang,
                    // reached from ACTION_UP or from reset, or the timeout passes in onFinish.
                    byte gangWays = TableController.collectGangOptions(this.deskInfo);
                    Logger.log("可以杠牌的方式有：" + gangWays);
                    if (gangWays > 1) {
                        this.deskInfo.gangPanel.selected = true;
                        this.deskInfo.gangSelecting = true;
                        this.deskInfo.timerInfo.visible = true;
                        timer.remaining = 15;
                        timer.resetValue = 30;
                        timer.startCountdown();
                        this.deskInfo.timerShown = true;
                        actionController.focusGangByCount(gangWays);
                        break;
                    }

                    // Exactly one way: the first visible item's type and tile value are sent as
                    // they are.
                    byte i;
                    for (i = 0; i < this.deskInfo.gangPanel.items.size(); i++) {
                        if (((SpecialSprite) this.deskInfo.gangPanel.items.get(i)).visible) {
                            sender.onData(packetBuilder.buildAction(this.deskInfo.playerSeats[0].serverSeat,
                                    ((SpecialSprite) this.deskInfo.gangPanel.items.get(i)).type,
                                    ((SpecialSprite) this.deskInfo.gangPanel.items.get(i)).getValue()));
                            break;
                        }
                    }

                    // No visible item although a gang was offered: no packet goes out; instead a
                    // new countdown with remaining 15 and tag 0 starts and discarding is enabled
                    // again, so onFinish discards the last tile if the player does nothing.
                    if (this.deskInfo.gangPanel.items.size() == i) {
                        Logger.log("出错，没有找到要杠的牌,直接发过");

                        this.deskInfo.timerInfo.visible = true;
                        timer.remaining = 15;
                        timer.resetValue = 0;
                        timer.startCountdown();
                        this.deskInfo.timerShown = true;
                        this.deskInfo.canDiscard = true;
                    }
                }
                break;
            case 4:
                if (this.deskInfo.optionsShown) {
                    // sortMode decides what the hu button does. Mode 1 sends a hu claim built by
                    // hand as a cmd 7 message from the own seat to target -1 with the current
                    // packet token. Modes 2 and 3 only show the tip that the fan count is too low,
                    // and mode 2 also passes when the hand is 3n + 1. In every mode the hu button
                    // then goes to state 2, which ACTION_DOWN skips, so it cannot be pressed
                    // again.
                    if (1 == this.deskInfo.sortMode) {
                        this.deskInfo.optionsShown = false;
                        this.deskInfo.canDiscard = false;
                        timer.cancelTimers();
                        this.deskInfo.timerShown = false;
                        byte seat = this.deskInfo.playerSeats[0].serverSeat;
                        GameMessage message = new GameMessage();
                        message.cmd = 7;
                        message.target = -1;
                        message.seat = seat;
                        message.token = packetBuilder.token;
                        // 8388608 is 0x800000, that is 128 shifted left by 16; incoming cmd 7
                        // messages are read with valueA >> 16 as their action.
                        message.valueA = 8388608;
                        // slotIndex grows by one per message; the modulo keeps 0 to 65534 before
                        // the short cast, and values above 32767 wrap negative (40000 becomes
                        // -25536).
                        message.index = (short) (GameConfig.slotIndex++ % 65535);
                        Logger.log("send.index = " + message.index, false);
                        sender.onData(NetworkUtils.getMessage(message));
                    } else if (2 == this.deskInfo.sortMode) {
                        if ((this.deskInfo.playerSeats[0].listACount - 2) % 3 != 0) {
                            this.deskInfo.optionsShown = false;
                            this.deskInfo.canDiscard = false;
                            timer.cancelTimers();
                            this.deskInfo.timerShown = false;
                            this.deskInfo.pendingMessage = "您的番数不够,不能胡牌";
                            this.tipView.showing = true;
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        } else {
                            this.deskInfo.pendingMessage = "您的番数不够,不能胡牌";
                            this.tipView.showing = true;
                        }
                    } else if (3 == this.deskInfo.sortMode) {
                        this.deskInfo.pendingMessage = "您的番数不够,不能胡牌";
                        this.tipView.showing = true;
                    }
                    this.deskInfo.huButton.setState((byte) 2);
                }
                break;
            case 5:
                if (this.deskInfo.optionsShown) {
                    this.deskInfo.optionsShown = false;
                    Logger.log("click pass");
                    sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));

                    // On the player's own turn (canDiscard still true) the turn countdown keeps
                    // running after the pass, so a discard is still expected and onFinish makes
                    // one if none comes.
                    if (!this.deskInfo.canDiscard) {
                        timer.cancelTimers();
                        this.deskInfo.timerShown = false;
                    }
                    actionController.resetFocus();
                }
                break;
            // Ready: sends the ready packet, hides the begin and back buttons and shows the own
            // ready mark with the tip about waiting for other players, restarting its dots at
            // frame 0.
            case 6: {
                this.deskInfo.optionsShown = false;
                timer.cancelTimers();
                this.deskInfo.timerShown = false;
                sender.onData(PacketBuilder.buildReady(this.deskInfo.playerSeats[0].serverSeat));
                this.deskInfo.beginButtonsShown = false;
                this.deskInfo.beginButton.setVisible(false);
                this.deskInfo.backButton.setVisible(false);
                this.deskInfo.waitingPlayers = true;
                waitFrame = 0;
                this.deskInfo.readyMarks[0].visible = true;
            }
            break;
            case 7:
                // Continue: ignored while a continue button exists but is hidden. When the
                // continue screen is not up, the press only closes the record view. Otherwise the
                // countdown stops, and between rounds (inRound false) the table is reset and a
                // ready packet is sent after a 30 ms pause; the screen then switches to the tip
                // about waiting for a restart.
                if (this.deskInfo.continueButton != null && !this.deskInfo.continueButton.isVisible()) {
                    Logger.log("继续按钮响应2！");
                    break;
                }
                if (!this.deskInfo.continueShown) {
                    actionController.closeRecord(settlement);
                    break;
                }
                Logger.log("继续按钮响应3！");
                this.deskInfo.optionsShown = false;
                timer.cancelTimers();
                this.deskInfo.timerShown = false;

                if (!this.deskInfo.inRound) {
                    this.deskInfo.reInit(this.layout);
                    try {
                        Thread.sleep(30L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sender.onData(PacketBuilder.buildReady(this.deskInfo.playerSeats[0].serverSeat));
                }

                this.deskInfo.beginButton.setVisible(false);
                this.deskInfo.continueButton.setVisible(false);
                this.deskInfo.backButton.setVisible(false);
                this.deskInfo.continueShown = false;
                this.deskInfo.waitingRestart = true;
                waitFrame = 0;
                timer.resetValue = 0;
                this.deskInfo.readyMarks[0].visible = true;
                actionController.closeRecord(settlement);
                break;
            case 8:
                // Back: the button returns to state 0 and control goes to sender.onStop.
                this.deskInfo.optionsShown = false;
                this.deskInfo.backButton.setState((byte) 0);
                sender.onStop();
                break;
            case 32:
                // Score sheet exit: acts only when the sheet has an exit button, then closes the
                // record view and calls sender.onClose; settlement itself must not be null when
                // this kind arrives.
                if (this.settlement.exitButton != null) {
                    this.settlement.exitButton.setState((byte) 0);
                    actionController.closeRecord(settlement);
                    sender.onClose();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hit-tests the visible chi bubbles with inclusive edges, x to x + width and y to y + height,
     * and stores the first hit in selectedChi, or -1 when none is hit. It runs on ACTION_DOWN and
     * again on ACTION_MOVE, so the choice follows the finger until ACTION_UP sends it through
     * confirmChi.
     */
    private void selectChi(float eventX, float eventY) {
        byte chiCount = (byte) this.deskInfo.chiBubbles.size();
        byte i = 0;
        for (; i < chiCount; i++) {
            if (((ImageSlot) this.deskInfo.chiBubbles.get(i)).visible) {
                float x = ((ImageSlot) this.deskInfo.chiBubbles.get(i)).x;
                float y = ((ImageSlot) this.deskInfo.chiBubbles.get(i)).y;
                short width = ((ImageSlot) this.deskInfo.chiBubbles.get(i)).width;
                short height = ((ImageSlot) this.deskInfo.chiBubbles.get(i)).height;
                boolean isX = (eventX >= x) && (eventX <= x + width);
                boolean isY = (eventY >= y) && (eventY <= y + height);
                if (isX && isY) {
                    this.deskInfo.selectedChi = i;
                    break;
                }
            }
        }

        if (i == chiCount) {
            this.deskInfo.selectedChi = -1;
        }

        Logger.log("selectChi = " + this.deskInfo.selectedChi);
    }

    /**
     * Lets the finger slide along the hand while the player cannot discard. Below the raised-tile
     * line, each tile other than the current one is raised if the finger is on it and lowered
     * otherwise; raised means y = player0MjInhandTop + 6 - defaultLimit, resting means
     * player0MjInhandTop + 6. A newly hit tile restarts touchDownY and touchDownTime, so ACTION_UP
     * measures from it, and the current tile keeps its position.
     */
    private void selectOwnTile(float eventX, float eventY) {
        if (eventY > this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit) {
            for (byte i = 0; i < this.deskInfo.playerSeats[0].listACount; i++) {
                if (this.deskInfo.selectedTile != i) {
                    if (TableController.hitTile((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i), eventX, eventY)) {
                        ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i)).y = (short) (this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit);
                        this.deskInfo.touchDownY = (short) eventY;
                        this.deskInfo.selectedTile = i;
                        this.deskInfo.touchDownTime = System.currentTimeMillis();
                    } else {
                        ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i)).y = (short) (this.layout.player0MjInhandTop + 6);
                    }
                }
            }
        }
    }

    /**
     * Cancels a button press when the finger slides off the button. The button is looked up in
     * deskInfo.buttons by kind, and the loop keeps the last match. Once cancelled, selectedButton
     * is -1 and the button is back in state 0, so ACTION_UP does nothing. A pressed button that is
     * not in that list is never found, and its press is not cancelled here.
     */
    private void moveButton(float eventX, float eventY) {
        Logger.log("selectButtonmove 2= " + this.deskInfo.selectedButton);
        short total = (short) this.deskInfo.buttons.size();

        TileSprite button = null;
        if (-1 != this.deskInfo.selectedButton) {
            for (byte i = 0; i < total; i++) {
                button = (this.deskInfo.selectedButton == ((TileSprite) this.deskInfo.buttons.get(i)).getKind() ? (TileSprite) this.deskInfo.buttons.get(i) : button);
            }

            if (button != null && !TableController.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), eventX, eventY)) {
                Logger.log("selectButtonmove 23=   " + button.getX() + "   y = " + button.getY() + "  w = " + button.getWidth() + " h = " + button.getHeight());
                this.deskInfo.selectedButton = -1;
                button.setState((byte) 0);
            }
        }
    }

    /**
     * Sends the chosen gang's type and tile value, stops the countdown and sets its tag back to 0,
     * then closes the gang panel. selectedGang must be a valid index: ACTION_UP checks it against
     * -1, while reset calls this without a check.
     */
    private void confirmGang() {
        Logger.log("touchUpInGang : gang_value = " + ((SpecialSprite) this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang)).getValue() + " gang_type = " + ((SpecialSprite) this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang)).type);

        sender.onData(packetBuilder.buildAction(this.deskInfo.playerSeats[0].serverSeat, ((SpecialSprite) this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang)).type, ((SpecialSprite) this.deskInfo.gangPanel.items.get(this.deskInfo.selectedGang)).getValue()));
        timer.cancelTimers();
        this.deskInfo.timerShown = false;
        timer.resetValue = 0;
        this.deskInfo.selectedGang = -1;
        this.deskInfo.gangPanel.selected = false;
        this.deskInfo.gangSelecting = false;
    }

    /**
     * Sends the values of the chosen bubble's three frames with the table tile, stops the
     * countdown and closes the chi chooser. selectedChi must be a valid index; hide calls this
     * without checking.
     */
    private void confirmChi() {
        ImageSlot slot = (ImageSlot) this.deskInfo.chiBubbles.get(this.deskInfo.selectedChi);
        Logger.log("吃牌消息2: mj1 = " + slot.frameNormal.getValue() + "  mj2 = " + slot.frameSelected.getValue() + " mj3 = " + slot.frameDisabled.getValue());
        sender.onData(PacketBuilder.buildChi(this.deskInfo.playerSeats[0].serverSeat, slot.frameNormal.getValue(),
                slot.frameSelected.getValue(), slot.frameDisabled.getValue(), this.deskInfo.deskSize.getValue()));
        timer.cancelTimers();
        this.deskInfo.timerShown = false;
        timer.resetValue = 0;
        this.deskInfo.chiSelecting = false;
        this.deskInfo.selectedChi = -1;
    }

    /**
     * Counts default actions taken on timeout. Starting from 0, which cmd 9 sets, the first call
     * gives 1 and the second 2, the point at which draw starts showing the trustee button. At 127
     * the count is put back to 1 before the increment, so it stays within 2 to 127 and never
     * overflows the byte.
     */
    private void nextSerial() {
        if (127 == this.deskInfo.timeoutCount) {
            this.deskInfo.timeoutCount = 1;
        }
        this.deskInfo.timeoutCount++;
    }

    /**
     * Overridden with an empty body; polls need no action on this desk.
     */
    @Override
    public final void onPoll() {
    }

    /**
     * Default action when a countdown runs out, ignored unless the timer is on screen. value
     * selects the path using the same numbers the countdowns are tagged with: 0 turn, 10 continue
     * screen, 20 chi choice, 30 gang choice. Pending tile, gang and chi selections are cleared
     * first, and afterwards the tag goes back to 0 and the timer is hidden and cancelled.
     * Exceptions, including an interrupted sleep, are only logged.
     */
    @Override
    public final void onFinish(byte value) {
        // 倒计时超时，选择默认操作
        try {
            Logger.log("计时器超时! type = " + value);

            if (this.deskInfo.timerShown) {
                this.deskInfo.selectedTile = -1;
                this.deskInfo.selectedGang = -1;
                this.deskInfo.selectedChi = -1;
                switch (value) {
                    case 0: {
                        this.deskInfo.optionsShown = false;
                        // On the player's own turn with a 3n + 2 hand, a pass is sent and then the
                        // last tile in listA (index listACount - 1, the 14th of 14) is discarded,
                        // with meldSlotA set as a manual discard does. Otherwise the timeout
                        // simply passes. Either way nextSerial counts the automatic action.
                        if (this.deskInfo.canDiscard && ((this.deskInfo.playerSeats[0].listACount - 2) % 3) == 0) {
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));

                            this.deskInfo.meldSlotA = (byte) (this.deskInfo.playerSeats[0].listACount - 1);
                            sender.onData(packetBuilder.buildDiscard(this.deskInfo.playerSeats[0].serverSeat, ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.playerSeats[0].listACount - 1)).getValue()));
                            this.deskInfo.canDiscard = false;
                        } else {
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        }
                        this.nextSerial();
                    }
                    break;
                    case 10: {
                        // Continue screen timed out: the table is reset and ready is sent as if
                        // continue had been pressed, then the desk waits for a restart.
                        this.deskInfo.reInit(this.layout);
                        Thread.sleep(30L);

                        sender.onData(PacketBuilder.buildReady(this.deskInfo.playerSeats[0].serverSeat));
                        this.deskInfo.beginButton.setVisible(false);
                        this.deskInfo.continueButton.setVisible(false);
                        this.deskInfo.backButton.setVisible(false);
                        this.deskInfo.continueShown = false;
                        this.deskInfo.waitingRestart = true;
                        waitFrame = 0;
                    }
                    break;
                    case 20:
                        // Chi choice timed out: pass, close the chooser, count the timeout and
                        // reset focus.
                        sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        this.deskInfo.chiSelecting = false;
                        this.deskInfo.selectedChi = -1;
                        this.nextSerial();

                        actionController.resetFocus();
                        break;
                    case 30:
                        // Gang choice timed out: the same hand-size test as case 0 decides between
                        // pass plus discard and a plain pass, but without checking canDiscard and
                        // without setting meldSlotA.
                        if (((this.deskInfo.playerSeats[0].listACount - 2) % 3) == 0) {
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                            sender.onData(packetBuilder.buildDiscard(this.deskInfo.playerSeats[0].serverSeat, ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.playerSeats[0].listACount - 1)).getValue()));
                        } else {
                            sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                        }
                        this.deskInfo.gangSelecting = false;
                        this.deskInfo.selectedGang = -1;
                        this.nextSerial();

                        actionController.resetFocus();
                        break;
                    default:
                        break;
                }

                timer.resetValue = 0;
                this.deskInfo.timerShown = false;
                timer.cancelTimers();
            }
        } catch (Exception e) {
            Logger.log("Exception in desk doEvent_step err:" + e.toString(), true);
        }
    }

    @Override
    public final void onAction(byte code, byte value) {
        // Codes: 1 players quit, 2 players short of coins, 3 game start, 0 show the continue
        // screen. For codes 1 and 2, value carries a seat bitmask whose low four bits are inverted
        // by (15 - value) & 0x0F; for value 13 (1101) this gives 2 (0010), so the mask names the
        // seats whose bit was clear.
        if (1 == code) {
            Logger.log("询问游戏是否开始");
            String names = "";
            // When the inverted mask is exactly the own server seat no names are collected.
            // Otherwise each bit flag 1, 2, 4 and 8 present in the mask is turned into a local
            // seat by rotationDiff, and that player's nickname is appended with a trailing comma.
            byte seatIndex = (byte) (((15 - value) & 0x0F) == this.deskInfo.playerSeats[0].serverSeat ? 0 : 1);
            Logger.log("userQuit seatindex = " + seatIndex + " seat = " + value);
            if (seatIndex != 0) {
                byte mask = (byte) ((15 - value) & 0x0F);
                byte flag = 1;
                for (byte index = 0; index < 4; index++) {
                    if ((mask & flag) > 0) {
                        byte seat = NetworkUtils.rotationDiff(flag, this.deskInfo.playerSeats[0].serverSeat);
                        names += (this.deskInfo.playerSeats[seat].nickname + ",");
                    }

                    flag *= 2;
                }
            }
            this.deskInfo.pendingMessage = ("用户" + names + "退出了游戏");
            // The three other seats are all marked absent (flagB false), so draw stops painting
            // them.
            for (byte index = 1; index < 4; index++) {
                this.deskInfo.playerSeats[index].flagB = false;
            }
            this.tipView.showing = true;
        } else if (2 == code) {
            String names = " ";

            byte mask = (byte) ((15 - value) & 0x0F);
            Logger.log("noMoneySeat = " + mask);
            // The own bit set in the mask means this player lacks coins: the message is shown and
            // sender.reset follows. Otherwise the continue and back buttons appear, the continue
            // button being created if needed, with remaining 22 and tag 10; onTick shows that
            // countdown two lower, and its timeout takes the restart path of onFinish.
            if ((this.deskInfo.playerSeats[0].serverSeat & mask) == this.deskInfo.playerSeats[0].serverSeat) {
                names += ("  " + this.deskInfo.playerSeats[0].nickname);
                this.deskInfo.pendingMessage = ("您的金币不够房间下限,退出了房间!");
                this.tipView.showing = true;
                sender.reset();
            } else {
                if (this.deskInfo.continueButton == null) {
                    this.deskInfo.addContinueButton();
                }
                if (this.deskInfo.continueButton != null) {
                    this.deskInfo.continueButton.setState((byte) 0);
                    this.deskInfo.continueButton.setVisible(true);
                    this.deskInfo.backButton.setState((byte) 0);
                    this.deskInfo.backButton.setVisible(true);

                    this.deskInfo.continueShown = true;
                }
                this.deskInfo.continueStartTime = System.currentTimeMillis();
                this.deskInfo.timerInfo.layer = 20;
                this.deskInfo.timerInfo.visible = true;

                timer.remaining = 22;
                timer.resetValue = 10;
                timer.startCountdown();

                this.deskInfo.timerShown = true;

                if (mask > 0) {
                    for (byte index = 0; index < 4; index++) {
                        byte flag = (byte) (1 << index);
                        if (flag != this.deskInfo.playerSeats[0].serverSeat && (mask & flag) == flag) {
                            // Other seats are named from the bit position: local seat =
                            // (bitIndex(own seat) + 4 - index) % 4, where index is the position 0
                            // to 3 of the bit flag.
                            byte seat = (byte) ((NetworkUtils.bitIndex(this.deskInfo.playerSeats[0].serverSeat) + 4 - index) % 4);
                            names += (this.deskInfo.playerSeats[seat].nickname + "  ");
                        }
                    }
                }
                this.deskInfo.pendingMessage = ("用户" + names + "的金币不够房间下限,退出了房间");
                this.tipView.showing = true;
            }
        } else if (3 == code) {
            // Game start: begin and back are hidden, if present, and both waiting tips stop.
            this.deskInfo.pendingMessage = ("游戏开始了");
            this.deskInfo.beginButtonsShown = false;
            if (this.deskInfo.backButton != null) {
                this.deskInfo.backButton.setVisible(false);
            }
            if (this.deskInfo.beginButton != null) {
                this.deskInfo.beginButton.setVisible(false);
            }
            this.deskInfo.waitingPlayers = false;
            this.deskInfo.waitingRestart = false;
            this.tipView.showing = true;
        } else if (code == 0) {
            // The same continue screen as the coin-shortage branch of code 2, but without a
            // message.
            if (this.deskInfo.continueButton == null) {
                this.deskInfo.addContinueButton();
            }
            if (this.deskInfo.continueButton != null) {
                this.deskInfo.continueButton.setState((byte) 0);
                this.deskInfo.continueButton.setVisible(true);
                this.deskInfo.backButton.setState((byte) 0);
                this.deskInfo.backButton.setVisible(true);

                this.deskInfo.continueShown = true;
            }
            this.deskInfo.continueStartTime = System.currentTimeMillis();
            this.deskInfo.timerInfo.layer = 20;
            this.deskInfo.timerInfo.visible = true;

            timer.remaining = 22;
            timer.resetValue = 10;
            timer.startCountdown();

            this.deskInfo.timerShown = true;
        }
    }

    /**
     * 初始化新一局游戏
     */
    @Override
    public final void onSeatFlags(int diceValue) {
        // Starts a new round: closes any open record view, switches the key controller to its game
        // state, marks the round active and hides all four ready marks. If the continue screen was
        // still up, its countdown stops and the continue, begin and back buttons are hidden,
        // removed from deskInfo.buttons, released and nulled; onAction recreates the continue
        // button through addContinueButton before showing it again.
        try {
            if (settlement != null) {
                actionController.closeRecord(settlement);
            }

            actionController.enterGameState();

            this.deskInfo.inRound = true;
            this.deskInfo.waitingPlayers = false;

            timer.resetValue = 0;

            for (byte i = 0; i < 4; i++) {
                this.deskInfo.readyMarks[i].visible = false;
            }

            if (this.deskInfo.continueShown) {
                timer.cancelTimers();
                this.deskInfo.timerShown = false;
                this.deskInfo.continueShown = false;
                this.deskInfo.waitingRestart = false;

                if (this.deskInfo.continueButton != null) {
                    this.deskInfo.continueButton.setVisible(false);
                    this.deskInfo.buttons.remove(this.deskInfo.continueButton);
                    this.deskInfo.continueButton.release();
                    this.deskInfo.continueButton = null;
                }

                if (this.deskInfo.beginButton != null) {
                    this.deskInfo.beginButton.setVisible(false);
                    this.deskInfo.buttons.remove(this.deskInfo.beginButton);
                    this.deskInfo.beginButton.release();
                    this.deskInfo.beginButton = null;
                }

                if (this.deskInfo.backButton != null) {
                    this.deskInfo.backButton.setVisible(false);
                    this.deskInfo.buttons.remove(this.deskInfo.backButton);
                    this.deskInfo.backButton.release();
                    this.deskInfo.backButton = null;
                }
            }

            // The dice value is stored for updateStack and the dice drawing, and the wall starts
            // stacking.
            this.deskInfo.diceValue = diceValue;
            this.deskInfo.stackingWall = true;

            sender.onCode((short) 289);

            // In quickMode the stacking animation runs to its end right here, stepping until
            // onStackFinished clears stackingWall; otherwise draw steps it once per frame.
            while (this.deskInfo.quickMode && this.deskInfo.stackingWall) {
                this.handPainter.stepStackAnimation(this.deskInfo.wallTiles);
            }
        } catch (Exception ex) {
            // The catch repeats the wall start, so a failure during the cleanup above still begins
            // the round.
            Logger.log("gameBegin err:" + ex.toString());
            this.deskInfo.diceValue = diceValue;
            this.deskInfo.stackingWall = true;

            sender.onCode((short) 289);

            while (this.deskInfo.quickMode && this.deskInfo.stackingWall) {
                this.handPainter.stepStackAnimation(this.deskInfo.wallTiles);
            }
        }
    }

    /**
     * 绘制游戏主界面
     */
    public final void draw(Canvas canvas) {
        // Paints the table in layers from back to front, in design coordinates mapped by
        // scaleMatrix, so later layers cover earlier ones. Nothing is painted while reinitializing
        // is set, which cmd 7 holds during applyMeld. An exception that no inner block catches
        // ends the frame early and leaves the later layers unpainted for that frame.
        try {
            if (this.deskInfo.reinitializing) {
                return;
            }

            canvas.setMatrix(this.deskInfo.scaleMatrix);
            canvas.setDrawFilter(drawFilter);

            Sprite background = this.deskInfo.background;
            if (background != null) {
                try {
                    canvas.save();
                    canvas.scale(1.0F, 1.0F);
                    background.draw(canvas);
                    canvas.restore();
                } catch (Exception ex) {
                    Logger.log("Exception in DrawBackGround err:" + ex.toString());
                }
            }
            for (byte i = 0; i < 4; i++) {
                if (this.deskInfo.readyMarks[i].visible) {
                    this.deskInfo.readyMarks[i].draw(canvas);
                }
            }
            TableRenderer.drawClock(canvas);

            //逆向绘制,保证下方的信息不会被遮住
            for (byte i = 3; i >= 0; i--) {
                if (this.deskInfo.playerSeats[i].flagB) {
                    TableRenderer.drawSeat(canvas, this.deskInfo.playerSeats[i], i, actionController);

                    if (this.deskInfo.playerSeats[i].score > 0) {
                        short bonus = this.deskInfo.playerSeats[i].score;
                    }
                }
            }

            // timeoutCount above 1 means at least two timeouts were played automatically this
            // round (see nextSerial).
            if (this.deskInfo.timeoutCount > 1) {
                CancelButtonSprite cancelButton = this.trusteeButton;
                try {
                    if (cancelButton.sprite != null) {
                        cancelButton.sprite.draw(canvas);
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in drawCancelTuoGuan err:" + ex.toString());
                }
            }
            // Seat markers, handMarkers and the dealer marker in handMarkersAlt, appear only once
            // discardArea is visible, which cmd 4 turns on along with them.
            if (this.deskInfo.discardArea.visible) {
                for (byte i = 0; i < 4; i++) {
                    if (this.deskInfo.handMarkers[i].visible) {
                        this.deskInfo.handMarkers[i].draw(canvas);
                    }
                    if (this.deskInfo.handMarkersAlt[i].visible) {
                        this.deskInfo.handMarkersAlt[i].draw(canvas);
                    }
                }
            }
            // The rolling dice animation is painted only outside quickMode; in quickMode
            // checkNextEvent ends the roll at once.
            if (this.deskInfo.rollFlag && !this.deskInfo.quickMode) {
                this.handPainter.drawRoll(canvas, this.deskInfo.diceValue, this.deskInfo.diceAnimFrames, this.deskInfo.diceFaces);
            }
            // diceValue packs each die in its own byte, counted from 1: the low byte is the first
            // die and the next byte the second. For 0x0403 the first face index is (byte) 0x0402 =
            // 2 and the second 4 - 1 = 3. Faces are painted only when both indices fall inside
            // diceFaces, so a value of 0 paints nothing.
            if (this.deskInfo.diceShown) {
                int dice = this.deskInfo.diceValue;
                Bitmap[] faces = this.deskInfo.diceFaces;
                byte first = (byte) (dice - 1);
                byte second = (byte) ((dice >> 8) - 1);
                try {
                    Logger.log("sezhi = " + dice + "checkA1 = " + first + " checkA2 = " + second);
                    if (first >= 0 && first < faces.length && second >= 0 && second < faces.length) {
                        canvas.drawBitmap(faces[first], 913.0F, 447.0F, null);
                        canvas.drawBitmap(faces[second], 957.0F, 447.0F, null);
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in RollContinue err:" + ex.toString(), true);
                }
            }

            // Outside quickMode the stacking and dealing animations advance one step per frame
            // from here; their finish callbacks clear stackingWall and dealing.
            if (this.deskInfo.stackingWall && !this.deskInfo.quickMode) {
                this.handPainter.stepStackAnimation(this.deskInfo.wallTiles);
            }

            TileWall.drawTiles(canvas, this.deskInfo.wallTiles);

            if (this.deskInfo.dealing) {
                this.handPainter.stepDealAnimation(this.deskInfo.wallStart, NetworkUtils.rotationDiff(this.deskInfo.dealerSeat, this.deskInfo.playerSeats[0].serverSeat), this.deskInfo.wallTiles, this.deskInfo.playerSeats, this.layout);
            }

            // Ready marks are painted a second time after the wall so they stay above it.
            for (byte i = 0; i < 4; i++) {
                if (this.deskInfo.readyMarks[i].visible) {
                    this.deskInfo.readyMarks[i].draw(canvas);
                }
            }
            // The two tiles held in leftWall and rightWall, with their background, are shown while
            // cyberixShown is set, which the full deal path of cmd 14 turns on; each is painted
            // only if visible.
            if (this.deskInfo.cyberixShown) {
                PacketHeader cyberix = this.deskInfo.leftWall;
                PacketHeader flip = this.deskInfo.rightWall;
                Sprite cyberixBackground = this.deskInfo.cyberixBackground;
                try {
                    if (cyberixBackground.visible) {
                        cyberixBackground.draw(canvas);
                    }
                    if (cyberix.visible) {
                        cyberix.draw(canvas);
                    }
                    if (flip.visible) {
                        flip.draw(canvas);
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in drawCyberix err:" + ex.toString());
                }
            }

            // seatCount above 1 shows a multiplier banner; the same value becomes the score
            // sheet's multiplier in cmd 9.
            if (this.deskInfo.seatCount > 1) {
                Paint paint = new Paint();
                paint.setColor(Color.YELLOW);
                paint.setTextSize(36.0F);
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                canvas.drawText("财富加倍 × " + this.deskInfo.seatCount, 550.0F, 280.0F, paint);
            }

            // The tile on the table (deskSize) with a glow animation. The animation's resId serves
            // as its frame interval in milliseconds: the frame advances once that much time has
            // passed since startTime. layer picks the orientation: 0 and 2 give a 69 x 94 tile
            // with the glow at (-48, -34), 1 and 3 a 100 x 76 tile with the glow at (-32, -36);
            // other values paint the tile at size 0.
            if (this.deskInfo.drawPending) {
                PacketHeader outCard = this.deskInfo.deskSize;
                FrameSprite animation = this.deskInfo.outTilePanel;
                try {
                    if (outCard.visible) {
                        if (System.currentTimeMillis() - animation.startTime >= animation.resId) {
                            animation.currentFrame++;
                            animation.startTime = System.currentTimeMillis();
                        }
                        int width;
                        int height;
                        switch (animation.layer) {
                            case 0:
                                animation.baseX = (short) (outCard.x - 48);
                                animation.baseY = (short) (outCard.y - 34);
                                width = 69;
                                height = 94;
                                break;
                            case 1:
                                animation.baseX = (short) (outCard.x - 32);
                                animation.baseY = (short) (outCard.y - 36);
                                width = 100;
                                height = 76;
                                break;
                            case 2:
                                animation.baseX = (short) (outCard.x - 48);
                                animation.baseY = (short) (outCard.y - 34);
                                width = 69;
                                height = 94;
                                break;
                            case 3:
                                animation.baseX = (short) (outCard.x - 32);
                                animation.baseY = (short) (outCard.y - 36);
                                width = 100;
                                height = 76;
                                break;
                            default:
                                width = 0;
                                height = 0;
                                break;
                        }
                        // The glow stops after frame 5, so it plays six frame steps (0 to 5,
                        // wrapped by frameCount) while the tile itself keeps being painted.
                        boolean animationDone = animation.currentFrame > 5;
                        if (animation.frameCount > 0 && !animationDone) {
                            animation.drawFrame(canvas, animation.currentFrame % animation.frameCount);
                        }
                        outCard.drawScaled(canvas, outCard.x, outCard.y, (short) width, (short) height);
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in drawOutCard err:" + ex.toString());
                }
            }

            if (this.deskInfo.gangSelecting) {
                TableRenderer.drawGangOptions(canvas, this.deskInfo, actionController);
            }
            if (this.deskInfo.optionsShown) {
                TableRenderer.drawOptionButtons(canvas, this.deskInfo.buttons, actionController);
            }
            if (this.deskInfo.chiSelecting) {
                TableRenderer.drawChiOptions(canvas, this.deskInfo, actionController);
            }
            // The timer shows timerInfo.layer as a two-digit count: values under 10 get a leading
            // 0 (7 becomes 07) and under 5 the text turns red; otherwise it is blue.
            if (this.deskInfo.timerShown) {
                SpriteFrame timerInfo = this.deskInfo.timerInfo;
                try {
                    if (timerInfo.visible) {
                        canvas.drawBitmap(timerInfo.bitmap, timerInfo.offsetX, timerInfo.offsetY, null);
                        Paint paint = new Paint();
                        paint.setTextSize(46.0F);
                        paint.setColor(Color.BLUE);
                        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                        if (timerInfo.layer < 10) {
                            if (timerInfo.layer < 5) {
                                paint.setColor(Color.RED);
                            }
                            canvas.drawText("0" + Byte.toString(timerInfo.layer), timerInfo.width, timerInfo.height, paint);
                        } else {
                            canvas.drawText(Byte.toString(timerInfo.layer), timerInfo.width, timerInfo.height, paint);
                        }
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in drawTimer err:" + ex.toString(), true);
                }
            }

            if (this.tipView.showing) {
                try {
                    Paint paint = new Paint();
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(40.0F);
                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    this.tipView.drawFrame(canvas, this.deskInfo.pendingMessage, paint);
                } catch (Exception ex) {
                    Logger.log("Exception in drawTips err:" + ex.toString(), true);
                }
            }

            ToastAnimator.getInstance().drawMessages(canvas);

            // Begin and back are painted from their current frame value with the focus frames on
            // top; beginButtonsShown gates both.
            if (this.deskInfo.beginButtonsShown) {
                if (this.deskInfo.beginButton != null) {
                    TileSprite.drawTile(canvas, this.deskInfo.beginButton.getCurrentValue(), this.deskInfo.beginButton.getX(), this.deskInfo.beginButton.getY());
                    actionController.drawFocusFrames(canvas);
                }
                if (this.deskInfo.backButton != null) {
                    TileSprite.drawTile(canvas, this.deskInfo.backButton.getCurrentValue(), this.deskInfo.backButton.getX(), this.deskInfo.backButton.getY());
                    actionController.drawFocusFrames(canvas);
                }
            }
            // waitFrame / 20 gives 0 to 3 dots and the counter wraps from 79 to 0, so the full
            // cycle is 80 frames. With both waitingPlayers and waitingRestart set, the shared
            // counter advances twice per frame.
            if (this.deskInfo.waitingPlayers) {
                if (waitFrame / 20 == 0) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户进入游戏");
                } else if (1 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户进入游戏.");
                } else if (2 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户进入游戏..");
                } else if (3 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户进入游戏...");
                }
                if (79 != waitFrame) {
                    waitFrame++;
                } else {
                    waitFrame = 0;
                }
            }

            if (this.deskInfo.waitingRestart) {
                if (waitFrame / 20 == 0) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户重新开局");
                } else if (1 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户重新开局.");
                } else if (2 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户重新开局..");
                } else if (3 == waitFrame / 20) {
                    TableRenderer.drawWaitTip(canvas, "等待其他用户重新开局...");
                }
                if (79 != waitFrame) {
                    waitFrame++;
                } else {
                    waitFrame = 0;
                }
            }

            // lastDiscardSeat is a local seat 0 to 3, or -1 for none. The sprite for that
            // direction is placed at the seat's layout point and loops its frames, advancing when
            // resId milliseconds have passed since startTime and wrapping with currentFrame %
            // frameCount; a frameCount of 0 paints nothing.
            if (this.deskInfo.lastDiscardSeat >= 0) {
                ScreenLayout temp = this.layout;
                byte location = this.deskInfo.lastDiscardSeat;
                if (location != -1) {
                    try {
                        short x;
                        short y;
                        switch (location) {
                            case 0:
                                x = temp.player0DirectLeft;
                                y = temp.player0DirectTop;
                                break;
                            case 1:
                                x = temp.player1DirectLeft;
                                y = temp.player1DirectTop;
                                break;
                            case 2:
                                x = temp.player2DirectLeft;
                                y = temp.player2DirectTop;
                                break;
                            case 3:
                                x = temp.player3DirectLeft;
                                y = temp.player3DirectTop;
                                break;
                            default:
                                x = 0;
                                y = 0;
                                break;
                        }

                        if (location == 0) {
                            if (this.vipAnimation.selfSprite != null) {
                                this.vipAnimation.selfSprite.baseX = x;
                                this.vipAnimation.selfSprite.baseY = y;

                                if (System.currentTimeMillis() - this.vipAnimation.selfSprite.startTime >= this.vipAnimation.selfSprite.resId) {
                                    this.vipAnimation.selfSprite.currentFrame++;
                                    this.vipAnimation.selfSprite.startTime = System.currentTimeMillis();
                                }

                                if (this.vipAnimation.selfSprite.frameCount > 0) {
                                    this.vipAnimation.selfSprite.drawFrame(canvas, this.vipAnimation.selfSprite.currentFrame % this.vipAnimation.selfSprite.frameCount);
                                }
                            }
                        } else if (1 == location) {
                            if (this.vipAnimation.leftSprite != null) {
                                this.vipAnimation.leftSprite.baseX = x;
                                this.vipAnimation.leftSprite.baseY = y;

                                if (System.currentTimeMillis() - this.vipAnimation.leftSprite.startTime >= this.vipAnimation.leftSprite.resId) {
                                    this.vipAnimation.leftSprite.currentFrame++;
                                    this.vipAnimation.leftSprite.startTime = System.currentTimeMillis();
                                }

                                if (this.vipAnimation.leftSprite.frameCount > 0) {
                                    this.vipAnimation.leftSprite.drawFrame(canvas, this.vipAnimation.leftSprite.currentFrame % this.vipAnimation.leftSprite.frameCount);
                                }
                            }
                        } else if (2 == location) {
                            if (this.vipAnimation.oppositeSprite != null) {
                                this.vipAnimation.oppositeSprite.baseX = x;
                                this.vipAnimation.oppositeSprite.baseY = y;

                                if (System.currentTimeMillis() - this.vipAnimation.oppositeSprite.startTime >= this.vipAnimation.oppositeSprite.resId) {
                                    this.vipAnimation.oppositeSprite.currentFrame++;
                                    this.vipAnimation.oppositeSprite.startTime = System.currentTimeMillis();
                                }

                                if (this.vipAnimation.oppositeSprite.frameCount > 0) {
                                    this.vipAnimation.oppositeSprite.drawFrame(canvas, this.vipAnimation.oppositeSprite.currentFrame % this.vipAnimation.oppositeSprite.frameCount);
                                }
                            }
                        } else if (3 == location) {
                            if (this.vipAnimation.rightSprite != null) {
                                this.vipAnimation.rightSprite.baseX = x;
                                this.vipAnimation.rightSprite.baseY = y;

                                if (System.currentTimeMillis() - this.vipAnimation.rightSprite.startTime >= this.vipAnimation.rightSprite.resId) {
                                    this.vipAnimation.rightSprite.currentFrame++;
                                    this.vipAnimation.rightSprite.startTime = System.currentTimeMillis();
                                }

                                if (this.vipAnimation.rightSprite.frameCount > 0) {
                                    this.vipAnimation.rightSprite.drawFrame(canvas, this.vipAnimation.rightSprite.currentFrame % this.vipAnimation.rightSprite.frameCount);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.log("Exception in drawDiretAni err:" + ex.toString());
                    }
                }
            }

            // The score sheet appears only two seconds after lastResultMs, which cmd 9 and cmd 17
            // set once all four results are in; its start and exit buttons get the result focus
            // frames.
            if (System.currentTimeMillis() - this.deskInfo.lastResultMs > 2000L
                    && settlement != null && settlement.visible) {
                settlement.draw(canvas);
                if (settlement.startButton != null) {
                    TileSprite.drawTile(canvas, settlement.startButton.getCurrentValue(), settlement.startButton.getX(), settlement.startButton.getY());
                    actionController.drawResultFocus(canvas);
                }
                if (settlement.exitButton != null) {
                    TileSprite.drawTile(canvas, settlement.exitButton.getCurrentValue(), settlement.exitButton.getX(), settlement.exitButton.getY());
                    actionController.drawResultFocus(canvas);
                }
            }

            TableRenderer.drawClock(canvas);

            // The action toast stays for two seconds after actionToastTime; it is still painted on
            // the frame that hides it.
            if (this.deskInfo.actionToastShown) {
                if (System.currentTimeMillis() - this.deskInfo.actionToastTime > 2000L) {
                    this.deskInfo.actionToastShown = false;
                }

                this.deskInfo.actionToast.draw(canvas);
            }
            // Seat effects: indices 0 to 7 are read whenever the list is non-empty, so a non-empty
            // bkData.items needs at least eight entries, or the frame ends in the outer catch.
            for (byte seat = 3; seat >= 0; seat--) {
                if (this.deskInfo.playerSeats[seat].flagB && this.deskInfo.playerSeats[seat].bkData.items != null && this.deskInfo.playerSeats[seat].bkData.items.size() > 0) {
                    for (byte index = 0; index < 8; index++) {
                        if (((Sprite) this.deskInfo.playerSeats[seat].bkData.items.get(index)).visible) {
                            ((Sprite) this.deskInfo.playerSeats[seat].bkData.items.get(index)).draw(canvas);
                        }
                    }
                }
            }
            TableRenderer.drawSeatEffects(canvas, this.deskInfo);

            // The chat bubble hides itself three seconds after cmd 19 set its startTime, after one
            // final paint.
            if (ChatBubble.getInstance().visible) {
                if (System.currentTimeMillis() - ChatBubble.getInstance().startTime > 3000L) {
                    ChatBubble.getInstance().visible = false;
                }
                ChatBubble.getInstance().draw(canvas, ChatBubble.getInstance().text);
            }
        } catch (Exception ex) {
            Logger.log("in draw err:" + ex.toString(), true);
        }
    }

    //触碰事件
    public final void onTouch(MotionEvent event) {
        // Screen coordinates are divided by GameConfig.speedX and speedY into design coordinates
        // before any hit test. ACTION_DOWN selects a hand tile, a button, a gang or chi choice, or
        // closes the score sheet; ACTION_MOVE can change or cancel those; ACTION_UP carries out
        // what is still selected. Exceptions are logged and the event is dropped.
        try {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Logger.log("in dealTouchDownEvent");
                    float eventX = x / GameConfig.speedX;
                    float eventY = y / GameConfig.speedY;
                    // Touches below the raised-tile line go to the hand only: the touched tile is
                    // raised and selected, every other tile lowered, and the case ends there, so
                    // buttons and panels ignore this touch. touchDownY and touchDownTime feed the
                    // swipe and time checks of ACTION_UP. If two tiles contain the point, the
                    // later one in the list stays selected.
                    if (eventY > this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit) {
                        for (byte i = 0; i < this.deskInfo.playerSeats[0].listACount; i++) {
                            if (TableController.hitTile((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i), eventX, eventY)) {
                                this.deskInfo.touchDownY = (short) eventY;
                                ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i)).y = (short) (this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit);
                                this.deskInfo.selectedTile = i;
                                this.deskInfo.touchDownTime = System.currentTimeMillis();
                            } else {
                                ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(i)).y = (short) (this.layout.player0MjInhandTop + 6);
                            }
                        }
                        break;
                    }
                    // Elsewhere on screen, a previously selected tile in range 0 to 13 is lowered
                    // and the selection cleared.
                    if (this.deskInfo.selectedTile >= 0 && this.deskInfo.selectedTile < 14) {
                        ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y = (short) (this.layout.player0MjInhandTop + 6);
                    }
                    this.deskInfo.selectedTile = -1;
                    this.deskInfo.touchDownY = 0;
                    // Option buttons: a hit button in state 2 is disabled and ends the search; one
                    // in state 0 becomes pressed (state 1) and its kind is held until ACTION_UP or
                    // until moveButton cancels it.
                    if (this.deskInfo.optionsShown) {
                        short count = (short) this.deskInfo.buttons.size();
                        for (short index = 0; index < count; index++) {
                            TileSprite button = (TileSprite) this.deskInfo.buttons.get(index);
                            Logger.log("touchDownInButton visible = " + button.isVisible() + "state = " + button.getState() + "x = " + button.getX() + "y = " + button.getY() + "width = " + button.getWidth() + "height = " + button.getHeight() + "touchx = " + eventX + "touchy = " + eventY + "\n");
                            if (button.isVisible() && TableController.inRect(button.getX(), button.getY(), button.getWidth(), button.getHeight(), eventX, eventY)) {
                                if (2 == button.getState()) {
                                    break;
                                }

                                if (button.getState() == 0) {
                                    this.deskInfo.selectedButton = button.getKind();
                                    button.setState((byte) 1);
                                    break;
                                }
                            }
                        }
                        Logger.log("touchDownInButton selectButton = " + this.deskInfo.selectedButton);
                    } else {
                        this.deskInfo.selectedButton = -1;
                    }

                    // Without option buttons, begin, continue and back are tested in that order;
                    // if more than one matches, the last one tested ends up in selectedButton,
                    // although each matching button is set to state 1.
                    if (!this.deskInfo.optionsShown) {
                        Logger.log("touchDownInButtonFor2 selectButton");

                        if (this.deskInfo.beginButton != null) {
                            TileSprite button = this.deskInfo.beginButton;
                            Logger.log("beginButton visible = " + button.isVisible() + "state = " + button.getState() + "x = " + button.getX() + "y = " + button.getY() + "width = " + button.getWidth() + "height = " + button.getHeight() + "touchx = " + eventX + "touchy = " + eventY + "\n");
                            if (this.deskInfo.beginButton.isVisible() && TableController.inRect(this.deskInfo.beginButton.getX(), this.deskInfo.beginButton.getY(), this.deskInfo.beginButton.getWidth(), this.deskInfo.beginButton.getHeight(), eventX, eventY) && this.deskInfo.beginButton.getState() == 0) {
                                this.deskInfo.selectedButton = this.deskInfo.beginButton.getKind();
                                this.deskInfo.beginButton.setState((byte) 1);
                            }
                        }
                        if (this.deskInfo.continueButton != null) {
                            TileSprite button = this.deskInfo.continueButton;
                            Logger.log("continueButton visible = " + button.isVisible() + "state = " + button.getState() + "x = " + button.getX() + "y = " + button.getY() + "width = " + button.getWidth() + "height = " + button.getHeight() + "touchx = " + eventX + "touchy = " + eventY + "\n");
                            if (this.deskInfo.continueButton.isVisible() && TableController.inRect(this.deskInfo.continueButton.getX(), this.deskInfo.continueButton.getY(), this.deskInfo.continueButton.getWidth(), this.deskInfo.continueButton.getHeight(), eventX, eventY) && this.deskInfo.continueButton.getState() == 0) {
                                this.deskInfo.selectedButton = this.deskInfo.continueButton.getKind();
                                this.deskInfo.continueButton.setState((byte) 1);
                            }
                        }

                        if (this.deskInfo.backButton != null && this.deskInfo.backButton.isVisible() && TableController.inRect(this.deskInfo.backButton.getX(), this.deskInfo.backButton.getY(), this.deskInfo.backButton.getWidth(), this.deskInfo.backButton.getHeight(), eventX, eventY) && this.deskInfo.backButton.getState() == 0) {
                            this.deskInfo.selectedButton = this.deskInfo.backButton.getKind();
                            this.deskInfo.backButton.setState((byte) 1);
                        }

                        Logger.log("touchDownInButtonFor2 selectButton = " + this.deskInfo.selectedButton);
                    }

                    if (this.deskInfo.gangPanel.selected) {
                        selectGang(eventX, eventY);
                    } else {
                        this.deskInfo.selectedGang = -1;
                    }

                    if (this.deskInfo.chiSelecting) {
                        selectChi(eventX, eventY);
                    } else {
                        this.deskInfo.selectedChi = -1;
                    }
                    // A visible score sheet closes on a touch inside its close box or anywhere
                    // outside its frame.
                    if (this.settlement != null && this.settlement.visible) {
                        if (eventX > this.layout.zhanjiFrameCloseLeft && eventX < this.layout.zhanjiFrameCloseLeft + this.layout.zhanjiFrameCloseWidth
                                && eventY > this.layout.zhanjiFrameCloseTop && eventY < this.layout.zhanjiFrameCloseTop + this.layout.zhanjiFrameCloseHeight) {
                            this.settlement.visible = false;
                        }
                        if (eventX < this.layout.zhanjiFrameLeft || eventX > this.layout.zhanjiFrameLeft + this.layout.zhanjiFrameWidth
                                || eventY < this.layout.zhanjiFrameTop || eventY > this.layout.zhanjiFrameTop + this.layout.zhanjiFrameHeight) {
                            this.settlement.visible = false;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    Logger.log("in dealTouchUpEvent");
                    float eventX = x / GameConfig.speedX;
                    float eventY = y / GameConfig.speedY;
                    // A selected hand tile is acted on only if it was pressed no more than 4
                    // seconds ago; a longer hold just clears the selection. Because ACTION_DOWN
                    // already raised the touched tile, lifting on it without dragging down more
                    // than 20 px discards it whenever discarding is allowed (own turn and a 3n + 2
                    // hand), and dragging down over 20 px lowers it again.
                    if (this.deskInfo.selectedTile != -1) {
                        if (System.currentTimeMillis() - this.deskInfo.touchDownTime <= 4000L) {
                            if (TableController.hitTile((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile), eventX, eventY)) {
                                if (((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y == this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit) {
                                    if (eventY > this.deskInfo.touchDownY + 20) {
                                        ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y = (short) (this.layout.player0MjInhandTop + 6);
                                    } else if (this.deskInfo.canDiscard && ((this.deskInfo.playerSeats[0].listACount - 2) % 3) == 0) {
                                        Logger.log("touchevent can outmj");
                                        // In onTouch and show the tile index goes to meldSlotA,
                                        // and every discard path in this class sends a pass packet
                                        // before the discard packet; options, timer and canDiscard
                                        // are then closed.
                                        this.deskInfo.meldSlotA = this.deskInfo.selectedTile;
                                        sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                                        sender.onData(packetBuilder.buildDiscard(this.deskInfo.playerSeats[0].serverSeat, ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).getValue()));

                                        this.deskInfo.optionsShown = false;
                                        timer.cancelTimers();
                                        this.deskInfo.timerShown = false;
                                        this.deskInfo.canDiscard = false;
                                    }
                                }
                            } else if (eventY < this.deskInfo.touchDownY - 40 && this.deskInfo.touchDownY != 0) {
                                if (this.deskInfo.canDiscard && ((this.deskInfo.playerSeats[0].listACount - 2) % 3) == 0) {
                                    this.deskInfo.meldSlotA = this.deskInfo.selectedTile;
                                    sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                                    sender.onData(packetBuilder.buildDiscard(this.deskInfo.playerSeats[0].serverSeat, ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).getValue()));

                                    this.deskInfo.optionsShown = false;
                                    timer.cancelTimers();
                                    this.deskInfo.timerShown = false;
                                    this.deskInfo.canDiscard = false;
                                } else {
                                    ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y = (short) (this.layout.player0MjInhandTop + 6);
                                }
                            } else if (eventY > this.deskInfo.touchDownY + 20) {
                                Logger.log("else");
                                ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y = (short) (this.layout.player0MjInhandTop + 6);
                            }
                        }
                        this.deskInfo.selectedTile = -1;
                    }

                    // Button, gang and chi selections still held at lift-off are each carried out
                    // independently, so one touch can trigger more than one of them.
                    if (-1 != this.deskInfo.selectedButton) {
                        handleButton(this.deskInfo.selectedButton);
                    }

                    if (-1 != this.deskInfo.selectedGang) {
                        this.confirmGang();
                    }

                    if (-1 != this.deskInfo.selectedChi) {
                        this.confirmChi();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    Logger.log("in dealTouchMoveEvent");
                    float eventX = x / GameConfig.speedX;
                    float eventY = y / GameConfig.speedY;
                    // While the player cannot discard (a 3n + 1 hand or not their turn), sliding
                    // along the hand changes the raised tile; on their own turn the selection
                    // stays fixed, so a swipe up is measured from the tile first touched.
                    if (this.deskInfo.selectedTile != -1 && (((this.deskInfo.playerSeats[0].listACount - 2) % 3) != 0 || !this.deskInfo.canDiscard)) {
                        selectOwnTile(eventX, eventY);
                    }

                    if (-1 != this.deskInfo.selectedButton) {
                        moveButton(eventX, eventY);
                    }

                    // A held gang choice is cancelled once the finger leaves it; a held chi choice
                    // instead follows the finger to whichever bubble it is over.
                    if (-1 != this.deskInfo.selectedGang && this.deskInfo.gangPanel.selected) {
                        checkGangTouch(eventX, eventY);
                    }

                    if (-1 != this.deskInfo.selectedChi && this.deskInfo.chiSelecting) {
                        selectChi(eventX, eventY);
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            Logger.log("err in onTouch:" + ex.toString());
        }
    }

    /**
     * Applies one server command to the table. The low four bits of message.seat hold a server
     * seat bit (1, 2, 4 or 8), and rotationDiff turns it into a local seat where 0 is this player.
     * Commands 5 and 14 block this thread in 20 ms sleep loops until finish callbacks clear
     * dealing or rollFlag. Any exception is logged and reinitializing is cleared so that drawing
     * resumes.
     */
    public final void handleMessage(GameMessage message) {
        try {
            short type = message.cmd;
            Logger.log("Game cmd = 0x" + Integer.toHexString(message.cmd));
            switch (type) {
                case 1:
                    this.commandHandler.handleStartRound(message, this.deskInfo);
                    break;
                case 2: {
                    // A discard: the tile value goes into deskSize, the tile shown on the table,
                    // and meldSlotC records the discarding local seat. roundNumber 1 makes the
                    // next cmd 5 clear the out card before the draw. For the own seat, the key
                    // controller's beforeOwnDiscard and afterOwnDiscard wrap applyDiscard.
                    this.deskInfo.lastDiscardSeat = -1;
                    short tileValue = (short) message.valueB;
                    this.deskInfo.deskSize.setValue(tileValue);
                    this.deskInfo.meldSlotC = NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat);
                    Logger.log("处理出牌指令:牌值为 " + message.valueB + " mj = " + (short) message.valueB + "  座位号为:" + (message.seat & 0xf), false);
                    this.deskInfo.roundNumber = 1;
                    this.deskInfo.canDiscard = false;
                    this.deskInfo.optionsShown = false;
                    if (NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat) == 0) {
                        Logger.log("case 2 :手牌数目： " + this.deskInfo.playerSeats[0].listACount);
                        this.actionController.beforeOwnDiscard();
                    }
                    rules.applyDiscard((byte) (message.seat & 0xf), (short) (message.valueB & 0xff), this.deskInfo, this.layout);
                    if (NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat) == 0) {
                        Logger.log("case 2 :手牌数目： " + this.deskInfo.playerSeats[0].listACount);
                        this.actionController.afterOwnDiscard();
                    }

                    Logger.log("role = " + this.deskInfo.playerSeats[NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat)].role);
                    // Tile code: the low byte of valueB for a role-0 seat, that value plus 768 for
                    // any other role (17 gives 785).
                    if (this.deskInfo.playerSeats[NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat)].role == 0) {
                        sender.onCode((short) (message.valueB & 0xff));
                    } else {
                        short soundIndex = (short) ((short) (message.valueB & 0xff) + 768);
                        Logger.log("soundindexaaaa = " + soundIndex);
                        sender.onCode(soundIndex);
                    }
                    break;
                }
                case 3:
                    // A first-turn message resets the table unless firstTurn is already set; cmd 9
                    // clears firstTurn after the fourth score message, so the next round's first
                    // cmd 3 starts from a clean table.
                    if (this.deskInfo != null && !this.deskInfo.firstTurn) {
                        this.deskInfo.reInit(this.layout);
                    }
                    this.commandHandler.handleFirstTurn(message, this.deskInfo);
                    break;
                case 4:  //庄家确认消息
                    this.commandHandler.handleDealer(message, this.deskInfo.playerSeats);
                    this.deskInfo.dealerSeat = (byte) (message.seat & 0xf);
                    this.deskInfo.discardArea.visible = true;
                    Logger.log("庄家座位号为: seat_east = " + this.deskInfo.dealerSeat);

                    for (byte i = 0; i < 4; i++) {
                        Logger.log("deskInfo.players[" + i + "].serverseat: " + this.deskInfo.playerSeats[i].serverSeat);
                        // The dealer's local index i picks the drawable named zhuang followed by i
                        // for handMarkersAlt[i]; every other seat shows its handMarkers entry and
                        // the dealer's entry is hidden. sender.onStart follows, with a start
                        // message in quickMode.
                        if (this.deskInfo.playerSeats[i].serverSeat == this.deskInfo.dealerSeat) {
                            String drawableName = "zhuang" + i;
                            int resId = NetworkUtils.getDrawableId(context, drawableName);
                            this.deskInfo.handMarkersAlt[i].resId = resId;
                            this.deskInfo.handMarkersAlt[i].visible = true;

                            for (byte j = 0; j < 4; j++) {
                                if (j == i) {
                                    this.deskInfo.handMarkers[j].visible = false;
                                } else {
                                    this.deskInfo.handMarkers[j].visible = true;
                                }
                            }
                        }
                    }
                    sender.onStart();
                    if (this.deskInfo.quickMode) {
                        sender.showMessage("游戏开始了...");
                    }
                    break;
                case 5: {
                    // A draw. A focused option button loses focus first, then the thread waits in
                    // 20 ms sleeps until onGiveFinished ends the deal, so a draw is never applied
                    // to a hand still being dealt.
                    if (-1 != actionController.getButtonIndex()) {
                        actionController.resetFocus();
                    }

                    while (this.deskInfo.dealing) {
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException iexception) {
                            iexception.printStackTrace();
                        }
                    }
                    byte drawSeat = (byte) (message.seat & 0xf);
                    int drawnTile = message.valueB;
                    OutCardIndicators indicators = this.vipAnimation;
                    try {
                        if (-1 != this.deskInfo.meldSlotC && this.deskInfo.deskSize.visible) {
                            // 随机停顿一下，让出牌动画有时间显示
                            short delay = (short) (Math.random() * 1000.0);
                            // Math.random() * 1000 gives 0 to 999 ms, clamped to 500 to 800: 320
                            // becomes 500, 950 becomes 800, 640 stays 640. The pause runs only
                            // while a discard is still on the table.
                            if (delay < 500) {
                                delay = 500;
                            }
                            Thread.sleep(delay > 800 ? (short) 800 : delay);
                        }
                        // roundNumber decides what is cleared before the draw: 1, set by cmd 2
                        // after a discard, clears the out card, and 2 clears the meld action.
                        if (1 == this.deskInfo.roundNumber) {
                            TableController.clearOutCard(this.deskInfo);
                        } else if (2 == this.deskInfo.roundNumber) {
                            TableController.clearMeldAction(this.deskInfo);
                        }
                        rules.takeDrawnTile(drawSeat, this.deskInfo, drawnTile, this.layout, actionController, indicators);
                        Logger.log(" seat: " + drawSeat + " deskInfo.players[0].inHandCount: " + this.deskInfo.playerSeats[0].listACount + " deskInfo.players[0].serverseat : " + this.deskInfo.playerSeats[0].serverSeat);
                        // After our own draw the hand is re-sorted with the cyberix rule. It is only
                        // re-sorted when handCount reads 13 at this point.
                        if (this.deskInfo.playerSeats[0].serverSeat == drawSeat && this.deskInfo.playerSeats[0].listACount == 13) {
                            Logger.log("jiepai 排序前");
                            TableController.sortWithCyberix(this.deskInfo.playerSeats[0], this.deskInfo.leftWall.getValue(), this.deskInfo.rightWall.getValue());
                        }
                    } catch (Exception ex) {
                        Logger.log("jiepai err:" + ex.toString(), true);
                    }
                }
                break;
                case 6: {
                    // A turn prompt: handleRoundInfo fills deskInfo, including timerInfo.layer,
                    // which becomes the countdown's starting count. The message token is kept in
                    // packetBuilder for the following packets, and in quickMode the player is told
                    // when the turn is theirs.
                    this.actionController.heldCode = 0;
                    MessageHandler.handleRoundInfo(message, this.deskInfo, this.actionController);
                    packetBuilder.token = message.token;
                    timer.remaining = this.deskInfo.timerInfo.layer;
                    timer.startCountdown();
                    this.deskInfo.timerShown = true;

                    if (this.deskInfo.quickMode && (message.seat & 0xf) == this.deskInfo.playerSeats[0].serverSeat) {
                        sender.showMessage("轮到您操作了...");
                    }
                }
                break;
                case 7:
                    // A meld. reinitializing is set around applyMeld so draw skips frames while
                    // the seat lists change; if applyMeld throws, the outer catch clears it. The
                    // action code is valueA >> 16 and the tile value valueB & 0xfff, both handed
                    // to playActionSound. Focus resets for the own seat, and for other seats only
                    // when no hand tile is focused.
                    this.deskInfo.reinitializing = true;
                    rules.applyMeld(NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat), message.valueA, message.valueB, this.deskInfo, this.layout, (byte) (message.seat & 0xf));
                    this.deskInfo.reinitializing = false;

                    playActionSound(NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat), (short) (message.valueB & 0xfff), (short) (message.valueA >> 16));
                    if (NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat) == 0) {
                        Logger.log("自己吃碰杠操作");
                        actionController.resetFocus();
                    } else {
                        if (NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat) != 0) {
                            if (-1 == actionController.getMjIndex()) {
                                Logger.log("别人吃碰杠操作");
                                actionController.resetFocus();
                            }
                        }
                    }
                    break;
                case 8:
                    this.commandHandler.handleRoll(message, this.deskInfo, rules);
                    break;
                case 9: {
                    // One score message per seat; scoreMsgCount counts them and the fourth closes
                    // the set. The first message of a set (settlementReleased false) releases the
                    // previous sheet, and a new one is built with nicknames, coins and the
                    // multiplier, its buttons handed to the key controller.
                    if (!this.deskInfo.settlementReleased) {
                        if (this.settlement != null) {
                            this.settlement.visible = false;
                            this.settlement.release();
                            this.settlement = null;
                            Logger.log("战绩释放！");
                        }
                        this.deskInfo.settlementReleased = true;
                    }
                    this.deskInfo.inRound = false;
                    this.deskInfo.lastDiscardSeat = -1;
                    this.deskInfo.timeoutCount = 0;
                    Logger.log("发送胡牌算分9号指令");

                    if (this.settlement == null) {
                        this.settlement = new ScoreSheet(this.layout, this.deskInfo.tingPrompt);
                        this.actionController.continueButton = this.settlement.startButton;
                        this.actionController.returnButton = this.settlement.exitButton;
                        this.settlement.multiplier = this.deskInfo.seatCount;
                        for (byte i = 0; i < 4; i++) {
                            this.settlement.players[i].nickname = this.deskInfo.playerSeats[i].nickname;
                            this.settlement.players[i].coins = this.deskInfo.playerSeats[i].coins;
                        }
                    }

                    this.deskInfo.scoreMsgCount++;
                    // The record is chosen by local seat. Its score comes from data bytes 0 to 7
                    // and is negated when the low 16 bits of valueA are 0; bytes 16 to 23 are read
                    // only for the log line.
                    GameState record = this.settlement.players[NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat)];
                    Logger.log("基础分:" + (byte) message.valueB, false);
                    record.baseScore = (byte) message.valueB;
                    record.score = NetworkUtils.readLongLE(message.data, (short) 0);
                    if ((message.valueA & 0xffff) == 0) {
                        record.score = -record.score;
                    }
                    long totalMoney = NetworkUtils.readLongLE(message.data, (short) 16);
                    byte[] payload = message.data;
                    Logger.log(" totalmoney1 = " + totalMoney + " totalmoney2 = " + ((long) (payload[16] & 0xff) << 56
                            | (long) (payload[17] & 0xff) << 48 | (long) (payload[18] & 0xff) << 40
                            | (long) (payload[19] & 0xff) << 32 | (long) (payload[20] & 0xff) << 24
                            | (long) (payload[21] & 0xff) << 16 | (long) (payload[22] & 0xff) << 8 | payload[23] & 0xff), false);

                    // After the fourth message: firstTurn false lets the next cmd 3 reset the
                    // table, settlementReleased false makes the next round's first cmd 9 replace
                    // the sheet, and lastResultMs starts the two-second delay before draw shows
                    // it.
                    if (4 == this.deskInfo.scoreMsgCount) {
                        this.deskInfo.scoreMsgCount = 0;
                        this.deskInfo.firstTurn = false;
                        this.deskInfo.settlementReleased = false;
                        this.deskInfo.lastResultMs = System.currentTimeMillis();
                    }

                    // A tile still on the table moves into its discarder's listB at the next free
                    // slot (listBCount), and the table tile is hidden.
                    if (-1 != this.deskInfo.meldSlotC && this.deskInfo.deskSize.visible) {
                        ((Sprite) this.deskInfo.playerSeats[this.deskInfo.meldSlotC].listB.get(this.deskInfo.playerSeats[this.deskInfo.meldSlotC].listBCount)).resId = this.deskInfo.deskSize.resId;
                        ((Sprite) this.deskInfo.playerSeats[this.deskInfo.meldSlotC].listB.get(this.deskInfo.playerSeats[this.deskInfo.meldSlotC].listBCount)).visible = true;
                        this.deskInfo.playerSeats[this.deskInfo.meldSlotC].listBCount++;
                        this.deskInfo.deskSize.visible = false;
                        this.deskInfo.meldSlotC = -1;
                    }
                    break;
                }
                case 10: {
                    Logger.log("10号指令");
                    // A hu hand display: pairGrid is created once as 4 x 15 and reused.
                    // playActionSound receives action 10, which sends no code but sets the fifth
                    // toast drawable for other seats; focus then goes to the hu button.
                    this.actionController.resetHandFocus();
                    if (this.deskInfo.pairGrid == null) {
                        this.deskInfo.pairGrid = new short[4][15];
                    }

                    this.rules.showHuHand(message, this.deskInfo, this.layout);
                    playActionSound(NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat), (short) 0, (short) 10);
                    this.actionController.focusHuButton();
                    break;
                }
                case 13: {
                    Logger.log("播放倒计时动画1！case 13 " + message.valueA);

                    // Only sub-code 2 in bits 16 to 23 of valueA acts: the waiting and start
                    // screens close, the continue screen's countdown stops and its button is
                    // released as in onSeatFlags, and begin and back are hidden.
                    if (2 == ((message.valueA >> 16) & 0xff)) {
                        Logger.log("播放倒计时动画2！case 13 " + ((message.valueA >> 16) & 0xff));

                        this.deskInfo.waitingPlayers = false;
                        this.deskInfo.beginButtonsShown = false;
                        if (this.deskInfo.continueShown) {
                            timer.cancelTimers();
                            this.deskInfo.timerShown = false;
                            this.deskInfo.continueShown = false;
                            this.deskInfo.waitingRestart = false;

                            if (this.deskInfo.continueButton != null) {
                                this.deskInfo.continueButton.setVisible(false);
                                this.deskInfo.buttons.remove(this.deskInfo.continueButton);
                                this.deskInfo.continueButton.release();
                                this.deskInfo.continueButton = null;
                            }
                        }

                        if (this.deskInfo.beginButton != null) {
                            this.deskInfo.beginButton.setVisible(false);
                        }
                        if (this.deskInfo.backButton != null) {
                            this.deskInfo.backButton.setVisible(false);
                        }
                    }
                }
                break;
                case 14: {
                    Logger.log("dealmsg14: msg.ValueA: " + message.valueA);
                    // valueA 1 sets the cyberix tile directly from payload. Any other value takes
                    // the full deal path. That path clears the bonus and flip tiles, waits for the
                    // dice roll, and then applies cyberix sorting.
                    if (message.valueA == 1) {
                        // data[0] becomes the value of leftWall and the unsigned data[1] becomes
                        // tableX; applyCyberix and the hand sort then run at once, and both
                        // extraTiles are hidden.
                        this.deskInfo.bonusCount = 1;
                        this.deskInfo.tingPrompt = true;
                        this.deskInfo.revealTile.visible = true;

                        this.deskInfo.leftWall.setValue(message.data[0]);
                        this.deskInfo.tableX = (short) (message.data[1] & 0xff);

                        rules.applyCyberix(this.deskInfo);

                        TableController.sortWithCyberix(this.deskInfo.playerSeats[0], this.deskInfo.leftWall.getValue(), this.deskInfo.rightWall.getValue());

                        for (byte j = 0; j < 2; j++) {
                            ((Sprite) this.deskInfo.extraTiles.get(j)).visible = false;
                        }
                        break;
                    }
                    // Full path: every seat's listD and listE entries get resId 0 and are hidden
                    // and their counts zeroed before handleDeal runs, and the thread then sleeps
                    // in 20 ms steps until onRollFinished clears rollFlag.
                    this.deskInfo.bonusCount = 2;
                    this.deskInfo.selectionLocked = true;
                    this.deskInfo.cyberixStep = 0;
                    for (byte seat = 0; seat < 4; seat++) {
                        for (byte j = 0; j < this.deskInfo.playerSeats[seat].listDCount; j++) {
                            ((Sprite) this.deskInfo.playerSeats[seat].listD.get(j)).resId = 0;
                            ((Sprite) this.deskInfo.playerSeats[seat].listD.get(j)).visible = false;
                        }
                        this.deskInfo.playerSeats[seat].listDCount = 0;
                        for (byte j = 0; j < this.deskInfo.playerSeats[seat].listECount; j++) {
                            ((Sprite) this.deskInfo.playerSeats[seat].listE.get(j)).resId = 0;
                            ((Sprite) this.deskInfo.playerSeats[seat].listE.get(j)).visible = false;
                        }
                        this.deskInfo.playerSeats[seat].listECount = 0;
                    }
                    this.deskInfo.cyberixShown = true;
                    this.commandHandler.handleDeal(message, this.deskInfo);

                    while (this.deskInfo.rollFlag) {
                        try {
                            Thread.sleep(20L);
                        } catch (InterruptedException iexception) {
                            iexception.printStackTrace();
                        }
                    }
                    Logger.log("DealMsg14:后deskInfo.rollFlag =" + this.deskInfo.rollFlag);
                    if (!this.deskInfo.rollFlag) {
                        rules.applyCyberix(this.deskInfo);
                        TableController.sortWithCyberix(this.deskInfo.playerSeats[0], this.deskInfo.leftWall.getValue(), this.deskInfo.rightWall.getValue());
                        TableController.clearOutCard(this.deskInfo);
                    }
                }
                break;
                case 15: {
                    Logger.log("15号指令");
                    this.actionController.resetHandFocus();
                    if (this.deskInfo.pairGrid == null) {
                        this.deskInfo.pairGrid = new short[4][15];
                    }
                    // Another hu hand display for one local seat: showLeftMj receives valueA,
                    // valueB and the desk's suit and score tables, and focus moves to the hu
                    // button.
                    byte seat = NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat);
                    rules.showLeftMj(seat, message.valueA, message.valueB, this.deskInfo, this.deskInfo.suitCodes, this.deskInfo.scoreValues, this.layout);
                    this.actionController.focusHuButton();
                    break;
                }
                case 16: {
                    this.commandHandler.handleSeatScore(message, this.deskInfo);
                    break;
                }
                case 17: {
                    // Result details per seat, counted by resultCount like cmd 9; settlement must
                    // already exist from cmd 9. originY is the second byte of valueB ((valueB &
                    // 0xff00) >> 8, so 0x1234 gives 0x12), originX is data[87], and label is a
                    // 20-byte GBK string at offset 219.
                    Logger.log("发送胡牌详细信息17号指令");
                    this.deskInfo.resultCount++;
                    Logger.log("deskInfo.result_count = " + this.deskInfo.resultCount);
                    byte recordSeat = NetworkUtils.rotationDiff((byte) (message.seat & 0xf), this.deskInfo.playerSeats[0].serverSeat);

                    this.settlement.originY = (short) ((message.valueB & 0xff00) >> 8);
                    this.settlement.originX = message.data[87];
                    this.settlement.label = NetworkUtils.readGbkString(message.data, 219, 20);

                    MessageHandler.handleSettlement(message, this.settlement.players[recordSeat]);
                    // The amount handleSettlement leaves in the record's startTime is added to the
                    // seat's coins, and a positive amount marks the record ready.
                    this.deskInfo.playerSeats[recordSeat].coins += this.settlement.players[recordSeat].startTime;
                    if (this.settlement.players[recordSeat].startTime > 0L) {
                        this.settlement.players[recordSeat].ready = true;
                    }

                    // The fourth message shows the sheet, switches the key controller to game
                    // over, selects the continue button if it was not selected, and restarts the
                    // two-second delay in draw.
                    if (4 == this.deskInfo.resultCount) {
                        this.settlement.visible = true;
                        this.deskInfo.resultCount = 0;

                        Logger.log("进入游戏结束聚焦操作！");
                        this.actionController.enterGameOverState();
                        if (this.actionController.continueButton != null && !this.actionController.continueButton.selected) {
                            this.actionController.continueButton.selected = true;
                            this.actionController.returnButton.selected = false;
                        }

                        this.deskInfo.lastResultMs = System.currentTimeMillis();

                        if (this.deskInfo.quickMode) {
                            sender.showMessage("游戏结束了...");
                        }
                    }
                    break;
                }
                case 18:
                    Logger.log("收到18号指令  ！" + this.deskInfo.remindEnabled);
                    // A reminder is shown only when remindEnabled is set; remindTime stamps when
                    // it started.
                    if (this.deskInfo.remindEnabled) {
                        this.deskInfo.remindTime = System.currentTimeMillis();
                        this.deskInfo.remindShown = true;
                    }
                    break;
                case 19: {  //聊天
                    // Chat. For a non-zero seat field, an action of 1 or 2 in valueA >> 16 selects
                    // a stock phrase, the low byte of valueB being an index counted from 1 (3
                    // reads chatPhrases[2]); anything else is free text decoded as GBK from data,
                    // over the length cStringLength finds within 200 bytes.
                    Logger.log("收到聊天消息 seat=" + (message.seat & 0xf) + "value(0)=" + (message.valueA >> 16) + " value(3)=" + ((message.valueB >> 16) & 0xff) + " valueB=" + message.valueB);
                    String chatText;
                    if ((message.seat & 0xf) != 0) {
                        if ((message.valueA >> 16) != 1 && (message.valueA >> 16) != 2) {
                            chatText = NetworkUtils.readGbkString(message.data, 0, NetworkUtils.cStringLength(message.data, 0, 200));
                            chatText.trim().compareTo("");
                            Logger.log("收到聊天消息:自定义消息为1" + chatText);
                        } else {
                            chatText = GameConfig.chatPhrases[(message.valueB & 0xff) - 1];
                            Logger.log("收到聊天消息:短语消息为" + chatText);
                        }
                    } else {
                        chatText = NetworkUtils.readGbkString(message.data, 0, NetworkUtils.cStringLength(message.data, 0, 200));
                        Logger.log("收到聊天消息:自定义消息为2" + chatText);
                    }
                    Logger.log("收到聊天消息:消息为" + NetworkUtils.readGbkString(message.data, 0, NetworkUtils.cStringLength(message.data, 0, 200)));

                    byte seat = (byte) (message.seat & 0xf);
                    byte chatSeat = NetworkUtils.rotationDiff(seat, this.deskInfo.playerSeats[0].serverSeat);
                    Logger.log("收到聊天消息:座位号为 st = " + seat + "  chatseat=" + chatSeat);
                    // Only the single-bit seats 1, 2, 4 and 8 show the bubble. Blank text keeps
                    // the bubble's previous text but still restarts its three-second display,
                    // placed at the sender's layout position.
                    if (seat != 1 && seat != 2 && seat != 4 && seat != 8) {
                        break;
                    }
                    if (chatText.trim().compareTo("") != 0) {
                        ChatBubble.getInstance().text = chatText.trim();
                    }
                    ChatBubble.getInstance().startTime = System.currentTimeMillis();
                    ChatBubble.getInstance().visible = true;
                    switch (chatSeat) {
                        case 0:
                            ChatBubble.getInstance().sprite.x = layout.player0ChattoastLeft;
                            ChatBubble.getInstance().sprite.y = layout.player0ChattoastTop;
                            break;
                        case 1:
                            ChatBubble.getInstance().sprite.x = layout.player1ChattoastLeft;
                            ChatBubble.getInstance().sprite.y = layout.player1ChattoastTop;
                            break;
                        case 2:
                            ChatBubble.getInstance().sprite.x = layout.player2ChattoastLeft;
                            ChatBubble.getInstance().sprite.y = layout.player2ChattoastTop;
                            break;
                        case 3:
                            ChatBubble.getInstance().sprite.x = layout.player3ChattoastLeft;
                            ChatBubble.getInstance().sprite.y = layout.player3ChattoastTop;
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 20: {
                    if (this.deskInfo.seatBets == null) {
                        this.deskInfo.seatBets = new int[4];
                    }
                    // Done only when the own server seat is already known. Seat bits follow each
                    // other cyclically (1, 2, 4, 8, then 1): players[3] gets the bit after the own
                    // seat, players[2] the one after that and players[1] the one before the own
                    // seat; for own seat 4 that is 8, 1 and 2.
                    if (this.deskInfo.playerSeats[0].serverSeat != 0) {
                        // 以自己的服务器座位为基准，推算其他三家的座位
                        SaveData[] players = this.deskInfo.playerSeats;
                        byte ownSeat = players[0].serverSeat;
                        players[0].seatFlag = 0;

                        switch (ownSeat) {
                            case 1:
                                players[3].serverSeat = 2;
                                players[2].serverSeat = 4;
                                players[1].serverSeat = 8;
                                break;
                            case 2:
                                players[3].serverSeat = 4;
                                players[2].serverSeat = 8;
                                players[1].serverSeat = 1;
                                break;
                            case 4:
                                players[3].serverSeat = 8;
                                players[2].serverSeat = 1;
                                players[1].serverSeat = 2;
                                break;
                            case 8:
                                players[3].serverSeat = 1;
                                players[2].serverSeat = 2;
                                players[1].serverSeat = 4;
                                break;
                            default:
                                break;
                        }
                    }
                    MessageHandler.handleSeatInfo(message, this.deskInfo.playerSeats, this.deskInfo);
                    break;
                }
                case 21: {
                    MessageHandler.clearPlayer(message, this.deskInfo);
                    this.tipView.showing = true;
                    Logger.log("清除玩家21号指令");
                    break;
                }
                case 22: {
                    Logger.log("发送玩家退出22号指令");
                    break;
                }
                case 23: {
                    MessageHandler.handleBroadcastOk(message, this.deskInfo);
                    Logger.log("广播玩家点击OK按钮23号指令");
                    break;
                }
                case 851: {
                    MessageHandler.handleExtra(message, this.deskInfo);
                    break;
                }
                default:
                    // Commands 72 to 98 are dropped silently; any other unknown command is logged.
                    if (type > 71 && type < 99) {
                        break;
                    }
                    Logger.log("收到未定义的指令，指令号为cmd = " + type);
                    break;
            }
        } catch (Exception ex) {
            this.deskInfo.reinitializing = false;
            Logger.log("Exception in desk dealmsg err:" + ex.toString(), true);
        }
    }

    /**
     * Must be called before the first message or input that sends a packet or a code.
     */
    public final void setSender(GameCallback sender) {
        this.sender = sender;
    }

    @Override
    public final void setState(short action) {
        // Entry for key presses on buttons: the action is a button kind, handled exactly as a
        // touch released on that button.
        Logger.log("keyDownInButtons： 操作码的id： " + action);
        handleButton(action);
    }

    // 根据骰子点数和庄家位置计算接牌的起止位置
    @Override
    public final void updateStack() {
        // Blocks in 20 ms sleeps until both the dice roll and the wall stacking have finished,
        // which onRollFinished and onStackFinished report.
        while (this.deskInfo.rollFlag || this.deskInfo.stackingWall) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException iexception) {
                iexception.printStackTrace();
            }
        }

        // The dice bytes from low to high are d1 to d4, and the start is ((dealerIndex + 13 - d1 -
        // d2) % 4 * 17 + d1 + d2 + d3 + d4) * 2 modulo 136. For dealer 0 and dice 0x0403: 6 % 4 =
        // 2, 2 * 17 + 7 = 41, times 2 is 82, so wallStart is 82, pengCount (82 + 134) % 136 = 80
        // and chiCount (82 + 48) % 136 = 130.
        byte dealerIndex = NetworkUtils.rotationDiff(this.deskInfo.dealerSeat, this.deskInfo.playerSeats[0].serverSeat);
        int dice = this.deskInfo.diceValue;
        byte dice1 = (byte) dice;
        byte dice2 = (byte) (dice >> 8);
        this.deskInfo.chiCount = (short) (((dealerIndex + 13 - dice1 - dice2) % 4 * 17 + dice1 + dice2 + (byte) (dice >> 16) + (byte) (dice >> 24)) * 2);
        this.deskInfo.chiCount %= 136;
        this.deskInfo.pengCount = (short) ((this.deskInfo.chiCount + 136 - 2) % 136);
        this.deskInfo.wallStart = this.deskInfo.chiCount;
        this.deskInfo.chiCount = (short) ((this.deskInfo.chiCount + 48) % 136);

        // dealing starts the deal animation; in quickMode it is stepped here until onGiveFinished
        // clears the flag, otherwise draw steps it once per frame.
        this.deskInfo.dealing = true;
        while (this.deskInfo.dealing && this.deskInfo.quickMode) {
            this.handPainter.stepDealAnimation(this.deskInfo.wallStart, dealerIndex, this.deskInfo.wallTiles, this.deskInfo.playerSeats, this.layout);
        }
    }

    @Override
    public final void show() {
        // Key confirm on the hand: the selected tile is discarded when it is raised and discarding
        // is allowed, following the tap path of onTouch; the selection is cleared either way.
        Logger.log("touchKeyCenterInMJ出牌1： " + this.deskInfo.selectedTile);
        if (this.deskInfo.selectedTile != -1) {
            if (((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).y == this.layout.player0MjInhandTop + 6 - GameConfig.defaultLimit && this.deskInfo.canDiscard
                    && (this.deskInfo.playerSeats[0].listACount - 2) % 3 == 0) {
                Logger.log("touchKeyCenterInMJ出牌2： " + this.deskInfo.selectedTile);
                this.deskInfo.meldSlotA = this.deskInfo.selectedTile;
                sender.onData(packetBuilder.buildPass(this.deskInfo.playerSeats[0].serverSeat));
                sender.onData(packetBuilder.buildDiscard(this.deskInfo.playerSeats[0].serverSeat, ((PacketHeader) this.deskInfo.playerSeats[0].listA.get(this.deskInfo.selectedTile)).getValue()));
                this.deskInfo.optionsShown = false;
                timer.cancelTimers();
                this.deskInfo.timerShown = false;
                this.deskInfo.canDiscard = false;
            }
            this.deskInfo.selectedTile = -1;
        }
    }

    @Override
    public final void onTick(byte value) {
        // Updates the shown seconds in timerInfo.layer while the timer is on screen. For the
        // continue screen (tag 10) the display runs two below value and stops at 0, and code 290
        // goes out while the display is above 0 and value is under 7: value 22 shows 20, value 6
        // shows 4 with the code, value 2 shows 0 silently. Other countdowns show value and send
        // 290 below 5.
        try {
            if (this.deskInfo != null && this.deskInfo.timerShown) {
                if (10 == timer.resetValue) {
                    this.deskInfo.timerInfo.layer = (byte) (value - 2);
                    if (this.deskInfo.timerInfo.layer > 0) {
                        if (value < 7) {
                            sender.onCode((short) 290);
                        }
                    } else {
                        this.deskInfo.timerInfo.layer = 0;
                    }
                } else {
                    this.deskInfo.timerInfo.layer = value;
                    if (value < 5) {
                        sender.onCode((short) 290);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log("Exception in desk doReduceTimer  err:" + ex.toString(), true);
        }
    }

    public final void onKey(int keyCode) {
        // Forwards the key code to the focus controller; any exception from it is logged and the
        // key is dropped.
        try {
            if (actionController != null) {
                actionController.handleKey(keyCode);
            }
        } catch (Exception ex) {
            Logger.log("err in onKey:" + ex.toString());
        }
    }

    @Override
    public final void reset() {
        // Confirms the chosen gang through confirmGang; selectedGang must already be a valid
        // index.
        this.confirmGang();
    }

    @Override
    public final void hide() {
        // Confirms the chosen chi through confirmChi; selectedChi must already be a valid index.
        this.confirmChi();
    }

    public final void checkNextEvent() {
        // In quickMode, finishes pending animations without painting them: the stacking is stepped
        // until it ends, the dice roll is ended at once the way onRollFinished does, and the deal
        // is stepped until onGiveFinished. Outside quickMode only the state log runs. Exceptions
        // are swallowed.
        try {
            while (this.deskInfo.quickMode && this.deskInfo.stackingWall) {
                handPainter.stepStackAnimation(this.deskInfo.wallTiles);
            }
            if (this.deskInfo.quickMode && this.deskInfo.rollFlag) {
                this.deskInfo.rollFlag = false;
                this.deskInfo.diceShown = true;
                if (this.deskInfo.shaiziState == 2) {
                    this.deskInfo.shaiziState = 3;
                    Logger.log("checkNextThing deskInfo.shaizistate = " + this.deskInfo.shaiziState);
                }
                Thread.sleep(20L);
            }
            Logger.log("checkNextThing deskInfo.shaizistate = " + this.deskInfo.shaiziState);
            while (this.deskInfo.dealing && this.deskInfo.quickMode) {
                handPainter.stepDealAnimation(this.deskInfo.wallStart, NetworkUtils.rotationDiff(this.deskInfo.dealerSeat, this.deskInfo.playerSeats[0].serverSeat), this.deskInfo.wallTiles, this.deskInfo.playerSeats, this.layout);
            }
        } catch (Exception ex) {
            // 忽略
        }
    }

    @Override
    public final void onRollFinished() {
        // Ends the dice roll: clearing rollFlag releases the waits in cmd 14 and updateStack, and
        // diceShown makes draw paint the final faces. shaiziState moves from 2 to 3 only; other
        // states are kept. The calling thread then sleeps 20 ms.
        this.deskInfo.rollFlag = false;
        this.deskInfo.diceShown = true;
        if (this.deskInfo.shaiziState == 2) {
            this.deskInfo.shaiziState = 3;
            Logger.log("rollOver deskInfo.shaizistate = " + this.deskInfo.shaiziState);
        }
        try {
            Thread.sleep(20L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStackFinished() {
        try {
            // Outside quickMode, the dice bitmaps are loaded and the thread waits in 20 ms steps
            // for diceLoaded, which is then cleared for the next round, before the roll starts
            // with rollFlag, phase 1 and code 288. In quickMode no roll is shown.
            if (!this.deskInfo.quickMode) {
                this.deskInfo.loadDice();
                while (!this.deskInfo.diceLoaded) {
                    Thread.sleep(20L);
                }
                this.deskInfo.diceLoaded = false;
                this.deskInfo.rollFlag = true;
                this.deskInfo.phase = 1;
                this.deskInfo.diceShown = false;
                sender.onCode((short) 288);
            } else {
                this.deskInfo.rollFlag = false;
            }
            // rollFlag is set before stackingWall is cleared, so updateStack, which waits while
            // either flag is set, cannot pass between the two steps.
            this.deskInfo.stackingWall = false;
        } catch (Exception ex) {
            // 忽略
        }
    }

    @Override
    public final void onGiveFinished() {
        // Clearing dealing releases the wait in cmd 5 and the quickMode stepping loops.
        this.deskInfo.dealing = false;
    }

    public final void destroy() {
        // Tears the desk down and must be the last call, since the fields it touches are nulled.
        // The countdown is cancelled first with tag -1, which matches no case in onFinish.
        // Components with a release method are released, then deskInfo is emptied field by field
        // before BitmapCache.recycleAll runs. Any exception stops the teardown where it happened
        // and is logged.
        try {
            if (timer != null) {
                timer.resetValue = -1;
                timer.cancelTimers();
                timer = null;
            }
            if (settlement != null) {
                settlement.release();
                settlement = null;
            }
            if (tipView != null) {
                tipView = null;
            }
            if (rules != null) {
                rules.release();
                rules = null;
            }
            if (layout != null) {
                layout.release();
                layout = null;
            }
            if (handPainter != null) {
                handPainter.release();
                handPainter = null;
            }
            if (painter != null) {
                painter = null;
            }
            if (packetBuilder != null) {
                packetBuilder = null;
            }
            if (commandHandler != null) {
                commandHandler.release();
                commandHandler = null;
            }
            if (sender != null) {
                sender = null;
            }
            if (deskInfo != null) {
                MahjongTable desk = deskInfo;
                // For each seat, list entries get resId 0 (listC entries are reset instead) before
                // each list is cleared and nulled; the counts are zeroed alongside.
                if (desk.playerSeats != null) {
                    byte seatCount = (byte) desk.playerSeats.length;
                    for (byte i = 0; i < seatCount; i++) {
                        if (desk.playerSeats[i] != null) {
                            SaveData player = desk.playerSeats[i];
                            if (player.nickname != null) {
                                player.nickname = null;
                            }
                            if (player.avatar != null) {
                                player.avatar = null;
                            }
                            player.listACount = 0;
                            if (player.listA != null) {
                                byte count = (byte) player.listA.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.listA.get(j) != null) {
                                        ((PacketHeader) player.listA.get(j)).resId = 0;
                                    }
                                }
                                player.listA.clear();
                                player.listA = null;
                            }
                            player.listBCount = 0;
                            if (player.listB != null) {
                                byte count = (byte) player.listB.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.listB.get(j) != null) {
                                        ((Sprite) player.listB.get(j)).resId = 0;
                                    }
                                }
                                player.listB.clear();
                                player.listB = null;
                            }
                            player.listCCount = 0;
                            if (player.listC != null) {
                                byte count = (byte) player.listC.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.listC.get(j) != null) {
                                        ((DrawableGroup) player.listC.get(j)).reset();
                                    }
                                }
                                player.listC.clear();
                                player.listC = null;
                            }
                            player.listDCount = 0;
                            if (player.listD != null) {
                                byte count = (byte) player.listD.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.listD.get(j) != null) {
                                        ((Sprite) player.listD.get(j)).resId = 0;
                                    }
                                }
                                player.listD.clear();
                                player.listD = null;
                            }
                            player.listECount = 0;
                            if (player.listE != null) {
                                byte count = (byte) player.listE.size();
                                for (byte j = 0; j < count; j++) {
                                    if (player.listE.get(j) != null) {
                                        ((Sprite) player.listE.get(j)).resId = 0;
                                    }
                                }
                                player.listE.clear();
                                player.listE = null;
                            }
                            // bkData is read without a null check, so every remaining seat must
                            // have one here.
                            SeatInfo effects = player.bkData;
                            if (effects.items != null) {
                                byte count = (byte) effects.items.size();
                                for (byte j = 0; j < count; j++) {
                                    if (effects.items.get(j) != null) {
                                        ((Sprite) effects.items.get(j)).resId = 0;
                                    }
                                }
                                effects.items.clear();
                                effects.items = null;
                            }
                            desk.playerSeats[i] = null;
                        }
                    }
                    desk.playerSeats = null;
                }
                if (desk.seatValues != null) {
                    for (byte i = 0; i < 4; i++) {
                        desk.seatValues[i] = 0;
                    }
                    desk.seatValues = null;
                }
                if (desk.seatCounters != null) {
                    for (byte i = 0; i < 4; i++) {
                        desk.seatCounters[i] = 0;
                    }
                }
                if (desk.playerOffsets != null) {
                    for (byte i = 0; i < 4; i++) {
                        desk.playerOffsets[i].x = 0;
                        desk.playerOffsets[i].y = 0;
                        desk.playerOffsets[i] = null;
                    }
                    desk.playerOffsets = null;
                }
                if (desk.actionToast != null) {
                    desk.actionToast.resId = 0;
                    desk.actionToast = null;
                }
                // Dice bitmaps are recycled only if not already recycled, and the arrays are
                // dropped afterwards.
                if (desk.diceFaces != null) {
                    byte count = (byte) desk.diceFaces.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.diceFaces[i] != null && !desk.diceFaces[i].isRecycled()) {
                            desk.diceFaces[i].recycle();
                            desk.diceFaces[i] = null;
                        }
                    }
                    desk.diceFaces = null;
                }
                if (desk.diceAnimFrames != null) {
                    byte count = (byte) desk.diceAnimFrames.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.diceAnimFrames[i] != null && !desk.diceAnimFrames[i].isRecycled()) {
                            desk.diceAnimFrames[i].recycle();
                            desk.diceAnimFrames[i] = null;
                        }
                    }
                    desk.diceAnimFrames = null;
                }
                if (desk.wallTiles != null) {
                    short count = (short) desk.wallTiles.length;
                    for (short i = 0; i < count; i++) {
                        if (desk.wallTiles[i] != null) {
                            desk.wallTiles[i].resId = 0;
                            desk.wallTiles[i] = null;
                        }
                    }
                    desk.wallTiles = null;
                }
                if (desk.discardArea != null) {
                    desk.discardArea.resId = 0;
                    desk.discardArea = null;
                }
                if (desk.background != null) {
                    desk.background.resId = 0;
                    desk.background = null;
                }
                if (desk.rightWall != null) {
                    desk.rightWall.resId = 0;
                    desk.rightWall = null;
                }
                if (desk.leftWall != null) {
                    desk.leftWall.resId = 0;
                    desk.leftWall = null;
                }
                if (desk.cyberixBackground != null) {
                    desk.cyberixBackground.resId = 0;
                    desk.cyberixBackground = null;
                }
                if (desk.scaleMatrix != null) {
                    desk.scaleMatrix = null;
                }
                if (desk.suitCodes != null) {
                    desk.suitCodes = null;
                }
                if (desk.scoreValues != null) {
                    desk.scoreValues = null;
                }
                if (desk.seatBets != null) {
                    desk.seatBets = null;
                }
                if (desk.buttons != null) {
                    byte count = (byte) desk.buttons.size();
                    for (byte i = 0; i < count; i++) {
                        if (desk.buttons.get(i) != null) {
                            ((TileSprite) desk.buttons.get(i)).release();
                        }
                    }
                    desk.buttons.clear();
                    desk.buttons = null;
                }
                if (desk.deskSize != null) {
                    desk.deskSize.resId = 0;
                    desk.deskSize = null;
                }
                if (desk.readyMarks != null) {
                    byte count = (byte) desk.readyMarks.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.readyMarks[i] != null) {
                            desk.readyMarks[i].resId = 0;
                            desk.readyMarks[i] = null;
                        }
                    }
                    desk.readyMarks = null;
                }
                if (desk.handMarkers != null) {
                    byte count = (byte) desk.handMarkers.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.handMarkers[i] != null) {
                            desk.handMarkers[i].resId = 0;
                            desk.handMarkers[i] = null;
                        }
                    }
                    desk.handMarkers = null;
                }
                if (desk.handMarkersAlt != null) {
                    byte count = (byte) desk.handMarkersAlt.length;
                    for (byte i = 0; i < count; i++) {
                        if (desk.handMarkersAlt[i] != null) {
                            desk.handMarkersAlt[i].resId = 0;
                            desk.handMarkersAlt[i] = null;
                        }
                    }
                    desk.handMarkersAlt = null;
                }
                if (desk.pendingMessage != null) {
                    desk.pendingMessage = null;
                }
                if (desk.pairGrid != null) {
                    desk.pairGrid = null;
                }
                if (desk.chiBubbles != null) {
                    byte count = (byte) desk.chiBubbles.size();
                    for (byte i = 0; i < count; i++) {
                        if (desk.chiBubbles.get(i) != null) {
                            ImageSlot slot = (ImageSlot) desk.chiBubbles.get(i);
                            if (slot.frameNormal != null) {
                                slot.frameNormal.resId = 0;
                                slot.frameNormal = null;
                            }
                            if (slot.frameSelected != null) {
                                slot.frameSelected.resId = 0;
                                slot.frameSelected = null;
                            }
                            if (slot.frameDisabled != null) {
                                slot.frameDisabled.resId = 0;
                                slot.frameDisabled = null;
                            }
                        }
                    }
                    desk.chiBubbles.clear();
                    desk.chiBubbles = null;
                }
                if (desk.gangPanel != null) {
                    ImageBundle panel = desk.gangPanel;
                    if (panel.bitmap != null && !panel.bitmap.isRecycled()) {
                        panel.bitmap.recycle();
                        panel.bitmap = null;
                    }
                    if (panel.items != null) {
                        byte count = (byte) panel.items.size();
                        for (byte i = 0; i < count; i++) {
                            if (panel.items.get(i) != null) {
                                ((SpecialSprite) panel.items.get(i)).resId = 0;
                            }
                        }
                        panel.items.clear();
                        panel.items = null;
                    }
                    desk.gangPanel = null;
                }
                if (desk.timerInfo != null) {
                    SpriteFrame timerInfo = desk.timerInfo;
                    if (timerInfo.bitmap != null && !timerInfo.bitmap.isRecycled()) {
                        timerInfo.bitmap.recycle();
                        timerInfo.bitmap = null;
                    }
                    desk.timerInfo = null;
                }
                if (desk.chiButton != null) {
                    desk.chiButton = null;
                }
                if (desk.pengButton != null) {
                    desk.pengButton = null;
                }
                if (desk.gangButton != null) {
                    desk.gangButton = null;
                }
                if (desk.huButton != null) {
                    desk.huButton = null;
                }
                if (desk.guoButton != null) {
                    desk.guoButton = null;
                }
                if (desk.beginButton != null) {
                    desk.beginButton = null;
                }
                if (desk.continueButton != null) {
                    desk.continueButton = null;
                }
                if (desk.extraTiles != null) {
                    byte count = (byte) desk.extraTiles.size();
                    for (byte i = 0; i < count; i++) {
                        if (desk.extraTiles.get(i) != null) {
                            ((Sprite) desk.extraTiles.get(i)).resId = 0;
                        }
                    }
                    desk.extraTiles.clear();
                    desk.extraTiles = null;
                }
                if (desk.extraTiles != null) {
                    desk.extraTiles = null;
                }
                if (desk.outTilePanel != null) {
                    FrameSprite animation = desk.outTilePanel;
                    if (animation.frames != null) {
                        for (byte i = 0; i < animation.frameCount; i++) {
                            animation.frames[i] = 0;
                        }
                        animation.frames = null;
                    }
                    desk.outTilePanel = null;
                }
                if (desk.backButton != null) {
                    desk.backButton = null;
                }
                // The shared bitmap cache is emptied once the desk has dropped its own references.
                BitmapCache.getInstance().recycleAll();
                deskInfo = null;
            }
            if (context != null) {
                context = null;
            }
            if (actionController != null) {
                actionController.release();
                actionController = null;
            }
            // The indicator frame arrays are zeroed and dropped along with the four direction
            // sprites; an exception here is logged and the indicators are still released.
            if (this.vipAnimation != null) {
                OutCardIndicators indicators = this.vipAnimation;
                try {
                    if (indicators.selfFrames != null) {
                        for (byte i = 0; i < indicators.selfFrames.length; i++) {
                            indicators.selfFrames[i] = 0;
                        }
                        indicators.selfFrames = null;
                    }
                    if (indicators.leftFrames != null) {
                        for (byte i = 0; i < indicators.leftFrames.length; i++) {
                            indicators.leftFrames[i] = 0;
                        }
                        indicators.leftFrames = null;
                    }
                    if (indicators.oppositeFrames != null) {
                        for (byte i = 0; i < indicators.oppositeFrames.length; i++) {
                            indicators.oppositeFrames[i] = 0;
                        }
                        indicators.oppositeFrames = null;
                    }
                    if (indicators.rightFrames != null) {
                        for (byte i = 0; i < indicators.rightFrames.length; i++) {
                            indicators.rightFrames[i] = 0;
                        }
                        indicators.rightFrames = null;
                    }
                    if (indicators.selfSprite != null) {
                        indicators.selfSprite = null;
                    }
                    if (indicators.leftSprite != null) {
                        indicators.leftSprite = null;
                    }
                    if (indicators.oppositeSprite != null) {
                        indicators.oppositeSprite = null;
                    }
                    if (indicators.rightSprite != null) {
                        indicators.rightSprite = null;
                    }
                } catch (Exception ex) {
                    Logger.log("Exception in releaseVIPBitmap err:" + ex.toString());
                }
                this.vipAnimation = null;
            }
            // The chat bubble used by draw and cmd 19 is a shared instance and is released with
            // the desk.
            ChatBubble.getInstance().release();
            if (this.trusteeButton != null) {
                CancelButtonSprite cancelButton = this.trusteeButton;
                if (cancelButton.sprite != null) {
                    cancelButton.sprite.resId = 0;
                    cancelButton.sprite = null;
                }
                this.trusteeButton = null;
            }
        } catch (Exception ex) {
            Logger.log("Exception in destroyDesk err:" + ex.toString(), true);
        }
    }
}
