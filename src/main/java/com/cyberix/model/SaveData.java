/*
 * Holds saved seat data on top of PlayerRecord: five lists, each with its own byte count, plus a
 * SeatInfo. The constructor allocates the lists with capacities 14, 34, 4, 4 and 4 and gives the
 * SeatInfo an items list of capacity 8. The counts start at 0 and are not derived from the list
 * sizes.
 */
package com.cyberix.model;

import java.util.ArrayList;
import java.util.List;

import com.cyberix.layout.PlayerRecord;
import cyberix.tv.mahjong.DrawableGroup;
import cyberix.tv.mahjong.SeatInfo;

public final class SaveData extends PlayerRecord{
	public byte slotA;
	public byte serverSeat;
	public boolean flagA;
	public boolean flagB;
	public short shortA;
	public short shortB;
	public List<PacketHeader> listA;
	public byte listACount;
	public List<PacketHeader> listB;
	public byte listBCount;
	public List<DrawableGroup> listC;
	public byte listCCount;
	public List<PacketHeader> listD;
	public byte listDCount;
	public List<PacketHeader> listE;
	public byte listECount;
	public SeatInfo bkData;
	public String nickname;
	public byte role, seatFlag;
	
	public SaveData() {
		// The fields are always null when the constructor starts, so each branch runs.
		if (listA == null) {
			listA = new ArrayList(14);
			listACount = 0;
		}
		if (listB == null) {
			listB = new ArrayList(34);
			listBCount = 0;
		}
		if (listC == null) {
			listC = new ArrayList(4);
			listCCount = 0;
		}
		if (listD == null) {
			listD = new ArrayList(4);
			listDCount = 0;
		}
		if (listE == null) {
			listE = new ArrayList(4);
			listECount = 0;
		}
		if (bkData == null) {
			bkData = new SeatInfo();
			bkData.items = new ArrayList(8);
		}
	}
}
