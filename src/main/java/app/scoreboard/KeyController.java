/*
 * Turns remote-control key codes into focus moves and confirm actions across several selection
 * groups on a Desk: the slots of seat 0, the chiPanels list, the gangPanel items, the
 * actionButtons list, the jingdiaoButton/guoButton2 pair, and the signUpButton/gameOverButton
 * pair. Three mode flags, set by setNoGame, setGameState and setGameOverState, choose which key
 * table onKeyDown applies. Focus is held as four byte indices where -1 means "not focused here".
 * Moving focus clears the marker (visible, highlighted, or solid plus a raised posY) on the old
 * item and sets it on the new one. Confirming writes the chosen index into a Desk field, then
 * calls the ScoreboardListener, so actionHandler must be assigned before keys arrive.
 */
package app.scoreboard;

import android.content.Context;
import android.graphics.Canvas;

import app.model.Sprite;
import app.mahjong.Desk;
import app.fx.SpriteEffect;
import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.MapDimens;
import cyberix.tv.mahjong.R;

/**
 * Instances hold the Desk by reference and change its sprites' visible, highlighted, solid and
 * posY fields in place, so whatever draws the Desk sees each focus change on its next frame.
 */
public final class KeyController {
    /**
     * Kept only so release can drop it; no method here reads it.
     */
    public Context context;
    /**
     * Supplies player0InhandTop, the base row for seat 0's slots; every slot posY written here is
     * derived from it.
     */
    public MapDimens layout;
    /**
     * Shared with the game logic, which fills seats, chiPanels, gangPanel, actionButtons and the
     * flags chiFlag, tingFlag, huEnabled and canRon that route each key.
     */
    public Desk deskInfo;
    /**
     * Index into deskInfo.actionButtons, or -1. The focused button is the one whose visible flag
     * is set. Right moves only start from 0..4, and setHuOptFocus jumps straight to 3.
     */
    private byte buttonIndex;
    /**
     * Exactly one of noGame, gaming and gameOver is set by each state setter; onKeyDown tests them
     * in that order.
     */
    private boolean gameOver;
    private boolean gaming;
    /**
     * Never created in this class. It must be assigned before closeScore, drawGameOverButton or a
     * right key in the gameOver state, because those use it without a null test.
     */
    public SpriteEffect gameOverButton;
    /**
     * Index into deskInfo.gangPanel.items, or -1. Focus is shown through the item's highlighted
     * flag; right moves only start from 0..6.
     */
    private byte gangIndex;
    /**
     * Created here and cleared by release; no draw helper here uses it.
     */
    private Sprite gameFrame;
    /**
     * Frame drawn unscaled by drawImage.
     */
    private Sprite mjFrame;
    /**
     * Index into deskInfo.seats[0].slots, or -1 while focus sits in another group. The focused
     * slot has solid set and is lifted AppConfig.timeoutSeconds above the base row; several
     * methods treat only 0..13 as a live hand index.
     */
    private byte mjIndex;
    /**
     * While set, onKeyDown acts only on the OK keys, which press the sign-up button.
     */
    private boolean noGame;
    public boolean enabled;
    /**
     * Shared frame for drawFocus, drawImageSized, drawGameOverButton and drawGameOverImage.
     */
    private Sprite optFrame;
    public byte selectIndex;
    public boolean needRedraw;

    /**
     * Starts with every mode flag false, so onKeyDown ignores keys until a state setter runs. All
     * four focus indices start at -1.
     */
    public KeyController(Context paramContext,MapDimens mapDimens, Desk desk) {
        noGame = false;
        gaming = false;
        gameOver = false;
        needRedraw = false;
        enabled = true;
        buttonIndex = -1;
        mjIndex = -1;
        eatIndex = -1;
        gangIndex = -1;
        context = paramContext;
        layout = mapDimens;
        deskInfo = desk;

        // The frames are built at the origin; the draw helpers pass the real position at draw
        // time.
        if (gameFrame == null)
            gameFrame = new Sprite((short)0, (short)0, R.drawable.gamekuang);

        if (optFrame == null)
            optFrame = new Sprite((short)0, (short)0, R.drawable.opt_kuang);
        if (mjFrame == null)
            mjFrame = new Sprite((short)0, (short)0, R.drawable.mj_kuang);
    }

    /**
     * Index into deskInfo.chiPanels, or -1. The focused panel is the one with visible set; only
     * panels with selected set can receive focus by left or right, and right moves only start from
     * 0..2.
     */
    private byte eatIndex;
    /**
     * Receives every confirm. onSeatSelected gets the layer of the pressed sprite, while onPause,
     * onReset and onStart follow a write of the chosen index into deskInfo.
     */
    public ScoreboardListener actionHandler;

