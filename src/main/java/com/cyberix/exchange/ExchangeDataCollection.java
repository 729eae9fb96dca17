/*
 * Builds and holds one process-wide catalogue of exchange items. getInstance creates the single
 * collection, and loadItems decodes a shared board image, cuts it into three slices and appends
 * every item in a fixed order. Callers then read items by position through getItemAt and getCount,
 * or by level through getItemById. Items live in an insertion-ordered map keyed by a running
 * counter, so positions follow the order of the addItem calls. release drops the board reference,
 * releases and clears every item and clears the singleton, so a later getInstance starts a new,
 * empty collection that needs loadItems again.
 */
package com.cyberix.exchange;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;

import com.cyberix.core.Logger;
import com.cyberix.core.NetworkUtils;
import cyberix.tv.mahjong.R;

public final class ExchangeDataCollection{
	/**
	 * Kept from the first getInstance call only; a different context passed later is ignored.
	 * loadItems needs it to reach the resources.
	 */
	private Context context = null;
	/**
	 * Only release sets this back to null, which is the only way getInstance builds a second
	 * collection.
	 */
	private static ExchangeDataCollection instance = null; //singleton
	/**
	 * Raw map with Integer keys taken from nextId and ExchangeData values. LinkedHashMap keeps
	 * insertion order, and getItemAt relies on that to turn a position into an item.
	 */
	private LinkedHashMap items = null;
	/**
	 * Next map key. release clears the map but does not reset this, so keys keep rising on the
	 * same object.
	 */
	private int nextId = 0;
	/**
	 * Source image for the three 107 by 73 slices that the items share as their third bitmap.
	 */
	private Bitmap boardBitmap = null;

	private ExchangeDataCollection(Context context){
		this.context = context;
	    items = new LinkedHashMap();	
	}	

	/**
	 * Synchronized so two threads calling at once cannot both see null and build two collections.
	 * It returns the existing object even when a different context is passed.
	 */
	public synchronized static ExchangeDataCollection getInstance(Context context){
		if(instance == null)
			instance = new ExchangeDataCollection(context);
		
		return instance;
	}
	
	/**
	 * Post-increment gives the first item key 0, the next key 1, and so on. Keys are never reused
	 * while this object lives.
	 */
	private void addItem(ExchangeData obj){
		items.put(nextId++, obj);
	}
	
	/**
	 * Copies the values into a new array on each call, in insertion order, and indexes it. An
	 * index below zero, or at or above getCount, throws ArrayIndexOutOfBoundsException. Example:
	 * after one full load, index 0 is the first item added and index 32 is the placeholder.
	 */
	public final ExchangeData getItemAt(int index){		
		return (ExchangeData)(items.values().toArray())[index];	
	}	
	
