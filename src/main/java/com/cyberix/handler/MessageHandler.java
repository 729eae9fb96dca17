/*
 * Decodes game messages for a four-seat mahjong table and writes their fields into the table,
 * seat, key-controller and game-state objects passed in. Each handler reads the message's seat
 * nibble, valueA and valueB, and reads little-endian integers and GBK strings from fixed payload
 * offsets through NetworkUtils, then updates MahjongTable, SaveData seats or GameState in place.
 * Server seats are turned into seat indices with rotationDiff relative to
 * playerSeats[0].serverSeat, so handleFirstTurn must record that seat before any rotated handler
 * runs. Instance handlers also use the context for drawable lookups and the listener for
 * callbacks. handleRoll and handleDeal sleep on the calling thread.
 */
package com.cyberix.handler;

import android.content.Context;

import com.fendatia.keys.KeyController;
import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import com.cyberix.layout.GameMessage;
import com.cyberix.layout.GameState;
import com.cyberix.model.SaveData;

import cyberix.tv.mahjong.MahjongTable;
import cyberix.tv.mahjong.R;
import cyberix.tv.mahjong.TableController;

public final class MessageHandler {
    /**
     * Used only to turn drawable names into resource ids; null after release.
     */
    Context context;
    /**
     * Receives callbacks from handleSeatScore, handleDealer and handleStartRound, so setListener
     * must run before those handlers; cleared by release.
     */
    PacketListener listener;

    public MessageHandler(Context context) {
        this.context = context;
    }

	/**
	 * Returns the smallest non-zero entry, or 1 when every entry is zero or the array is empty.
	 * The first loop seeds min with the first non-zero entry so a zero never wins the comparison;
	 * the second loop scans every entry. Example: {0, 3, 0, 2} seeds 3, then lowers it to 2; {0,
	 * 0, 0, 0} gives 1.
	 */
	private static int minNonZero(int[] array) {
        int min = 0;
        byte num = (byte)array.length;
        byte i = 0;
        byte b = 0;

        while (b < num) {

            if (array[b] != 0) {
                min = array[b];
                break;
            }

            b++;
        }
        while (i < num) {
            if (array[i] != 0) {
                if (array[i] < min)
                    min = array[i];
            }
            i++;
        }

        if (min == 0) {
            min = 1;
        }

        return min;
    }