    /**
     * Handles key 21 while gaming. The first matching case wins: a hidden seat 0, then chi, then
     * ting, then hu, then canRon with no hand focus, and last the hand itself. One left press
     * therefore moves focus only within the group that is currently active.
     */
    private void handleLeft() {
        try {
            // While seat 0 is hidden, every arrow and OK key sends the cancelTuoguanButton layer
            // to the listener instead of moving focus.
            if (deskInfo.seats[0].hidden) {
                actionHandler.onSeatSelected(deskInfo.cancelTuoguanButton.getLayer());
                Log2.log((new StringBuilder()).append("\u5DE6\u952E\u53D6\u6D88\u6258\u7BA1\uFF1A").append(deskInfo.cancelTuoguanButton.getLayer()).toString());
            } else {
                // Steps exactly one panel left, and only onto a panel flagged selected. If that
                // panel is not selected there is no return, so control falls through to the ting,
                // hu and hand checks below. For example, with eatIndex 2 and
                // chiPanels[1].selected, panel 2 is hidden and panel 1 shown.
                if (deskInfo.chiFlag && eatIndex > 0) {
                    Log2.log((new StringBuilder()).append("dealKeyLeft --> eatindex1: ").append(eatIndex).toString());
                    byte byte0 = (byte) (eatIndex - 1);
                    if (byte0 >= 0 && deskInfo.chiPanels.get(byte0).selected) {
                        deskInfo.chiPanels.get(eatIndex).visible = false;
                        eatIndex = byte0;
                        deskInfo.chiPanels.get(eatIndex).visible = true;
                        Log2.log((new StringBuilder()).append("dealKeyLeft -- >eatindex2 : ").append(eatIndex).toString());
                        return;
                    }
                }
                // Scans leftward, skipping items that are not visible. It returns even when
                // nothing is found, so the focus stays put and the hand is not touched. For
                // example, with gangIndex 3, item 2 hidden and item 1 visible, item 3 is
                // unhighlighted and item 1 highlighted.
                if (deskInfo.tingFlag && gangIndex > 0) {
                    Log2.log((new StringBuilder()).append("dealKeyLeft -- >gangindex1 : ").append(gangIndex).toString());
                    byte byte1 = (byte) (gangIndex - 1);
                    do {
                        if (byte1 < 0)
                            break;
                        if (deskInfo.gangPanel.items.get(byte1).visible) {
                            deskInfo.gangPanel.items.get(gangIndex).highlighted = false;
                            gangIndex = byte1;
                            deskInfo.gangPanel.items.get(gangIndex).highlighted = true;
                            Log2.log((new StringBuilder()).append("dealKeyLeft -- >gangindex2 : ").append(gangIndex).toString());
                            break;
                        }
                        byte1--;
                    } while (true);
                    return;
                }
                // Runs only while the focused button is showing. A candidate must report
                // isReversed() and be on frame 0, and buttons that fail this are skipped in the
                // scan.
                if (deskInfo.huEnabled && buttonIndex > 0 && deskInfo.actionButtons.get(buttonIndex).visible) {
                    Log2.log((new StringBuilder()).append("dealKeyLeft --> buttonindex1 :  ").append(buttonIndex).toString());
                    byte byte2 = (byte) (buttonIndex - 1);
                    do {
                        if (byte2 < 0)
                            break;
                        if (deskInfo.actionButtons.get(byte2).isReversed() && deskInfo.actionButtons.get(byte2).getFrameIndex() == 0) {
                            deskInfo.actionButtons.get(buttonIndex).visible = false;
                            buttonIndex = byte2;
                            deskInfo.actionButtons.get(buttonIndex).visible = true;
                            Log2.log((new StringBuilder()).append("dealKeyLeft --> buttonindex2 :  ").append(buttonIndex).toString());
                            break;
                        }
                        byte2--;
                    } while (true);
                    return;
                }
                // With no hand focus, the jingdiaoButton/guoButton2 pair acts as a two-way toggle:
                // left shows jingdiaoButton and hides guoButton2, and a second left changes
                // nothing.
                if (deskInfo.canRon && mjIndex == -1) {
                    if (!deskInfo.jingdiaoButton.visible) {
                        deskInfo.jingdiaoButton.visible = true;
                        deskInfo.guoButton2.visible = false;
                    }
                    return;
                } else {
                    // Reached when no group above claimed the key, including chi and ting cases
                    // that could not move.
                    moveMjLeft();
                    return;
                }
            }
        } catch (Exception exception) {
            // Any exception, such as an index outside a list, is logged and the key is dropped,
            // with the focus left as it was.
            Log2.log((new StringBuilder()).append("err in dealKeyLeft: ").append(exception.toString()).toString());
        }
    }

    /**
     * When mjIndex is -1 neither branch runs, so left from no hand focus does nothing. A normal
     * step rewrites every slot: the focused one is raised and made solid, and the rest go back to
     * the base row. For example, with player0InhandTop 500 and timeoutSeconds 10, the focused slot
     * gets posY 496 and the others 506.
     */
    private void moveMjLeft() {
        Log2.log((new StringBuilder()).append("dealMjLeft\uFF1A mjindex\uFF1A ").append(mjIndex).toString());
        if (mjIndex > 0) {
            mjIndex--;
            for (byte byte0 = 0; byte0 < deskInfo.seats[0].slotCount; byte0++)
                if (mjIndex == byte0) {
                    deskInfo.seats[0].slots.get(byte0).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
                    // wallBaseX records the focused tile so the OK key and the discard logic use
                    // the same index.
                    deskInfo.wallBaseX = byte0;
                    deskInfo.seats[0].slots.get(byte0).solid = true;
                    Log2.log((new StringBuilder()).append("dealMjLeft mjindex = ").append(mjIndex).toString());
                } else {
                    deskInfo.seats[0].slots.get(byte0).posY = (short) (layout.player0InhandTop + 6);
                    deskInfo.seats[0].slots.get(byte0).solid = false;
                }

        } else if (mjIndex == 0 && mjIndex == 0) {
            Log2.log("\u7126\u70B9\u5728\u7B2C\u4E00\u5F20\u724C\u4E0A\uFF0C\u7EE7\u7EED\u70B9\u51FB\u5DE6\u952E");
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            // The last valid index is slotCount - 1, so a 14-slot hand wraps to 13.
            mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
            deskInfo.wallBaseX = mjIndex;
            deskInfo.seats[0].slots.get(mjIndex).solid = true;
            Log2.log((new StringBuilder()).append("dealMjLeft mjindex = ").append(mjIndex).toString());
            return;
        }
    }