	/**
	 * Appends the whole catalogue, so a second call on the same object appends a second copy under
	 * new keys. Any exception, such as a failed decode or a board image too small for the slices,
	 * is logged and stops the load. Items added before the failure stay in place.
	 */
	public final void loadItems(){
		
		try {
			Resources res = context.getResources();
			// If this returns null, the first createBitmap call throws, which ends the load with
			// no items added.
			boardBitmap = NetworkUtils.decodeRawBitmap(res, R.drawable.exchange_board);

			// The slices sit side by side on the top row at x offsets 0, 107 and 214, each 107
			// wide and 73 high. The board must be at least 321 by 73 pixels, or createBitmap
			// throws IllegalArgumentException.
			int off = 0;
			Bitmap valueBitmap = Bitmap.createBitmap(boardBitmap, off, 0, 107, 73);
			off += 107;
			Bitmap connBitmap = Bitmap.createBitmap(boardBitmap, off, 0, 107, 73);
			off += 107;
			Bitmap typeBitmap = Bitmap.createBitmap(boardBitmap, off, 0, 107, 73);
			
			//商品表
			ExchangeData obj = new ExchangeData();
			// Every entry follows the same steps: a display name, a factor string shown to the
			// player, one putValue per currency in that string with the same amount, a kind, a
			// level, and exactly three bitmaps in the order picture, text image, board slice.
			obj.setPrice("手机话费 - 10元");
			// Keep the factor text and the putValue calls in step: this entry shows one currency
			// at 20000 and stores the same key with the same amount.
			obj.addFactor("翡翠:20000");
			obj.putValue("翡翠",  20000);
			obj.setKind((byte)1);
			// Levels are unique across the table, 1 to 49 with gaps plus -1 for the placeholder,
			// so each getItemById lookup has at most one possible match.
			obj.setLevel((short)1);
			obj.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange1));
			obj.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext11));
			// Third bitmaps rotate by position. Positions 0, 3, 6 and so on get valueBitmap; 1, 4,
			// 7 get connBitmap; 2, 5, 8 get typeBitmap. The same three Bitmap objects are shared
			// by many items.
			obj.addBitmap(valueBitmap);
			addItem(obj);
			
			ExchangeData obj14 = new ExchangeData();
			obj14.setPrice("苹果iPhone5手机");
			obj14.addFactor("翡翠:10600000");
			obj14.putValue("翡翠",  10600000);
			obj14.setKind((byte)3);
			// Levels do not follow list order (1, 33, 49, 48, ...), so lookup by position and
			// lookup by level give different items for the same number.
			obj14.setLevel((short)33);	
			obj14.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange33));
			obj14.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext33));
			obj14.addBitmap(connBitmap);
			addItem(obj14);
		
			ExchangeData obj16 = new ExchangeData();
			obj16.setPrice("联想智能手机S820e");
			obj16.addFactor("联想智能手机券:1   翡翠:20000");
			// Entries whose factor text names two currencies store two values, here a count of 1
			// under one key and 20000 under the other.
			obj16.putValue("联想智能手机券",  1);
			obj16.putValue("翡翠",  20000);
			obj16.setKind((byte)3);
			obj16.setLevel((short)49);	
			obj16.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange49));
			obj16.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext49));
			obj16.addBitmap(typeBitmap);
			addItem(obj16);
			
			ExchangeData obj15 = new ExchangeData();
			obj15.setPrice("联想智能电视42A11");
			obj15.addFactor("联想智能电视券:1   翡翠:10000");
			obj15.putValue("联想智能电视券",  1);
			obj15.putValue("翡翠",  10000);
			obj15.setKind((byte)3);
			obj15.setLevel((short)48);	
			obj15.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange48));
			obj15.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext48));
			obj15.addBitmap(valueBitmap);
			addItem(obj15);
			
			ExchangeData obj4 = new ExchangeData();
			obj4.setPrice("手机话费 - 50元");
			obj4.addFactor("翡翠:100000");
			obj4.putValue("翡翠",  100000);
			obj4.setKind((byte)1);
			obj4.setLevel((short)25);
			obj4.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange16));
			obj4.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext15));
			obj4.addBitmap(connBitmap);
			addItem(obj4);	
			
			ExchangeData obj27 = new ExchangeData();
			obj27.setPrice("88元小胡鸭礼包");
			obj27.addFactor("88元小胡鸭礼包:1");
			obj27.putValue("88元小胡鸭礼包",  1);	
			// Kind takes the values 1 to 4 in this table and is stored as a byte; several entries
			// share each kind.
			obj27.setKind((byte)2);
			obj27.setLevel((short)44);	
			obj27.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange23));
			obj27.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext23));
			obj27.addBitmap(typeBitmap);
			addItem(obj27);
			
			ExchangeData obj17 = new ExchangeData();
			obj17.setPrice("联想平板电脑");
			obj17.addFactor("联想平板电脑:1   翡翠:2000");
			obj17.putValue("联想平板电脑",  1);
			obj17.putValue("翡翠",  2000);
			obj17.setKind((byte)3);
			obj17.setLevel((short)46);	
			obj17.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange24));
			obj17.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext24));
			obj17.addBitmap(valueBitmap);
			addItem(obj17);
					
			ExchangeData obj9 = new ExchangeData();
			obj9.setPrice("华为荣耀3手机");
			obj9.addFactor("翡翠:4200000");
			obj9.putValue("翡翠",  4200000);
			obj9.setKind((byte)3);
			obj9.setLevel((short)24);	
			obj9.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange26));
			obj9.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext26));
			obj9.addBitmap(connBitmap);
			addItem(obj9);

			ExchangeData obj21 = new ExchangeData();
			obj21.setPrice("42寸创维液晶电视");
			obj21.addFactor("翡翠:6000000");
			obj21.putValue("翡翠",  6000000);
			obj21.setKind((byte)3);
			obj21.setLevel((short)23);	
			obj21.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange19));
			obj21.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext18));
			obj21.addBitmap(typeBitmap);
			addItem(obj21);
					
			ExchangeData obj5 = new ExchangeData();
			obj5.setPrice("手机话费 - 10元");
			obj5.addFactor("10手机充值卡:1   翡翠:200");
			obj5.putValue("10手机充值卡",  1);
			obj5.putValue("翡翠",  200);
			obj5.setKind((byte)1);
			obj5.setLevel((short)18);	
			// Same picture resource as the first entry, decoded again into a separate bitmap.
			// Names and images can repeat across entries, and only the level tells them apart.
			obj5.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange1));
			obj5.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext4));
			obj5.addBitmap(valueBitmap);
			addItem(obj5);
						
			ExchangeData obj6= new ExchangeData();
			obj6.setPrice("手机话费 - 20元");
			obj6.addFactor("翡翠:40000");
			obj6.putValue("翡翠",  40000);
			obj6.setKind((byte)1);
			obj6.setLevel((short)2);
			obj6.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange2));
			obj6.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext9));
			obj6.addBitmap(connBitmap);			
			addItem(obj6);
			
			ExchangeData obj7 = new ExchangeData();
			obj7.setPrice("手机话费 - 30元");
			obj7.addFactor("翡翠:60000");
			obj7.putValue("翡翠",  60000);
			obj7.setKind((byte)1);
			obj7.setLevel((short)3);
			obj7.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange3));
			obj7.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext8));
			obj7.addBitmap(typeBitmap);
			addItem(obj7);
													
			ExchangeData obj8 = new ExchangeData();
			obj8.setPrice("小胡鸭 138元礼盒");
			obj8.addFactor("翡翠:276000");
			obj8.putValue("翡翠",  276000);
			obj8.setKind((byte)2);
			obj8.setLevel((short)8);
			obj8.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange14));
			obj8.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext6));
			obj8.addBitmap(valueBitmap);
			addItem(obj8);
				
			ExchangeData obj10 = new ExchangeData();
			obj10.setPrice("中兴U5手机");
			obj10.addFactor("翡翠:4400000");
			obj10.putValue("翡翠",  4400000);
			obj10.setKind((byte)3);
			obj10.setLevel((short)27);	
			obj10.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange27));
			obj10.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext27));
			obj10.addBitmap(connBitmap);
			addItem(obj10);
					
			ExchangeData obj29 = new ExchangeData();
			obj29.setPrice("海信42寸电视");
			obj29.addFactor("翡翠:6200000");
			obj29.putValue("翡翠",  6200000);
			obj29.setKind((byte)3);
			obj29.setLevel((short)34);	
			obj29.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange34));
			obj29.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext34));
			obj29.addBitmap(typeBitmap);
			addItem(obj29);
			
			ExchangeData obj28= new ExchangeData();
			obj28.setPrice("238元小胡鸭礼盒");
			obj28.addFactor("238元小胡鸭礼盒:1");
			obj28.putValue("238元小胡鸭礼盒",  1);
			obj28.setKind((byte)2);
			obj28.setLevel((short)45);	
			obj28.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange22));
			obj28.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext22));
			obj28.addBitmap(valueBitmap);
			addItem(obj28);
			
			ExchangeData obj11 = new ExchangeData();
			obj11.setPrice("联想K860i手机");
			obj11.addFactor("翡翠:3800000");
			obj11.putValue("翡翠",  3800000);
			obj11.setKind((byte)3);
			obj11.setLevel((short)28);	
			obj11.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange28));
			obj11.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext28));
			obj11.addBitmap(connBitmap);
			addItem(obj11);
				
			ExchangeData obj31 = new ExchangeData();
			obj31.setPrice("三星40寸高清电视");
			obj31.addFactor("翡翠:7300000");
			obj31.putValue("翡翠",  7300000);
			obj31.setKind((byte)3);
			obj31.setLevel((short)35);	
			obj31.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange35));
			obj31.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext35));
			obj31.addBitmap(typeBitmap);
			addItem(obj31);
				
			ExchangeData obj12 = new ExchangeData();
			obj12.setPrice("小胡鸭 238元礼盒");
			obj12.addFactor("翡翠:476000");
			obj12.putValue("翡翠",  476000);
			obj12.setKind((byte)2);
			obj12.setLevel((short)9);
			obj12.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange15));
			obj12.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext5));
			obj12.addBitmap(valueBitmap);
			addItem(obj12);
						
			ExchangeData obj13 = new ExchangeData();
			obj13.setPrice("魅族MX2手机");
			obj13.addFactor("翡翠:3800000");
			obj13.putValue("翡翠",  3800000);
			obj13.setKind((byte)3);
			obj13.setLevel((short)29);	
			obj13.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange29));
			obj13.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext29));
			obj13.addBitmap(connBitmap);
			addItem(obj13);		
											
			ExchangeData obj33 = new ExchangeData();
			obj33.setPrice("索尼40寸高清电视");
			obj33.addFactor("翡翠:7100000");
			obj33.putValue("翡翠",  7100000);
			obj33.setKind((byte)3);
			obj33.setLevel((short)36);	
			obj33.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange36));
			obj33.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext36));
			obj33.addBitmap(typeBitmap);
			addItem(obj33);
		
			ExchangeData obj32= new ExchangeData();
			obj32.setPrice("小胡鸭 30元");
			obj32.addFactor("翡翠:60000");
			obj32.putValue("翡翠",  60000);
			obj32.setKind((byte)2);
			obj32.setLevel((short)7);
			obj32.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange13));
			// Same text image resource as obj7; the picture, name, kind and level differ.
			obj32.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext8));
			obj32.addBitmap(valueBitmap);
			addItem(obj32);
											
			ExchangeData obj35 = new ExchangeData();
			obj35.setPrice("索尼LT29i手机");
			obj35.addFactor("翡翠:5500000");
			obj35.putValue("翡翠",  5500000);
			obj35.setKind((byte)3);
			obj35.setLevel((short)31);	
			obj35.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange31));
			obj35.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext31));
			obj35.addBitmap(connBitmap);
			addItem(obj35);
						
			ExchangeData obj36 = new ExchangeData();
			obj36.setPrice("长虹47英寸LED电视");
			obj36.addFactor("翡翠:9700000");
			obj36.putValue("翡翠",  9700000);
			obj36.setKind((byte)3);
			obj36.setLevel((short)37);	
			obj36.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange37));
			obj36.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext37));
			obj36.addBitmap(typeBitmap);
			addItem(obj36);
			
			ExchangeData obj18 = new ExchangeData();
			obj18.setPrice("三星GalaxySIII手机");
			obj18.addFactor("翡翠:6200000");
			obj18.putValue("翡翠",  6200000);
			obj18.setKind((byte)3);
			obj18.setLevel((short)30);
			obj18.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange30));
			obj18.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext30));
			obj18.addBitmap(valueBitmap);
			addItem(obj18);
					
			ExchangeData obj34 = new ExchangeData();
			obj34.setPrice("HTC Desire609d手机");
			obj34.addFactor("翡翠:4700000");
			obj34.putValue("翡翠",  4700000);
			obj34.setKind((byte)3);
			obj34.setLevel((short)32);	
			obj34.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange32));
			obj34.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext32));
			obj34.addBitmap(connBitmap);
			addItem(obj34);
	
			ExchangeData obj19 = new ExchangeData();
			obj19.setPrice("iPad - 16G");
			obj19.addFactor("翡翠:7376000");
			obj19.putValue("翡翠",  7376000);
			obj19.setKind((byte)3);
			obj19.setLevel((short)10);	
			obj19.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchange4));
			obj19.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangetext13));
			obj19.addBitmap(typeBitmap);
			addItem(obj19);
					
			ExchangeData obj25 = new ExchangeData();
			obj25.setPrice("6000金币");
			obj25.addFactor("翡翠:500");
			obj25.putValue("翡翠",  500);
			// Kind 4 is used only by the last five real entries, levels 39 to 43.
			obj25.setKind((byte)4);
			obj25.setLevel((short)39);
			obj25.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejb1));
			obj25.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejbtxt1));
			obj25.addBitmap(valueBitmap);
			addItem(obj25);
	
			ExchangeData obj26 = new ExchangeData();
			obj26.setPrice("12500金币");
			obj26.addFactor("翡翠:1000");
			obj26.putValue("翡翠",  1000);
			obj26.setKind((byte)4);
			obj26.setLevel((short)40);
			obj26.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejb2));
			obj26.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejbtxt2));
			obj26.addBitmap(connBitmap);
			addItem(obj26);
		
			ExchangeData obj20 = new ExchangeData();
			obj20.setPrice("27000金币");
			obj20.addFactor("翡翠:2000");
			obj20.putValue("翡翠",  2000);
			obj20.setKind((byte)4);
			obj20.setLevel((short)41);
			obj20.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejb3));
			obj20.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejbtxt3));
			obj20.addBitmap(typeBitmap);
			addItem(obj20);
	
			ExchangeData obj30 = new ExchangeData();
			obj30.setPrice("70000金币");
			obj30.addFactor("翡翠:5000");
			obj30.putValue("翡翠",  5000);
			obj30.setKind((byte)4);
			obj30.setLevel((short)42);
			obj30.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejb4));
			obj30.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejbtxt4));
			obj30.addBitmap(valueBitmap);
			addItem(obj30);	
								
			ExchangeData obj6140 = new ExchangeData();
			obj6140.setPrice("150000金币");
			obj6140.addFactor("翡翠:10000");
			obj6140.putValue("翡翠",  10000);
			obj6140.setKind((byte)4);
			obj6140.setLevel((short)43);
			obj6140.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejb5));
			obj6140.addBitmap(NetworkUtils.decodeRawBitmap(res, R.drawable.exchangejbtxt5));
			obj6140.addBitmap(connBitmap);
			addItem(obj6140);									
								
			//占位用		
			ExchangeData obj99 = new ExchangeData();
			// No real entry uses level -1, so getItemById(-1) returns this one. It has no name,
			// factor or values, and its first two bitmaps are null, so code reading this entry
			// must allow nulls. It still counts in getCount, which gives 33 after one full load.
			obj99.setLevel((short)-1);
			obj99.addBitmap(null);
			obj99.addBitmap(null);
			// Position 32 is 2 more than a multiple of 3, so typeBitmap keeps the rotation intact.
			obj99.addBitmap(typeBitmap);
			addItem(obj99);
			
		}catch(Exception e){
			Logger.log("Exception ExchangeDataCollection Init Err:" + e.toString());
		}
	}
	
	/**
	 * Scans in insertion order and compares each item's level, not its map key, with id. It
	 * returns the first match, or null when nothing matches or an exception occurs. Example:
	 * getItemById(33) returns the second item added, stored under key 1.
	 */
	public final ExchangeData getItemById(int id){
		try{
			Iterator iterator = items.values().iterator();
			while(iterator.hasNext()){
				ExchangeData obj = (ExchangeData)iterator.next();
				if(obj.getLevel() == id)
					return obj;
			}							
		}catch (Exception e) {
			Logger.log("Exception ExchangeDataCollection getDataFromId Err:" + e.toString());
		}
		return null;
	}
	

	public final void release(){
		try {
			// Clears the field so the board can be collected once nothing else refers to it.
			if(boardBitmap != null && boardBitmap.isRecycled() == false)
				boardBitmap = null;
			
			if(items != null){
				 // Each item's own release runs before the map is cleared, and null values are
				 // skipped.
				 for (Iterator iterator = items.values().iterator(); iterator.hasNext();) {
					 ExchangeData obj = (ExchangeData)iterator.next();
					 if(obj != null){
						 obj.release();
					 }
				 }
				 items.clear();
			}
			
			// After this, the next getInstance builds a new, empty collection whose key counter
			// starts at 0. Anyone still holding this object sees an empty map.
			if(instance != null)
				instance = null;

		} catch (Exception e) {
			Logger.log("Exception ExchangeDataCollection Release Err:" + e.toString());
		}
	}
	
	/**
	 * Counts every map entry, including the placeholder.
	 */
	public final int getCount(){
		return items.size();
	}
	
}