    /**
     * Copies a settlement message into info.cards: slot 0 takes the low 16 bits of valueA, slot 1
     * the low byte of valueB cast to byte, and slots 2 onward take 99 payload bytes as unsigned
     * values. It then reads a little-endian long at payload offset 20 into startTime.
     */
    public static void handleSettlement(GameMessage gameMsg, GameState info) {
        info.cards[0] = (short) (gameMsg.valueA & 0x0000ffff);
        info.cards[1] = (byte) (gameMsg.valueB & 0x000000ff);
        byte i = 0;
        byte j = 99;

        while (i < j) {
            // Masking with 0xFF keeps the byte as 0..255 when it widens to short.
            info.cards[i + 2] = (short) (gameMsg.data[i] & 0xFF);
            i++;
        }

        info.startTime = NetworkUtils.readLongLE(gameMsg.data, (short)20);

        // The long at offset 20 is a magnitude and byte 28 is its sign flag: a stored 500 with
        // flag 2 becomes -500, any other flag keeps 500.
        if (2 == gameMsg.data[28]) {
            info.startTime = 0 - info.startTime;
        }

        Logger.log("deFen = "+info.startTime,false);
    }
    
    
	/**
	 * Resets every operation button to state 2 and makes it visible, clears the selection indices
	 * and hides the begin, continue and back buttons. When the message targets seat 0, it then
	 * enables buttons from the mask, counts them in keyC.heldCode and moves focus. Any exception
	 * is logged and the remaining steps are skipped.
	 */
	public static void handleRoundInfo(GameMessage msg, MahjongTable deskInfo, KeyController keyC){
		try{
		// The high 16 bits of valueA hold the operation mask. The low 16 bits are read separately
		// when bit 7 is set.
		short opt = (short) (msg.valueA >> 16);
		byte i;
		Logger.debug("DealMsg6 butlen = "+deskInfo.buttons.size());
		for( i = 0; i < deskInfo.buttons.size(); i ++){
			 deskInfo.buttons.get(i).setState((byte) 2);
			 deskInfo.buttons.get(i).setVisible(true);
		}
		deskInfo.lastPlayedIndex = -1;
		deskInfo.selectedTile  = -1;
		deskInfo.discardIndexX  = -1;
		if(deskInfo.beginButton != null) deskInfo.beginButton.setVisible(false);
		if(deskInfo.continueButton != null) deskInfo.continueButton.setVisible(false);
		if(deskInfo.backButton != null) deskInfo.backButton.setVisible(false);
		boolean np = false;
		Logger.debug("DealMsg6 seat = "+(int) (msg.seat & 0x0f)+ "opt = "+opt+" msg.valueA = "+msg.valueA+" time = "+System.currentTimeMillis());
		// The low nibble of the message seat is a server seat, compared with seat 0's server seat.
		if ((msg.seat & 0x0f) == deskInfo.playerSeats[0].serverSeat) {
			// each bit of opt enables one operation button
			for(i = 0; i < 8; i ++){
				// Bits are taken from the least significant end. For example, mask 0x0088 enables
				// peng (bit 3) and hu (bit 7). Bit 1 enables nothing, and bits 4, 5 and 6 all
				// enable the gang button.
				short sy = (short) (opt % 2);
				opt /= 2;
				if(1 == sy){
					switch(i){
					case 0:
						deskInfo.guoButton.setState((byte) 0);
						keyC.heldCode ++;
						break;
					case 1:
						break;
					case 2:
						deskInfo.chiButton.setState((byte) 0);
						keyC.heldCode ++;
						np = true;
						break;
					case 3:
						deskInfo.pengButton.setState((byte) 0);
						keyC.heldCode ++;
						np = true;
						break;
					case 4:
						deskInfo.gangButton.setState((byte) 0);
						keyC.heldCode ++;
						np = true;
						break;
					case 5 :
						deskInfo.gangButton.setState((byte) 0);
						keyC.heldCode ++;
						np = true;
						break;
					case 6 :
						deskInfo.gangButton.setState((byte) 0);
						keyC.heldCode ++;
						np = true;
						break;
					case 7:
						// sortMode is 1 when the low bit of valueA is clear and 2 when it is set.
						// It becomes 3 when chi, peng or gang was also offered; those are bits 2
						// to 6, which the loop handles before bit 7.
						short zh =(short) msg.valueA;
						Logger.log("zhahu = "+zh,false);
						if(1 == (zh & 0x1)){
							deskInfo.sortMode = 2;
							if(np){
								//发起炸胡
								deskInfo.sortMode = 3;
							}
						}else{
							deskInfo.sortMode = 1;
						}
						deskInfo.huButton.setState((byte) 0);
						keyC.heldCode ++;
						break;
					}
					
				}
			}
			// State 2 is the reset value from the top of the method, so all four at 2 means no
			// chi, peng, gang or hu was offered; guo is not checked. Otherwise focus goes to hu
			// when it is offered, and to focusOperationButton when it is not.
			if((deskInfo.chiButton.getState() == 2) && (deskInfo.pengButton.getState() == 2) && (deskInfo.gangButton.getState() == 2) && (deskInfo.huButton.getState() == 2)){
				deskInfo.optionsShown = false;
				deskInfo.lastDiscardSeat = 0;
			}else{
				 deskInfo.optionsShown = true;
				 deskInfo.lastDiscardSeat  = -1;
				 Logger.debug("有操作码需要重新定位焦点到操作按钮上面："+keyC.getMjIndex());
				 Logger.debug("有操作码且需要显示的个数："+keyC.heldCode);
				 if(deskInfo.huButton.getState() == 0){
					 keyC.focusHuButton();
				 }else{
					 keyC.focusOperationButton();
				 }
			}
			// A tile count that is 2 more than a multiple of 3 allows a discard: 14 gives true, 13
			// gives false.
			if( (deskInfo.playerSeats[0].listACount - 2) % 3  == 0){
				deskInfo.canDiscard = true;
				Logger.debug("can outmj");
			}else{
				deskInfo.canDiscard = false;
				Logger.debug("can't outmj");
			}
		}
		
		// After more than one timeout the layer is 2. Otherwise it is payload byte 100, with
		// values below 2, negative bytes included, replaced by 13.
		if(deskInfo.timeoutCount > 1){
			deskInfo.timerInfo.layer = 2;
		}else{
			if(msg.data[100] < 2){
    			deskInfo.timerInfo.layer = 13;
    		}else{
    			deskInfo.timerInfo.layer = msg.data[100];
    		}
		}
		deskInfo.timerInfo.visible = true;
		}catch (Exception e) {
        	Logger.log("DealMsg6 err:"+e.toString(), true);
       	}
	}