    /**
     * Mirror of handleLeft with the same precedence. The upper limits (eatIndex below 3, gangIndex
     * below 7, buttonIndex at most 4) are checked before the scan, and the list sizes end each
     * scan.
     */
    private void handleRight() {
        try {
            if (deskInfo.seats[0].hidden) {
                actionHandler.onSeatSelected(deskInfo.cancelTuoguanButton.getLayer());
                Log2.log((new StringBuilder()).append("\u53F3\u952E\u53D6\u6D88\u6258\u7BA1\uFF1A").append(deskInfo.cancelTuoguanButton.getLayer()).toString());
            } else {
                // Steps one panel right and only onto a selected panel, checked against
                // chiPanels.size(). If the step fails, control falls through to the next group
                // just as in handleLeft.
                if (deskInfo.chiFlag && eatIndex >= 0 && eatIndex < 3) {
                    Log2.log((new StringBuilder()).append("dealKeyRight --> eatindex1: ").append(eatIndex).toString());
                    byte byte0 = (byte) (eatIndex + 1);
                    if (byte0 < deskInfo.chiPanels.size() && deskInfo.chiPanels.get(byte0).selected) {
                        deskInfo.chiPanels.get(eatIndex).visible = false;
                        eatIndex = byte0;
                        deskInfo.chiPanels.get(eatIndex).visible = true;
                        Log2.log((new StringBuilder()).append("dealKeyRight -- >eatindex2 : ").append(eatIndex).toString());
                        return;
                    }
                }
                // Scans right past items that are not visible and stops at the list size; it
                // returns even if no item is found.
                if (deskInfo.tingFlag && gangIndex >= 0 && gangIndex < 7) {
                    Log2.log((new StringBuilder()).append("dealKeyRight -- >gangindex1 : ").append(gangIndex).toString());
                    byte byte1 = (byte) (gangIndex + 1);
                    do {
                        if (byte1 >= deskInfo.gangPanel.items.size())
                            break;
                        if (deskInfo.gangPanel.items.get(byte1).visible) {
                            deskInfo.gangPanel.items.get(gangIndex).highlighted = false;
                            gangIndex = byte1;
                            deskInfo.gangPanel.items.get(gangIndex).highlighted = true;
                            Log2.log((new StringBuilder()).append("dealKeyRight -- >gangindex2 : ").append(gangIndex).toString());
                            break;
                        }
                        byte1++;
                    } while (true);
                    return;
                }
                // Same eligibility test as the left scan: isReversed() and frame 0. Hidden buttons
                // between them are skipped.
                if (deskInfo.huEnabled && buttonIndex >= 0 && buttonIndex <= 4 && deskInfo.actionButtons.get(buttonIndex).visible) {
                    Log2.log((new StringBuilder()).append("dealKeyRight -- >buttonindex1 : ").append(buttonIndex).toString());
                    byte byte2 = (byte) (buttonIndex + 1);
                    do {
                        if (byte2 >= deskInfo.actionButtons.size())
                            break;
                        if (deskInfo.actionButtons.get(byte2).isReversed() && deskInfo.actionButtons.get(byte2).getFrameIndex() == 0) {
                            deskInfo.actionButtons.get(buttonIndex).visible = false;
                            buttonIndex = byte2;
                            deskInfo.actionButtons.get(buttonIndex).visible = true;
                            Log2.log((new StringBuilder()).append("dealKeyRight -- >buttonindex2 : ").append(buttonIndex).toString());
                            break;
                        }
                        byte2++;
                    } while (true);
                    return;
                }
                // Right is the other half of the toggle: it shows guoButton2 and hides
                // jingdiaoButton.
                if (deskInfo.canRon && mjIndex == -1) {
                    Log2.log("dealKeyRightJingDiao");
                    if (!deskInfo.guoButton2.visible) {
                        deskInfo.jingdiaoButton.visible = false;
                        deskInfo.guoButton2.visible = true;
                    }
                    return;
                } else {
                    moveMjRight();
                    return;
                }
            }
        } catch (Exception exception) {
            Log2.log((new StringBuilder()).append("err in dealKeyRight: ").append(exception.toString()).toString());
        }
    }

    /**
     * Because -1 is below slotCount - 1, a right press with no hand focus lands on slot 0.
     * handleRight only gets here from -1 when canRon is false.
     */
    private void moveMjRight() {
        Log2.log((new StringBuilder()).append("dealMjRight: mjindex:").append(mjIndex).toString());
        if (mjIndex < deskInfo.seats[0].slotCount - 1) {
            mjIndex++;
            for (byte byte0 = 0; byte0 < deskInfo.seats[0].slotCount; byte0++)
                if (mjIndex == byte0) {
                    deskInfo.seats[0].slots.get(byte0).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
                    deskInfo.wallBaseX = byte0;
                    deskInfo.seats[0].slots.get(byte0).solid = true;
                    Log2.log((new StringBuilder()).append("dealMjRight mjindex = ").append(mjIndex).toString());
                } else {
                    deskInfo.seats[0].slots.get(byte0).posY = (short) (layout.player0InhandTop + 6);
                    deskInfo.seats[0].slots.get(byte0).solid = false;
                }

        } else if (mjIndex == deskInfo.seats[0].slotCount - 1) {
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            Log2.log((new StringBuilder()).append("\u7126\u70B9\u5728\u6700\u540E\u4E00\u5F20\u724C\u4E0A\u7EE7\u7EED\u70B9\u51FB\u53F3\u952E1dealMjRight mjindex = ").append(mjIndex).toString());
            mjIndex = 0;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
            deskInfo.wallBaseX = mjIndex;
            deskInfo.seats[0].slots.get(mjIndex).solid = true;
            Log2.log((new StringBuilder()).append("\u7126\u70B9\u5728\u6700\u540E\u4E00\u5F20\u724C\u4E0A\u7EE7\u7EED\u70B9\u51FB\u53F3\u952E2dealMjRight mjindex = ").append(mjIndex).toString());
            return;
        }
    }