	/**
	 * Stores a player profile from the payload: nickname at offset 0 (up to 32 bytes), name at 152
	 * (up to 16), coins from a little-endian long at 80 cut to int, role at 48, rank at 193 and
	 * bet at 218. Seat nibble 15 writes seat 0, nibble 0 places the player among seats 1 to 3, and
	 * any other nibble is rotated into a seat index. Afterwards seatCount becomes the smallest
	 * non-zero bet.
	 */
	public static void handleSeatInfo(GameMessage msg, SaveData[] playerSeats,  MahjongTable deskInfo){
		byte i = (byte) (msg.seat & 0x0f);
		Logger.log("in DealMsg20  seat = "+i,false);
		if(15 == i){
	        playerSeats[0].nickname  = NetworkUtils.readGbkString(msg.data, 0,
	                NetworkUtils.cStringLength(msg.data, 0, 32));
	        playerSeats[0].name = NetworkUtils.readGbkString(msg.data, 152,
	                NetworkUtils.cStringLength(msg.data, 152, 16));
	        playerSeats[0].coins = (int) NetworkUtils.readLongLE(msg.data, (short) 80);
	        playerSeats[0].role = msg.data[48];
	        playerSeats[0].rank = msg.data[193];
	        Logger.log("role 0 = "+playerSeats[0].role,false);
	        deskInfo.seatBets[0] =  NetworkUtils.readIntLE(msg.data, 218);
	        playerSeats[0].flagB = true;
		}else if(i == 0){
			// scoreRound counts nibble-0 arrivals: each one increments it and stamps the chosen
			// seat's slotA. A rotated-seat message resets it to 0.
			deskInfo.scoreRound++;
	        String name = NetworkUtils.readGbkString(msg.data, 152,
	                NetworkUtils.cStringLength(msg.data, 152, 16));
	        short j;
	        // Looks for a seat from 1 to 3 that already holds this name, so a repeated message
	        // updates that seat; j ends at 4 when none matches.
	        for(j = 1; j < 4; j ++){
	    		if((playerSeats[j].name != null) && ( name.compareTo(playerSeats[j].name) == 0)){
	    			break;
	    		}
	    	}
	    	
	        if(j > 3){//用户不在座位上，优先显示填充没有名字的位置
	        	for(j = 1; j < 4; j++)
	        		if(playerSeats[j].name == null){
	        			break;
	        		}
	        }
	        
	        if (j > 3) {//全部有人了，找到最早进入房间的用户的位置
	    		// Falls back to the seat with the smallest slotA, and a tie keeps the lower index.
	    		// Example: slotA values 5, 2, 2 for seats 1 to 3 pick seat 2.
	    		byte min = playerSeats[1].slotA;
	    		j = 1;
	    		
	    		for(byte k = 2; k < 4; k++){
	    			if(playerSeats[k].slotA < min){
	    				min =  playerSeats[k].slotA;
	    				j = k;
	    			}
	    		}
	    	}
	    	if(j < 4){
	    		playerSeats[j].nickname  = NetworkUtils.readGbkString(msg.data, 0,
	                NetworkUtils.cStringLength(msg.data, 0, 32));
	    		playerSeats[j].name = NetworkUtils.readGbkString(msg.data, 152,
		                NetworkUtils.cStringLength(msg.data, 152, 16));
		        playerSeats[j].coins = (int) NetworkUtils.readLongLE(msg.data, (short) 80);  
		        playerSeats[j].role = msg.data[48];
		        playerSeats[j].slotA = deskInfo.scoreRound;
		        playerSeats[j].rank = msg.data[193];
		        Logger.log("role i= "+playerSeats[0].role,false);
	            playerSeats[j].flagB = true;
	            deskInfo.seatBets[j] =  NetworkUtils.readIntLE(msg.data, 218);
	            Logger.log("20号指令 name = "+playerSeats[j].name,false);
	    	}else{
		    	Logger.log("error:20号指令没找到可用的位置提供给新来的用户!",false);
	    	}
        }else{
        	// Seats placed by rotation get slotA 0, so the fallback above picks them first once
        	// the table is full.
        	i = NetworkUtils.rotationDiff(i, playerSeats[0].serverSeat);
        	playerSeats[i].nickname  = NetworkUtils.readGbkString(msg.data, 0,
                    NetworkUtils.cStringLength(msg.data, 0, 32));
        	playerSeats[i].name = NetworkUtils.readGbkString(msg.data, 152,
	                 NetworkUtils.cStringLength(msg.data, 152, 16));
	        playerSeats[i].coins = (int) NetworkUtils.readLongLE(msg.data, (short) 80);
	        playerSeats[i].role = msg.data[48];
	        playerSeats[i].slotA = 0;
	        playerSeats[i].rank = msg.data[193];
	        Logger.log("role = "+playerSeats[0].role + "nickname = "+playerSeats[i].nickname+"seatIndex ="+i,false);
	        deskInfo.seatBets[i] =  NetworkUtils.readIntLE(msg.data, 218);
	        Logger.log("mutiple["+i+"]  = "+deskInfo.seatBets[i],false);
	        deskInfo.scoreRound = 0;
        }
        // Empty seats hold bet 0 and are skipped; all zero gives 1.
        deskInfo.seatCount = minNonZero(deskInfo.seatBets);
        Logger.log("curmutiple111 = "+deskInfo.seatCount,false);
	}
	/**
	 * When the low byte of valueB is 1, shows the ready mark on the first seat from 1 to 3 that
	 * has no name or matches the 16-byte payload name. An empty seat earlier in the order wins
	 * over a later match. Seat 0 is never marked here.
	 */
	public static void handleBroadcastOk(GameMessage msg,  MahjongTable deskInfo){
        String name = NetworkUtils.readGbkString(msg.data, 0,
                NetworkUtils.cStringLength(msg.data, 0, 16));
        byte i;
        if (1 == (byte) msg.valueB) {
            for (i = 1; i < 4; i++) {
                if ( (deskInfo.playerSeats[i].name == null) || (name.compareTo( deskInfo.playerSeats[i].name) == 0)) {
                	 deskInfo.readyMarks[i].visible = true;
                    break;
                }
            }
        }
	}
	/**
	 * Frees the first seat from 0 to 3 whose name matches the payload name. Its nickname is kept
	 * and used to build the departure text in pendingMessage, and its ready mark is hidden. If no
	 * seat matches, nothing changes.
	 */
	public static void clearPlayer(GameMessage msg,  MahjongTable deskInfo){
        String name = NetworkUtils.readGbkString(msg.data, 0,
                NetworkUtils.cStringLength(msg.data, 0, 16));
        byte i ;
        for (i = 0; i < 4; i++) {
            if ( (deskInfo.playerSeats[i].name != null) && (name.compareTo(deskInfo.playerSeats[i].name) == 0)) {
            	 deskInfo.playerSeats[i].flagB = false;
                 deskInfo.playerSeats[i].name = null;
                 deskInfo.playerSeats[i].status = 0;
                 deskInfo.pendingMessage  = deskInfo.playerSeats[i].nickname + "退出了游戏";
                 deskInfo.readyMarks[i].visible = false;
                break;
            }
        }
	}
	/**
	 * Sets the status of the matching seat from 1 to 3 using the low byte of valueA: 2 gives 0; 1,
	 * 3 or 4 give 1; any other value leaves the status as it is.
	 */
	public static void handleExtra(GameMessage msg,  MahjongTable deskInfo){
        String name = NetworkUtils.readGbkString(msg.data, 0,
                NetworkUtils.cStringLength(msg.data, 0, 16));
        byte nStatus = (byte) msg.valueA;
        byte i;
        for (i = 1; i < 4; i++) {
            if ( (deskInfo.playerSeats[i].name != null) && (name.compareTo(deskInfo.playerSeats[i].name) == 0)) {
                if (2 == nStatus) {
                	 deskInfo.playerSeats[i].status = 0;
                } else if ((1 == nStatus) || (3 == nStatus) || (4 == nStatus)) {
                	deskInfo.playerSeats[i].status = 1;
                }
                break;
            }
        }
	}
	 /**
	  * After this call, handlers that use the context or listener must not run.
	  */
	 public final void release() {
        listener = null;
        context = null;
    }
	/**
	 * Maps the low byte of valueB to listener actions: 0 stores a little-endian int from offset 0
	 * as seatCount and sends action 0; 1 sends action 1 only when seat is below 15; 2 sends action
	 * 3; 3 sends action 2. Other codes do nothing. The seat is passed on raw, without masking or
	 * rotation.
	 */
	public final void handleSeatScore(GameMessage msg, MahjongTable deskInfo) {

		byte msgCode = (byte) msg.valueB;
		byte seat = msg.seat;
		Logger.debug("in DealMsg16: seat = "+seat+" valueB = " + msgCode	);

		if (msgCode == 0) {
			deskInfo.seatCount = NetworkUtils.readIntLE(msg.data, 0);
			listener.onAction((byte) 0, seat);
			Logger.debug("curmutiple222 = "+deskInfo.seatCount);
		} else if (1 == msgCode) {
			if(seat < 15)
				listener.onAction((byte) 1, seat);
		} else if (2 == msgCode) {
			listener.onAction((byte) 3, seat);
		} else if (3 == msgCode) {
			listener.onAction((byte) 2, seat);
		}
	}
	/**
	 * Fills the rotated seat's bkData from payload bytes 0, 1, 3 and 4 and the int at offset 6. It
	 * shows cardA tiles in listD and cardB tiles in listE, two badges for cardC and cardD, and the
	 * score as a colour icon plus digit drawables. auxState counts calls; at 4 it sets shaiziState
	 * 8, sleeps 2 s and calls resetDrawState. Exceptions are logged.
	 */
	@SuppressWarnings("static-access")
	public final void handleRoll(GameMessage msg, MahjongTable deskInfo, TableController gCtrl) {

		try {
			int mjing, fjing;
			byte seatIndex;
			byte i;
			int rid;
			deskInfo.auxState ++;
			seatIndex = NetworkUtils.rotationDiff(
					(byte) (msg.seat & 0x0f), deskInfo.playerSeats[0].serverSeat);
			deskInfo.playerSeats[seatIndex].bkData.cardA = (byte) (msg.data[0] & 0x00ff);
			deskInfo.playerSeats[seatIndex].bkData.cardB = (byte) (msg.data[1] & 0x00ff);
			deskInfo.playerSeats[seatIndex].bkData.cardC = (byte) (msg.data[3] & 0x00ff);
			deskInfo.playerSeats[seatIndex].bkData.cardD = (byte) (msg.data[4] & 0x00ff);
			deskInfo.playerSeats[seatIndex].bkData.score = NetworkUtils.readIntLE(msg.data, 6);
			String gdS = (msg.data[5] > 0) ? "red" : "gold";
			// With bonusCount 1 the two tile kinds are leftWall's value and tableX; otherwise they
			// are tableX and tableY, both stored by handleDeal.
			if(deskInfo.bonusCount == 1){
				mjing = deskInfo.leftWall.getValue();
				fjing = deskInfo.tableX;
			}else{
				mjing = deskInfo.tableX;
				fjing = deskInfo.tableY;
			}
			
			Logger.debug("dev DealMsg8 seat = "+seatIndex+" mjing = " + mjing+ " fjing = " + fjing + " time = "+System.currentTimeMillis());
			rid = gCtrl.getTileRid(deskInfo, seatIndex, (short)mjing);
			// Both counts restart at 0 and rise with the loops, so the lists must hold at least
			// cardA and cardB entries, or the get call throws into the catch.
			deskInfo.playerSeats[seatIndex].listDCount = 0;

			for (i = 0; i < deskInfo.playerSeats[seatIndex].bkData.cardA; i++, deskInfo.playerSeats[seatIndex].listDCount++) {
				deskInfo.playerSeats[seatIndex].listD
						.get(deskInfo.playerSeats[seatIndex].listDCount).resId = rid;
				deskInfo.playerSeats[seatIndex].listD
						.get(deskInfo.playerSeats[seatIndex].listDCount).visible = true;
			}
			rid = gCtrl.getTileRid(deskInfo, seatIndex, (short)fjing);
			deskInfo.playerSeats[seatIndex].listECount = 0;

			for (i = 0; i < deskInfo.playerSeats[seatIndex].bkData.cardB; i++, deskInfo.playerSeats[seatIndex].listECount++) {
				deskInfo.playerSeats[seatIndex].listE
						.get(deskInfo.playerSeats[seatIndex].listECount).resId = rid;
				deskInfo.playerSeats[seatIndex].listE
						.get(deskInfo.playerSeats[seatIndex].listECount).visible = true;
			}
			
			if (deskInfo.playerSeats[seatIndex].bkData.cardC > 0) {
				deskInfo.playerSeats[seatIndex].bkData.items.get(0).resId = R.drawable.bawang;
				deskInfo.playerSeats[seatIndex].bkData.items.get(0).visible = true;

			}
			
			if (deskInfo.playerSeats[seatIndex].bkData.cardD > 0) {
				deskInfo.playerSeats[seatIndex].bkData.items.get(1).resId = R.drawable.chongguan;
				deskInfo.playerSeats[seatIndex].bkData.items.get(1).visible = true;

			}
			
			if (deskInfo.playerSeats[seatIndex].bkData.score != 0) {

				int nameid;
				// A positive payload byte 5 picks the red set and otherwise gold, the same choice
				// as the gdS prefix.
				rid = (msg.data[5] > 0) ? R.drawable.red : R.drawable.gold;

				deskInfo.playerSeats[seatIndex].bkData.items.get(2).resId = rid;
				deskInfo.playerSeats[seatIndex].bkData.items.get(2).visible = true;
				// Each character of the decimal score is read back and appended to the prefix:
				// score 120 in gold gives gold1, gold2 and gold0 in items 3, 4 and 5.
				byte[] nums = Integer
						.toString(deskInfo.playerSeats[seatIndex].bkData.score)
						.getBytes();
				String str;
				Logger.debug("dev DealMsg8 nums.length = " + nums.length	);
				// at most five digits are shown, each as its own drawable
				for (i = 0; i < nums.length; i++) {
					if(i > 4) break;
					Logger.debug("dev DealMsg8 nums[" + i
							+ "] = " + nums[i] + " str = "
							+ NetworkUtils.readGbkString(nums, i, 1)	);
					str = gdS
							+ NetworkUtils.readGbkString(nums, i, 1);
					nameid = NetworkUtils.getDrawableId(context,str);

					Logger.debug("dev DealMsg8 nums[" + i
							+ "] = " + nums[i] + " name = "
							+ str 	);

					deskInfo.playerSeats[seatIndex].bkData.items.get(3 + i).resId = nameid;
					deskInfo.playerSeats[seatIndex].bkData.items
							.get(3 + i).visible = true;
				}
			}
			Logger.debug("dev DealMsg8 msg8times = " + deskInfo.auxState	);
			// Runs when auxState reaches exactly 4, which is after four roll messages if it
			// started at 0.
			if (deskInfo.auxState  == 4) {
				deskInfo.shaiziState = 8;
				Logger.debug("dealmsg8 deskInfo.shaizistate = "+deskInfo.shaiziState	);
				
				try {  
	                Thread.sleep(2000L);
	            } catch (InterruptedException ex) {  
	            	ex.printStackTrace();
	            }
				gCtrl.resetDrawState( deskInfo);
			}
		}catch (Exception e) {
        	 Logger.log("DealMsg8 err:"+e.toString(), true);
       	}

		
	}

	/**
	 * Sets flagA on each seat whose serverSeat equals the message's seat nibble and clears it on
	 * the others. It then passes onSeatFlags one 32-bit value built from valueA and valueB.
	 */
	public final void handleDealer(GameMessage msg, SaveData[] playerSeats) {

		byte serverseat = (byte) (msg.seat & 0x0f);
		int i;
		byte m = (byte) playerSeats.length;
		// packs the low byte of each 16-bit half of valueA and valueB into one int
		int device = msg.valueA & 0xff;
		// Example: valueA 0x00020001 and valueB 0x00040003 give 0x04030201.
		byte sstatus = (byte) (msg.valueA >> 16);
		device += (sstatus & 0xff) << 8;
		sstatus = (byte) msg.valueB;
		device += (sstatus & 0xff) << 16;
		sstatus = (byte) (msg.valueB >> 16);
		device += sstatus << 24;
		for (i = 0; i < m; i++) {
			if (serverseat == playerSeats[i].serverSeat) {
				playerSeats[i].flagA = true;
			} else {
				playerSeats[i].flagA = false;
			}
		}

		if (i == m) {
			Logger.log("error:4号指令里面没有找到庄家", false);
		}
		
		listener.onSeatFlags(device);
		
		
	}

	public final void setListener(PacketListener listener) {
		this.listener = listener;
	}
	/**
	 * Gives the message's seat nibble to the first seat that has no name yet or matches the
	 * payload name. When that is seat 0 and its server seat is non-zero, it sets discardArea to
	 * "east" plus bitIndex of that seat, picks the four hand markers by the seat, and shows them.
	 * The switch handles server seats 1, 2, 4 and 8.
	 */
	public final void handleFirstTurn(GameMessage msg, MahjongTable deskInfo) {
		SaveData[] playerSeats = deskInfo.playerSeats;
		byte serverseat = (byte) (msg.seat & 0x0f);
        String name = NetworkUtils.readGbkString(msg.data, 0,
                NetworkUtils.cStringLength(msg.data, 0, 16));
        Logger.log("3号指令name = "+name,false);
		byte j;
		byte m = (byte) playerSeats.length;
		for (j = 0; j < m; j++) {
			if ((playerSeats[j].name == null)
					|| (name.compareTo(playerSeats[j].name) == 0)) {
				playerSeats[j].serverSeat = serverseat;
				Logger.log("i = " + j + " serverseat = "
						+ playerSeats[j].serverSeat, false);
				break;
			}
		}
		if (j == m) {
			Logger.log("error:3号摸风指令,没找到对应的用户!", false);
		}
		if ((0 == j) && (0 != playerSeats[0].serverSeat)) {
			String str = "east"
					+ Byte.toString(NetworkUtils.bitIndex(playerSeats[0].serverSeat));
			int rid = NetworkUtils.getDrawableId(context,str);
			deskInfo.discardArea.resId = rid;
			// Suffixes _0 to _3 go to marker indices 0, 3, 2 and 1. For example, server seat 4
			// puts east2_1 at index 3 and east2_3 at index 1. Any other seat value leaves the
			// markers as they were, but they are still made visible.
			switch (playerSeats[0].serverSeat) {
			case 1:
				deskInfo.handMarkers[0].resId = NetworkUtils.getDrawableId(context,
						"east0_0");
				deskInfo.handMarkers[3].resId = NetworkUtils.getDrawableId(context,
						"east0_1");
				deskInfo.handMarkers[2].resId = NetworkUtils.getDrawableId(context,
						"east0_2");
				deskInfo.handMarkers[1].resId = NetworkUtils.getDrawableId(context,
						"east0_3");

				break;
			case 2:
				deskInfo.handMarkers[0].resId = NetworkUtils.getDrawableId(context,
						"east1_0");
				deskInfo.handMarkers[3].resId = NetworkUtils.getDrawableId(context,
						"east1_1");
				deskInfo.handMarkers[2].resId = NetworkUtils.getDrawableId(context,
						"east1_2");
				deskInfo.handMarkers[1].resId = NetworkUtils.getDrawableId(context,
						"east1_3");

				break;
			case 4:
				deskInfo.handMarkers[0].resId = NetworkUtils.getDrawableId(context,
						"east2_0");
				deskInfo.handMarkers[3].resId = NetworkUtils.getDrawableId(context,
						"east2_1");
				deskInfo.handMarkers[2].resId = NetworkUtils.getDrawableId(context,
						"east2_2");
				deskInfo.handMarkers[1].resId = NetworkUtils.getDrawableId(context,
						"east2_3");

				break;
			case 8:
				deskInfo.handMarkers[0].resId = NetworkUtils.getDrawableId(context,
						"east3_0");
				deskInfo.handMarkers[3].resId = NetworkUtils.getDrawableId(context,
						"east3_1");
				deskInfo.handMarkers[2].resId = NetworkUtils.getDrawableId(context,
						"east3_2");
				deskInfo.handMarkers[1].resId = NetworkUtils.getDrawableId(context,
						"east3_3");

				break;
			}
			for (j = 0; j < 4; j++) {
				deskInfo.handMarkers[j].visible = true;
			}
			deskInfo.discardArea.visible = true;
		}
	}
	/**
	 * Acts only when the message rotates to seat 0. It unpacks four 16-bit tiles from the high and
	 * low halves of valueA and then valueB: valueA 0x00110012 gives tiles 17 and 18. Then every
	 * seat's count rises by 4, and listener.updateStack runs once all counts reach 12.
	 */
	public final void handleStartRound(GameMessage msg, MahjongTable deskInfo) {
		
		byte i = NetworkUtils.rotationDiff(
				(byte) (msg.seat & 0x0f), deskInfo.playerSeats[0].serverSeat);
		Logger.debug("dev DealMsg1 seat = " + i
				+ " msg.valueA = " + msg.valueA + " msg.valueB = "
				+ msg.valueB + " time = "+System.currentTimeMillis()	);
		if (i == 0) {
			int addc = 4;
			short card1 = (short) ((msg.valueA & 0xffff0000) >> 16);
			short card2 = (short) (msg.valueA & 0x0000ffff);
			short card3 = (short) ((msg.valueB & 0xffff0000) >> 16);
			short card4 = (short) (msg.valueB & 0x0000ffff);
			short[] cards = { card1, card2, card3, card4 };

			byte index = 0;
			// Seat 0 receives tiles at positions listACount to listACount+3. For the other seats
			// only the counts advance.
			for (i = deskInfo.playerSeats[0].listACount; i < (deskInfo.playerSeats[0].listACount + 4); i++, index++) {
				
					 deskInfo.playerSeats[0].listA.get(i).setValue(cards[index]);
			}
			Logger
					.debug("dev DealMsg1 card1 = " +card1 + " card2 = " + card2 + " card3 = " + card3 + " card4 = " + card4		);
			for (i = 0; i < 4; i++) {
				deskInfo.playerSeats[i].listACount += addc;
				deskInfo.playerSeats[i].flagB = true;
			}

			// i stops at the first seat below 12. Reaching 4 means every seat holds at least 12,
			// for example after three deals of four.
			for (i = 0; i < 4; i++) {
				if (deskInfo.playerSeats[i].listACount >= 12) {
					continue;
				} else {
					break;
				}
			}
			Logger.debug("updatastack i = " + i	);
			if (4 == i) {
				listener.updateStack();
			}
		}

	}
	/**
	 * The payload holds four tile values in bytes 0 to 3 and two dice in bytes 4 and 5. dealerTurn
	 * is the dice sum. The wall position is pengCount minus (sum - 1) * 2, wrapped by 136 and
	 * rounded up to even. Example: pengCount 10 with dice 3 and 4 gives -2, which wraps to 134;
	 * pengCount 5 with sum 2 gives 3, which rounds to 4.
	 */
	public final void handleDeal(GameMessage msg, MahjongTable deskInfo) {

		for(byte i = 0; i < 6; i ++){
			Logger.debug(" DealMsg14 msg.data["+i+"] = "+msg.data[i]	);
		}

		short cyberix = (short) (msg.data[0] & 0xff);
		short laizipi1 = (short) (msg.data[1] & 0xff);
		short laizipi2 = (short) (msg.data[2] & 0xff);
		short laizipi3 = (short) (msg.data[3] & 0xff);
		deskInfo.dealerTurn  = (short) ((msg.data[4] & 0xff) + (msg.data[5] & 0xff));
		int lastDicard = (short)(deskInfo.pengCount - (deskInfo.dealerTurn - 1)*2);
		Logger.debug(" DealMsg14 cyberix = " + (int)cyberix + " laizipi1 = " + (int)laizipi1 +
				" laizipi2 = " + (int)laizipi2 + " laizipi3 = " + (int)laizipi3 +
						" shaizi2 = " + (int)(deskInfo.dealerTurn	) + " position = " + lastDicard);
		if(lastDicard < 0) lastDicard += 136;
		if(lastDicard % 2 == 1) lastDicard += 1;
		deskInfo.wallPosition = (short)lastDicard;
		// Packs die one in the low byte and die two in the high byte: 3 and 4 give 0x0403, which
		// is 1027.
		deskInfo.diceValue = (int) ((msg.data[4]&0xff) + ((msg.data[5]&0xff) << 8));
		deskInfo.phase  = 1;
		Logger.debug("dealmag14: deskInfo.sezhi: " + deskInfo.diceValue + " msg.data[4]: " + msg.data[4] + " msg.data[5]: " + msg.data[5]	);
		// Quick mode skips the dice animation by going straight to state 3. Otherwise state 2 with
		// cleared dice flags starts it, and the loop below waits for it to end.
		if(deskInfo.quickMode ){
			deskInfo.rollFlag = false;
			deskInfo.shaiziState = 3;
		}else{
			deskInfo.diceLoaded = false;
			deskInfo.diceShown = false;
			deskInfo.rollFlag = true;
			deskInfo.shaiziState = 2;
			Logger.debug("dealmsg14 deskInfo.shaizistate = "+deskInfo.shaiziState);
		}
		Logger.debug("DealMsg14:deskInfo.rollFlag =" + deskInfo.rollFlag	);
		// waits until the dice roll elsewhere clears the flag
		while(deskInfo.rollFlag){
			try {  
                // Polls every 20 ms and blocks the thread that called handleDeal.
                Thread.sleep(20);
            } catch (InterruptedException e) { 
            	 e.printStackTrace();
            }  
		}
		Logger.debug("DealMsg14:后deskInfo.rollFlag =" + deskInfo.rollFlag+ " shaizistate = "+deskInfo.shaiziState	);
		Logger.log("DealMsg14:后deskInfo.rollFlag =" + deskInfo.rollFlag+ " shaizistate = "+deskInfo.shaiziState, false);
		// The tiles are applied only when the wait ends in state 3; in any other state the four
		// values are dropped.
		if(!deskInfo.rollFlag && (deskInfo.shaiziState == 3)){
			 deskInfo.leftWall.setValue(cyberix);
			 deskInfo.rightWall.setValue(laizipi1);
			 deskInfo.tableX  = laizipi2;
			 deskInfo.tableY  = laizipi3;
			 // The drawable name is "o" plus the value plus 100: value 5 gives o105. Both walls
			 // are drawn at 65 by 98.
			 String dstr = "o"+Short.toString((short) (deskInfo.leftWall.getValue() + 100));
			 int did = NetworkUtils.getDrawableId(context,dstr);
			 deskInfo.leftWall.drawWidth = 65;
			 deskInfo.leftWall.drawHeight = 98;
			 deskInfo.leftWall.resId = did;
			 dstr = "o"+Short.toString((short) (deskInfo.rightWall.getValue() + 100));
			 did = NetworkUtils.getDrawableId(context,dstr);
			 deskInfo.rightWall.drawWidth = 65;
			 deskInfo.rightWall.drawHeight = 98;
			 deskInfo.rightWall.resId = did;
			 
			 deskInfo.cyberixBackground.visible = true;
			 deskInfo.leftWall.visible = true;
			 deskInfo.rightWall.visible = true;

		}

	}
}