    /**
     * Drops hand focus, putting the slot back on the base row, then highlights the first visible
     * gang item. If no item is visible, gangIndex keeps its old value.
     */
    private void focusGang() {
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log2.log((new StringBuilder()).append("setOnInWhitchGang\u6E05\u6389\u624B\u724C\u7126\u70B9\uFF1A ").append(mjIndex).toString());
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            mjIndex = -1;
        }
        for (byte byte0 = 0; byte0 < deskInfo.gangPanel.items.size(); byte0++)
            if (deskInfo.gangPanel.items.get(byte0).visible) {
                gangIndex = byte0;
                deskInfo.gangPanel.items.get(byte0).highlighted = true;
                return;
            }

    }

    /**
     * Shows signUpButton, which both drawFocus and the OK key in this mode depend on.
     */
    public final void setNoGame() {
        noGame = true;
        gaming = false;
        gameOver = false;
        deskInfo.signUpButton.visible = true;
    }

    /**
     * Does no bounds check, and any previously focused slot keeps its raised posY and solid flag,
     * so callers should clear it first, for example through clearMjFocus.
     */
    public final void setMjIndex(byte byte0) {
        Log2.log((new StringBuilder()).append("setMjState: ").append(byte0).toString());
        deskInfo.seats[0].slots.get(byte0).solid = true;
        deskInfo.seats[0].slots.get(byte0).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
        mjIndex = byte0;
        Log2.log((new StringBuilder()).append("\u7B2C\u4E00\u6B21\u521D\u59CB\u5316\u9EBB\u5C06\u7126\u70B9\uFF1A ").append(mjIndex).toString());
    }

    // key codes: 19 up, 20 down, 21 left, 22 right, 23 center, 66 enter
    public final void onKeyDown(int keyCode) {
        // Outer guard: any exception that escapes the per-key handlers is logged here, so a key
        // event never propagates an exception.
        try {
            Log2.log((new StringBuilder()).append("onkeydown \u6E38\u620F\u72B6\u6001\uFF0Cnogame\uFF1A").append(noGame).append(" gameing: ").append(gaming).append(" gameover: ").append(gameOver).toString());
            // Modes are checked in order noGame, gaming, gameOver; if none is set, every key is
            // ignored.
            if (noGame) {
                Log2.log((new StringBuilder()).append("\u7B2C\u4E00\u6B21\u8FDB\u5165\u6E38\u620F\uFF1A ").append(keyCode).toString());
                switch (keyCode) {
                    case 23:
                    case 66:
                        try {
                            if (deskInfo.signUpButton.visible)
                                actionHandler.onSeatSelected(deskInfo.signUpButton.getLayer());
                        } catch (Exception exception) {
                            Log2.log((new StringBuilder()).append("err in dealNoGame: ").append(exception.toString()).toString());
                        }
                        break;
                }
            } else if (gaming) {
                Log2.log((new StringBuilder()).append("\u7ADE\u6280\u573A\u6E38\u620F\u4E2D\uFF1A ").append(keyCode).toString());
                switch (keyCode) {
                    // Up moves focus from the hand to whichever group is active, with chi first,
                    // then ting, then hu, then canRon.
                    case 19:
                        try {
                            if (deskInfo.seats[0].hidden) {
                                actionHandler.onSeatSelected(deskInfo.cancelTuoguanButton.getLayer());
                                Log2.log((new StringBuilder()).append("\u4E0A\u952E\u53D6\u6D88\u6258\u7BA1\uFF1A").append(deskInfo.cancelTuoguanButton.getLayer()).toString());
                            } else {
                                if (deskInfo.chiFlag) {
                                    Log2.log((new StringBuilder()).append("\u5403\u4E0A\u79FB: ").append(eatIndex).toString());
                                    if (mjIndex >= 0 && mjIndex <= 13) {
                                        Log2.log((new StringBuilder()).append("setOnWhitchEat\u6E05\u6389\u624B\u724C\u7126\u70B9\uFF1A ").append(mjIndex).toString());
                                        deskInfo.seats[0].slots.get(mjIndex).solid = false;
                                        deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
                                        mjIndex = -1;
                                    }
                                    // Always focuses panel 0, without checking its selected flag,
                                    // unlike left and right.
                                    eatIndex = 0;
                                    deskInfo.chiPanels.get(eatIndex).visible = true;
                                } else if (deskInfo.tingFlag) {
                                    Log2.log((new StringBuilder()).append("\u6760\u4E0A\u79FB: ").append(gangIndex).toString());
                                    focusGang();
                                } else if (deskInfo.huEnabled) {
                                    Log2.log("\u64CD\u4F5C\u7801\u4E0A\u79FB: ");
                                    setOptFocus();
                                } else if (deskInfo.canRon) {
                                    Log2.log((new StringBuilder()).append("\u7CBE\u9493\u4E0A\u79FB\uFF1A ").append(gangIndex).toString());
                                    setJingDiaoFocus();
                                }
                            }
                        } catch (Exception exception2) {
                            Log2.log((new StringBuilder()).append("err in dealKeyUp: ").append(exception2.toString()).toString());
                        }
                        break;

                    // Down returns focus from a group to the last hand slot. The slot is raised
                    // here because the up move had already lowered the slot it left.
                    case 20:
                        try {
                            if (deskInfo.seats[0].hidden) {
                                actionHandler.onSeatSelected(deskInfo.cancelTuoguanButton.getLayer());
                                Log2.log((new StringBuilder()).append("\u4E0B\u952E\u53D6\u6D88\u6258\u7BA1\uFF1A").append(deskInfo.cancelTuoguanButton.getLayer()).toString());
                            } else {
                                if (deskInfo.chiFlag) {
                                    Log2.log((new StringBuilder()).append("\u5403\u4E0B\u79FB: ").append(eatIndex).toString());
                                    // Only acts when a panel holds focus; a second down press with
                                    // eatIndex already -1 changes nothing.
                                    if (eatIndex >= 0) {
                                        Log2.log((new StringBuilder()).append("\u5403\u7684\u9009\u62E9\u4E0B\u79FBsetmjIndex\uFF1A ").append(eatIndex).toString());
                                        deskInfo.chiPanels.get(eatIndex).visible = false;
                                        eatIndex = -1;
                                        mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
                                        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).solid = true;
                                        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
                                    }
                                } else if (deskInfo.tingFlag) {
                                    Log2.log((new StringBuilder()).append("\u6760\u4E0B\u79FB\uFF1A ").append(gangIndex).toString());
                                    if (gangIndex >= 0) {
                                        deskInfo.gangPanel.items.get(gangIndex).highlighted = false;
                                        gangIndex = -1;
                                        mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
                                        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).solid = true;
                                        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
                                    }
                                } else if (deskInfo.huEnabled && buttonIndex >= 0 && deskInfo.actionButtons.get(buttonIndex).visible) {
                                    Log2.log("\u64CD\u4F5C\u7801\u4E0B\u79FB\uFF1A ");
                                    Log2.log((new StringBuilder()).append("\u64CD\u4F5C\u7801\u4E0B\u79FB\uFF1A").append(buttonIndex).toString());
                                    deskInfo.actionButtons.get(buttonIndex).visible = false;
                                    buttonIndex = -1;
                                    mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
                                    deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).solid = true;
                                    deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
                                } else if (deskInfo.canRon) {
                                    Log2.log((new StringBuilder()).append("\u7CBE\u9493\u4E0B\u79FB\uFF1A ").append(gangIndex).toString());
                                    moveJingDiaoDown();
                                }
                            }
                        } catch (Exception exception3) {
                            Log2.log((new StringBuilder()).append("err in dealKeyDown: ").append(exception3.toString()).toString());
                        }
                        break;

                    case 21:
                        handleLeft();
                        break;

                    case 22:
                        handleRight();
                        break;

                    // The confirm chain uses the same precedence as the arrows: chi, ting, hu, the
                    // jingdiao pair, and last the hand.
                    case 23:
                    case 66:
                        try {
                            Log2.log("ok\u952E\u5904\u74061");
                            if (deskInfo.seats[0].hidden) {
                                actionHandler.onSeatSelected(deskInfo.cancelTuoguanButton.getLayer());
                                Log2.log((new StringBuilder()).append("ok\u952E\u53D6\u6D88\u6258\u7BA1\uFF1A").append(deskInfo.cancelTuoguanButton.getLayer()).toString());
                            } else {
                                Log2.log("ok\u952E\u5904\u74062");
                                if (deskInfo.chiFlag && eatIndex >= 0) {
                                    Log2.log("center\u952E\u5403\u724C\u9009\u4E2D");
                                    // The chi choice must be stored in wallStepY2 before onPause,
                                    // so the listener can read it.
                                    deskInfo.wallStepY2 = eatIndex;
                                    actionHandler.onPause();
                                } else {
                                    Log2.log("ok\u952E\u5904\u74063");
                                    if (deskInfo.tingFlag && gangIndex >= 0) {
                                        Log2.log("center\u952E\u6760\u724C\u9009\u4E2D");
                                        // The chosen gang index is stored in wallStepX before
                                        // onReset.
                                        deskInfo.wallStepX = gangIndex;
                                        actionHandler.onReset();
                                    } else {
                                        Log2.log("ok\u952E\u5904\u74064");
                                        if (deskInfo.huEnabled && buttonIndex >= 0 && buttonIndex <= 4 && deskInfo.actionButtons.get(buttonIndex).visible) {
                                            Log2.log((new StringBuilder()).append("dealKeyCenter -- >buttonindex: ").append(buttonIndex).toString());
                                            // Sends the focused button's layer, then hides that
                                            // button and clears buttonIndex so the next action can
                                            // pick a new one.
                                            actionHandler.onSeatSelected(deskInfo.actionButtons.get(buttonIndex).getLayer());
                                            Log2.log((new StringBuilder()).append("\u64CD\u4F5C\u7801Ok\u5904\u7406\uFF1A ").append(buttonIndex).toString());
                                            if (buttonIndex != -1) {
                                                deskInfo.actionButtons.get(buttonIndex).visible = false;
                                                buttonIndex = -1;
                                            }
                                        } else {
                                            // When the pair holds focus, OK sends the layer of
                                            // whichever button is showing. The break leaves the
                                            // whole switch, so the hand step is skipped.
                                            if (deskInfo.canRon && mjIndex == -1) {
                                                if (deskInfo.jingdiaoButton.visible) {
                                                    actionHandler.onSeatSelected(deskInfo.jingdiaoButton.getLayer());
                                                    break;
                                                }
                                                if (deskInfo.guoButton2.visible) {
                                                    actionHandler.onSeatSelected(deskInfo.guoButton2.getLayer());
                                                    break;
                                                }
                                            }
                                            Log2.log((new StringBuilder()).append("ok\u952E\u5904\u74065mjindex\uFF1A").append(mjIndex).toString());
                                            // Only a hand index from 0 to 13 triggers onStart,
                                            // after wallBaseX has been set so the listener can
                                            // read it.
                                            if (mjIndex >= 0 && mjIndex < 14) {
                                                Log2.log((new StringBuilder()).append("dealkeycenter: mjindex: ").append(mjIndex).toString());
                                                deskInfo.wallBaseX = mjIndex;
                                                Log2.log((new StringBuilder()).append("dealKeyCenter: deskInfo.last_touchmj_index: ").append(deskInfo.wallBaseX).toString());
                                                actionHandler.onStart();
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception exception1) {
                            Log2.log((new StringBuilder()).append("err in dealkeycenter: ").append(exception1.toString()).toString());
                        }
                        break;
                }
            } else if (gameOver) {
                Log2.log((new StringBuilder()).append("\u7ADE\u6280\u573A\u6E38\u620F\u7ED3\u675F\uFF1A").append(keyCode).toString());
                switch (keyCode) {
                    case 21:
                        try {
                            // Left moves only from a showing gameOverButton to signUpButton;
                            // pressing it again does nothing.
                            if (gameOverButton != null && gameOverButton.visible) {
                                gameOverButton.visible = false;
                                deskInfo.signUpButton.visible = true;
                            }
                        } catch (Exception exception4) {
                            Log2.log((new StringBuilder()).append("err in dealGameOver: ").append(exception4.toString()).toString());
                        }
                        break;

                    case 22:
                        try {
                            // Right reverses the toggle; it needs gameOverButton to be assigned.
                            if (deskInfo.signUpButton.visible) {
                                deskInfo.signUpButton.visible = false;
                                gameOverButton.visible = true;
                            }
                        } catch (Exception exception5) {
                            Log2.log((new StringBuilder()).append("err in dealGameOver: ").append(exception5.toString()).toString());
                        }
                        break;

                    case 23:
                    case 66:
                        try {
                            if (gameOverButton != null && gameOverButton.visible) {
                                Log2.log((new StringBuilder()).append("\u6E38\u620F\u7ED3\u675F\u7EE7\u7EED\u6309\u94AE\u54CD\u5E94\u4E8B\u4EF6\uFF1A").append((int) gameOverButton.getLayer()).toString());
                                actionHandler.onSeatSelected(gameOverButton.getLayer());
                            } else
                                if (deskInfo.signUpButton != null && deskInfo.signUpButton.visible) {
                                    Log2.log((new StringBuilder()).append("\u6E38\u620F\u7ED3\u675F\u6392\u884C\u699C\u6309\u94AE\u54CD\u5E94\u4E8B\u4EF6\uFF1A").append((int) deskInfo.signUpButton.getLayer()).toString());
                                    actionHandler.onSeatSelected(deskInfo.signUpButton.getLayer());
                                }
                        } catch (Exception exception6) {
                            Log2.log((new StringBuilder()).append("err in dealGameOver: ").append(exception6.toString()).toString());
                        }
                        break;

                    default:
                        break;
                }
            }
        } catch (Exception exception7) {
            Log2.log((new StringBuilder()).append("err in OnKey.onKeyDown()\uFF1A ").append(exception7.toString()).toString());
        }
    }

    /**
     * Draws the frame 13 px up and left of signUpButton and passes getTileId() + 26 and getAngle()
     * + 26 as width and height, leaving 13 px on each side. For example, a button at (100, 50)
     * with 200 and 80 gives a frame at (87, 37) sized 226 by 106.
     */
    public final void drawFocus(Canvas paramCanvas) {
        if (deskInfo.signUpButton.visible)
            optFrame.drawScaled(paramCanvas, deskInfo.signUpButton.getX() - 13F, deskInfo.signUpButton.getY() - 13F, (short) (deskInfo.signUpButton.getTileId() + 26), (short) (deskInfo.signUpButton.getAngle() + 26));
    }

    /**
     * Draws mjFrame at its natural size at the given point; the caller picks the spot.
     */
    public final void drawImage(Canvas canvas, float x, float y) {
        mjFrame.drawAt(canvas, x, y);
    }

    /**
     * Draws optFrame scaled to the given size, for callers framing items other than the fixed
     * buttons.
     */
    public final void drawImageSized(Canvas canvas, float x, float y, short width, short height) {
        optFrame.drawScaled(canvas, x, y, width, height);
    }

    /**
     * Clears gaming and gameOver, hides the panel when one is given and hides gameOverButton, then
     * setNoGame shows signUpButton. gameOverButton must not be null here.
     */
    public final void closeScore(ScoreboardPanel panel) {
        Log2.log("\u5173\u95ED\u6218\u7EE9");
        gaming = false;
        gameOver = false;
        if (panel != null)
            panel.visible = false;
        enabled = true;
        gameOverButton.visible = false;
        setNoGame();
    }

    /**
     * Hiding signUpButton also stops drawFocus from framing it during play.
     */
    public final void setGameState() {
        noGame = false;
        gaming = true;
        gameOver = false;
        deskInfo.signUpButton.visible = false;
    }

    /**
     * With byte0 equal to 1, item 0 is highlighted directly without checking visibility. Otherwise
     * the first visible item other than item 0 gets focus. For example, with items 0 and 2 visible
     * and byte0 2, gangIndex becomes 2; if only item 0 is visible, gangIndex keeps its old value.
     */
    public final void setGangIndex(byte byte0) {
        Log2.log((new StringBuilder()).append("setWhitchGang --> buttonindex1: ").append(buttonIndex).append(" \u6760\u7684\u6570\u76EEret: ").append(byte0).toString());
        if (1 == byte0) {
            gangIndex = 0;
            deskInfo.gangPanel.items.get(0).highlighted = true;
        } else {
            for (byte byte1 = 0; byte1 < deskInfo.gangPanel.items.size(); byte1++)
                if (deskInfo.gangPanel.items.get(byte1).visible)
                    if (byte1 != 0) {
                        gangIndex = byte1;
                        deskInfo.gangPanel.items.get(byte1).highlighted = true;
                        Log2.log((new StringBuilder()).append("setWhitchGang --> buttonindex2: ").append(buttonIndex).toString());
                        return;
                    } else {
                        Log2.log("\u591A\u4E2A\u6760\u724C\u4E0D\u8BA9\u805A\u7126\u5230\u8D56\u5B50\u4E0A\u9762\u4E0A");
                    }

        }
    }

    /**
     * Uses a fixed 212 by 102 frame placed 11 px left of and 4 px above gameOverButton, instead of
     * scaling from the button's own values.
     */
    public final void drawGameOverButton(Canvas paramCanvas) {
        if (gameOverButton.visible)
            optFrame.drawScaled(paramCanvas, gameOverButton.getX() - 11F, gameOverButton.getY() - 4F, (short) 212, (short) 102);
    }

    /**
     * Draws optFrame unscaled at the given point.
     */
    public final void drawGameOverImage(Canvas canvas, float x, float y) {
        optFrame.drawAt(canvas, x, y);
    }

    /**
     * Only switches the key table; button visibility is left to the caller, including whether
     * gameOverButton is shown.
     */
    public final void setGameOverState() {
        noGame = false;
        gaming = false;
        gameOver = true;
    }

    /**
     * Same result as the down key in the canRon case: the pair is hidden and the last slot is
     * focused. Other slots are not reset here.
     */
    public final void moveJingDiaoDown() {
        Log2.log((new StringBuilder()).append("\u7CBE\u9493\u4E0B\u79FB\uFF1Amjindex: ").append(mjIndex).toString());
        if (deskInfo.jingdiaoButton.visible)
            deskInfo.jingdiaoButton.visible = false;
        if (deskInfo.guoButton2.visible)
            deskInfo.guoButton2.visible = false;
        mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).solid = true;
        deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
    }

    /**
     * Hides the pair without changing mjIndex, so hand focus stays where it was.
     */
    public final void clearJingDiaoFlags() {
        Log2.log((new StringBuilder()).append("clearJDbtFlag mjindex: ").append(mjIndex).toString());
        if (deskInfo.jingdiaoButton.visible)
            deskInfo.jingdiaoButton.visible = false;
        if (deskInfo.guoButton2.visible)
            deskInfo.guoButton2.visible = false;
    }

    /**
     * Drops hand focus, then jumps to actionButtons[3] only if no button is focused yet. Unlike
     * setOptFocus, it does not check isReversed() or the frame index.
     */
    public final void setHuOptFocus() {
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log2.log((new StringBuilder()).append("6\u53F7\u6307\u4EE4\u6E05\u6389\u624B\u724C\u7126\u70B9\uFF1A ").append(mjIndex).toString());
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            mjIndex = -1;
        }
        Log2.log((new StringBuilder()).append("setOnHuOpt() buttonindex: ").append(buttonIndex).toString());
        if (buttonIndex == -1) {
            buttonIndex = 3;
            deskInfo.actionButtons.get(buttonIndex).visible = true;
        }
    }

    /**
     * Drops hand focus and gives focus to jingdiaoButton. If jingdiaoButton is already showing,
     * guoButton2 is left as it is.
     */
    public final void setJingDiaoFocus() {
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log2.log((new StringBuilder()).append("13\u53F7\u6307\u4EE4\u6E05\u6389\u624B\u724C\u7126\u70B9\uFF1A ").append(mjIndex).toString());
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            mjIndex = -1;
        }
        if (!deskInfo.jingdiaoButton.visible) {
            Log2.log("\u8BBE\u7F6E\u7CBE\u9493\u7126\u70B9");
            deskInfo.jingdiaoButton.visible = true;
            deskInfo.guoButton2.visible = false;
        }
    }

    /**
     * Drops hand focus and then focuses the first button that is reversed and on frame 0. If
     * buttonIndex is already set, the loop breaks on its first pass and the existing focus stays.
     */
    public final void setOptFocus() {
        if (mjIndex >= 0 && mjIndex <= 13) {
            Log2.log((new StringBuilder()).append("6\u53F7\u6307\u4EE4\u6E05\u6389\u624B\u724C\u7126\u70B9\uFF1A ").append(mjIndex).toString());
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            deskInfo.seats[0].slots.get(mjIndex).posY = (short) (layout.player0InhandTop + 6);
            mjIndex = -1;
        }
        for (byte byte0 = 0; byte0 < deskInfo.actionButtons.size(); byte0++) {
            Log2.log((new StringBuilder()).append("case 6\uFF1A setOnOpt\u7684buttonindex\u5FC5\u987B\u662F\u4E00\u4E2A-1\u7684\u503C\uFF0C\u5426\u5219\u5FC5\u9519\uFF1A ").append(buttonIndex).toString());
            if (buttonIndex != -1)
                break;
            if (deskInfo.actionButtons.get(byte0).isReversed() && deskInfo.actionButtons.get(byte0).getFrameIndex() == 0) {
                Log2.log((new StringBuilder()).append("6\u53F7\u6307\u4EE4setOnOpt\u4ECE\u624B\u724C\u79FB\u5230\u64CD\u4F5C\u7801\u4E0A\uFF1A").append(byte0).toString());
                buttonIndex = byte0;
                deskInfo.actionButtons.get(byte0).visible = true;
                return;
            }
        }

    }

    /**
     * Runs before the hand shrinks. Only when the last slot is focused is its solid flag cleared;
     * mjIndex keeps that value so afterDiscard can match it against the new slotCount.
     */
    public final void beforeDiscard() {
        Log2.log((new StringBuilder()).append("\u51FA\u724C\u4E4B\u524D\u9EBB\u5C06\u7684\u7D22\u5F15\uFF1A ").append(mjIndex).toString());
        Log2.log((new StringBuilder()).append("\u51FA\u724C\u4E4B\u524D\u624B\u724C\u7684\u6570\u76EE\uFF1A ").append(deskInfo.seats[0].slotCount).toString());
        if (mjIndex == deskInfo.seats[0].slotCount - 1) {
            deskInfo.seats[0].slots.get(mjIndex).solid = false;
            mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
        }
    }

    /**
     * After the discard, an mjIndex equal to the new slotCount, meaning the old last slot, moves
     * to the new last slot, and -1 also lands there; any other index is kept. For example, with 14
     * slots, focus 13 and a discard, slotCount becomes 13 and mjIndex 12, which is then raised.
     */
    public final void afterDiscard() {
        Log2.log((new StringBuilder()).append("\u51FA\u724C\u4E4B\u540E\u9EBB\u5C06\u7684\u7D22\u5F15\uFF1A ").append(mjIndex).toString());
        Log2.log((new StringBuilder()).append("\u51FA\u724C\u4E4B\u540E\u624B\u724C\u7684\u6570\u76EE\uFF1A ").append(deskInfo.seats[0].slotCount).toString());
        if (mjIndex == deskInfo.seats[0].slotCount)
            mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
        else if (mjIndex == -1)
            mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
        deskInfo.seats[0].slots.get(mjIndex).solid = true;
        deskInfo.seats[0].slots.get(mjIndex).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
    }

    /**
     * Clears solid on exactly 14 slots regardless of slotCount, so the slots list must hold at
     * least 14 entries. posY is not reset.
     */
    public final void clearMjFocus() {
        Log2.log((new StringBuilder()).append("15\u53F7\u6307\u4EE4\u6E05\u6389\u9EBB\u5C06\u7D22\u5F15\uFF1A ").append(mjIndex).toString());
        for (byte byte0 = 0; byte0 < 14; byte0++)
            deskInfo.seats[0].slots.get(byte0).solid = false;

        mjIndex = -1;
    }

    /**
     * Focuses the first selected panel. If no panel is selected, eatIndex keeps its old value.
     */
    public final void setEatIndex() {
        Log2.log((new StringBuilder()).append("setWhitchEat --> buttonindex: ").append(buttonIndex).toString());
        for (byte byte0 = 0; byte0 < deskInfo.chiPanels.size(); byte0++)
            if (deskInfo.chiPanels.get(byte0).selected) {
                eatIndex = byte0;
                deskInfo.chiPanels.get(eatIndex).visible = true;
                Log2.log((new StringBuilder()).append("setWhitchEat\u8BBE\u7F6E\u90A3\u79CD\u5403\u7684\u7126\u70B9\uFF1A ").append(eatIndex).toString());
                break;
            }

    }

    /**
     * Clears every group's focus marker and the pair, then, if no slot is focused, puts focus on
     * the last slot. Other slots keep their posY.
     */
    public final void resetSelection() {
        for (byte byte0 = 0; byte0 < deskInfo.gangPanel.items.size(); byte0++)
            if (deskInfo.gangPanel.items.get(byte0).highlighted)
                deskInfo.gangPanel.items.get(byte0).highlighted = false;

        for (byte byte1 = 0; byte1 < deskInfo.chiPanels.size(); byte1++)
            if (deskInfo.chiPanels.get(byte1).visible)
                deskInfo.chiPanels.get(byte1).visible = false;

        for (byte byte2 = 0; byte2 < deskInfo.actionButtons.size(); byte2++)
            if (deskInfo.actionButtons.get(byte2).visible)
                deskInfo.actionButtons.get(byte2).visible = false;

        gangIndex = -1;
        eatIndex = -1;
        buttonIndex = -1;
        deskInfo.jingdiaoButton.visible = false;
        deskInfo.guoButton2.visible = false;
        Log2.log((new StringBuilder()).append("\u5012\u6251\u6307\u4EE4\u4E4B\u540E\u6E05\u6389\u5403\u6760\u9009\u62E9\uFF1A").append(mjIndex).toString());
        if (mjIndex == -1) {
            mjIndex = (byte) (deskInfo.seats[0].slotCount - 1);
            Log2.log((new StringBuilder()).append("\u5012\u6251\u4E4B\u540E\u624B\u724C\u6570\u76EE\uFF1A").append(deskInfo.seats[0].slotCount).toString());
            Log2.log((new StringBuilder()).append("\u5012\u6251\u6307\u4EE4\u4E4B\u540E\uFF0C\u91CD\u65B0\u5BF9mjindex\u8D4B\u503C\u4E3A\uFF1A").append(mjIndex).toString());
            deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).solid = true;
            deskInfo.seats[0].slots.get(deskInfo.seats[0].slotCount - 1).posY = (short) ((layout.player0InhandTop + 6) - AppConfig.timeoutSeconds);
        }
    }

    /**
     * Each getter logs the value and widens the byte to int; -1 stays -1 through sign extension.
     */
    public final int getMjIndex() {
        Log2.log((new StringBuilder()).append("getMjIndex() mjindex: ").append(mjIndex).toString());
        return mjIndex;
    }

    public final int getButtonIndex() {
        Log2.log((new StringBuilder()).append("getMjIndex() buttonindex: ").append(buttonIndex).toString());
        return buttonIndex;
    }

    public final int getEatIndex() {
        Log2.log((new StringBuilder()).append("getMjIndex() eatindex: ").append(eatIndex).toString());
        return eatIndex;
    }

    public final int getGangIndex() {
        Log2.log((new StringBuilder()).append("getMjIndex() gangindex: ").append(gangIndex).toString());
        return gangIndex;
    }

    /**
     * Zeroes each frame's imageId and drops all references. After this, the draw helpers and the
     * state setters would hit null fields, so none of them may run after release.
     */
    public final void release() {
        if (gameFrame != null) {
            gameFrame.imageId = 0;
            gameFrame = null;
        }
        if (optFrame != null) {
            optFrame.imageId = 0;
            optFrame = null;
        }
        if (mjFrame != null) {
            mjFrame.imageId = 0;
            mjFrame = null;
        }
        if (layout != null)
            layout = null;
        if (deskInfo != null)
            deskInfo = null;
        if (context != null)
            context = null;
    }
}
