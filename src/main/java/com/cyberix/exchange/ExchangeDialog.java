/*
 * Builds and runs a prize-exchange popup. The constructor inflates the layout into a PopupWindow
 * and scales the size and margins of its fields by GameConfig.speedX and speedY. showExchangeInfo
 * must run before the exchange button does anything: it stores the chosen prize's kind and goods
 * id from ExchangeDataCollection, fills the counts line, and shows only the input fields that kind
 * needs. onClick then checks those inputs and reports each outcome to the caller's Handler as a
 * Message, with what 7 carrying the request payload. showOwnedPrize refreshes only the counts
 * line, for a prize looked up by id.
 */
package com.cyberix.exchange;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cyberix.core.GameConfig;
import com.cyberix.core.Logger;

import cyberix.tv.mahjong.R;

public final class ExchangeDialog implements OnClickListener, OnFocusChangeListener {

	/**
	 * Application context taken from the activity; the constructor uses it only to read dimension
	 * resources.
	 */
	private Context context;
	private View rootView = null;
	private PopupWindow popupWindow = null;
	
	private ImageButton deleteButton = null;
	private ImageButton exchangeButton = null;
	
	private TextView prizeNameText = null;
	private TextView needText = null;
	private TextView ownedText = null;

	private TextView phoneLabel = null;
	/**
	 * These edit, hint and image fields are package-private, unlike the labels, so other classes
	 * in this package can reach them. Each image starts hidden and is shown only once onClick
	 * marks the field valid or invalid.
	 */
	EditText phoneEdit = null;
	TextView phoneHint = null;
	ImageView phoneImage = null;

	private TextView againPhoneLabel = null;
	EditText againPhoneEdit = null;
	TextView againPhoneHint = null;
	ImageView againPhoneImage = null;

	private TextView addressLabel = null;
	EditText addressEdit = null;
	TextView addressHint = null;
	ImageView addressImage = null;

	private TextView identityCardLabel = null;
	EditText identityCardEdit = null;
	TextView identityCardHint = null;
	ImageView identityCardImage = null;

	private TextView nameLabel = null;
	EditText nameEdit = null;
	TextView nameHint = null;
	ImageView nameImage = null;

	/**
	 * Receives every outcome of the exchange button as a Message: what 1, 3, 4 and 5 for a missing
	 * phone, address, identity card or name, 2 for mismatched phones, and 7 for a request ready to
	 * send.
	 */
	private Handler handler = null;
	
	/**
	 * Stays -1 until showExchangeInfo gets an index inside the collection; an out-of-range index
	 * leaves this and the other prize fields as they were.
	 */
	private int prizeIndex = -1;
	/**
	 * Kind of the selected prize, which picks the onClick branch: 1 needs two matching phones, 2
	 * or 3 need phone, address, identity card and name, and 4 needs no input. While it is still
	 * -1, no branch matches and the exchange button sends nothing.
	 */
	private int prizeType = -1;
	/**
	 * Taken from the item's getLevel() and always sent as the first string of the what 7 payload.
	 */
	private int goodsId = -1;
	/**
	 * Set from the jade and phoneCard arguments of showExchangeInfo; nothing else in this class
	 * reads them.
	 */
	private int prizeParam1 = -1;
	private int prizeParam2 = -1;

	/**
	 * Everything sized here is scaled once, at construction, by GameConfig.speedX horizontally and
	 * speedY vertically, so those factors must already be set when the dialog is built.
	 */
	public ExchangeDialog( Activity activity, Handler handler ) {
		this.handler = handler;

		context = activity.getApplicationContext();
		rootView = activity.getLayoutInflater().inflate( R.layout.exchange, null );
		// With speedX 1.5 the width is (int)(1275 * 1.5) = 1912, because the cast drops the .5.
		popupWindow = new PopupWindow( rootView, (int)( 1275 * GameConfig.speedX ), (int)( 975 * GameConfig.speedY ) );
		
		deleteButton = (ImageButton)rootView.findViewById( R.id.exchange_image_delete );
		deleteButton.setOnClickListener( this );
		deleteButton.setOnFocusChangeListener( this );
		
		exchangeButton = (ImageButton)rootView.findViewById( R.id.exchange_image_duihuan );
		exchangeButton.setOnClickListener( this );
		exchangeButton.setOnFocusChangeListener( this );
		
		prizeNameText = (TextView)rootView.findViewById( R.id.exchange_txt_jiangpin );
		needText = (TextView)rootView.findViewById( R.id.exchange_txt_xuyao );
		ownedText = (TextView)rootView.findViewById( R.id.exchange_txt_have );
		
		phoneLabel = (TextView)rootView.findViewById( R.id.exchange_txt_phone );
		phoneEdit = (EditText)rootView.findViewById( R.id.exchange_Edit_phone );
		phoneHint = (TextView)rootView.findViewById( R.id.exchange_txt_phoneLater );
		phoneImage = (ImageView)rootView.findViewById( R.id.exchange_img_phone );

		againPhoneLabel = (TextView)rootView.findViewById( R.id.exchange_txt_againPhone );
		againPhoneEdit = (EditText)rootView.findViewById( R.id.exchange_Edit_againPhone );
		againPhoneHint = (TextView)rootView.findViewById( R.id.exchange_txt_againPhoneLater );
		againPhoneImage = (ImageView)rootView.findViewById( R.id.exchange_img_againPhone );
		
		addressLabel = (TextView)rootView.findViewById( R.id.exchange_txt_address );
		addressEdit = (EditText)rootView.findViewById( R.id.exchange_Edit_address );
		addressHint = (TextView)rootView.findViewById( R.id.exchange_txt_addressLater );
		addressImage = (ImageView)rootView.findViewById( R.id.exchange_img_address );
		
		identityCardLabel = (TextView)rootView.findViewById( R.id.exchange_txt_identityCard );
		identityCardEdit = (EditText)rootView.findViewById( R.id.exchange_Edit_identityCard );
		identityCardHint = (TextView)rootView.findViewById( R.id.exchange_txt_identityCardLater );
		identityCardImage = (ImageView)rootView.findViewById( R.id.exchange_img_identityCard );
		
		nameLabel = (TextView)rootView.findViewById( R.id.exchange_txt_name );
		nameEdit = (EditText)rootView.findViewById( R.id.exchange_Edit_name );
		nameHint = (TextView)rootView.findViewById( R.id.exchange_txt_nameLater );
		nameImage = (ImageView)rootView.findViewById( R.id.exchange_img_name );
		
		// Text sizes are given in sp and are not multiplied by the speed factors, unlike every
		// margin and size below.
		prizeNameText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43);
		needText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43);
		ownedText.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43);
		
		phoneLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43 );
		phoneHint.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36 );
		
		againPhoneLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43 );
		againPhoneHint.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36 );
		
		addressLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43 );
		addressHint.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36 );
		
		identityCardLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43 );
		identityCardHint.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36 );
		
		nameLabel.setTextSize( TypedValue.COMPLEX_UNIT_SP, 43 );
		nameHint.setTextSize( TypedValue.COMPLEX_UNIT_SP, 36 );
		
		// Each getLayoutParams() result is cast to RelativeLayout.LayoutParams, so every view here
		// must sit directly in a RelativeLayout in the layout, or the cast throws
		// ClassCastException. The margins are changed on the view's own params object rather than
		// on a copy.
		Resources res = context.getResources();
		
		LayoutParams pm = (LayoutParams) prizeNameText.getLayoutParams();
		pm.setMargins( (int) ( res.getDimension( R.dimen.dh_txtJiangpin_left ) * GameConfig.speedX ),
				(int) ( res.getDimension( R.dimen.dh_txtJiangpin_top ) * GameConfig.speedY ), 0, 0 );
		
		pm = (LayoutParams) needText.getLayoutParams();
		pm.setMargins( (int) ( res.getDimension( R.dimen.dh_txtJiangpin_left ) * GameConfig.speedX ),
				(int) ( res.getDimension( R.dimen.dh_txtxuyao_top ) * GameConfig.speedY ), 0, 0 );
		
		pm = (LayoutParams) ownedText.getLayoutParams();
		pm.setMargins( (int) ( res.getDimension( R.dimen.dh_txtJiangpin_left ) * GameConfig.speedX ),
				(int) ( res.getDimension( R.dimen.dh_txthave_top ) * GameConfig.speedY ), 0, 0 );
		
		pm = (LayoutParams) phoneLabel.getLayoutParams();
		pm.setMargins( (int) ( res.getDimension( R.dimen.dh_txtPhone_left ) * GameConfig.speedX ),
				(int) ( res.getDimension( R.dimen.dh_txtPhone_top ) * GameConfig.speedY ), 0, 0 );
		
		pm = (LayoutParams) phoneEdit.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) phoneHint.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtPhoneLater_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtPhoneLater_top ) ), 0, 0 );
		
		pm = (LayoutParams) phoneImage.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) againPhoneLabel.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtAgainPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtAgainPhone_top ) ), 0, 0 );

		pm = (LayoutParams) againPhoneEdit.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editAgainPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editAgainPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editAgainPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editAgainPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) againPhoneHint.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtAgainPhoneLater_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtAgainPhoneLater_top ) ), 0, 0 );
		
		pm = (LayoutParams) againPhoneImage.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgAgainPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgAgainPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgAgainPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgAgainPhone_top ) ), 0, 0 );
		
		// The address group reuses the second-phone dimensions, so both groups sit in the same
		// place. That causes no overlap, because showExchangeInfo never shows the second-phone
		// group and the address group together: kind 1 shows the former and kinds 2 and 3 the
		// latter.
		pm = (LayoutParams) addressLabel.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtAgainPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) addressEdit.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editAgainPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editAgainPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editAgainPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editAgainPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) addressHint.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtAgainPhoneLater_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtAgainPhoneLater_top ) ), 0, 0 );
		
		pm = (LayoutParams) addressImage.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgAgainPhone_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgAgainPhone_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgAgainPhone_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgAgainPhone_top ) ), 0, 0 );
		
		pm = (LayoutParams) identityCardLabel.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtIdentityCard_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtIdentityCard_top ) ), 0, 0 );
		
		pm = (LayoutParams) identityCardEdit.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editIdentityCard_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editIdentityCard_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editIdentityCard_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editIdentityCard_top ) ), 0, 0 );
		
		pm = (LayoutParams) identityCardHint.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtIdentityCardLater_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtIdentityCardLater_top ) ), 0, 0 );
		
		pm = (LayoutParams) identityCardImage.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgIdentityCard_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgIdentityCard_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgIdentityCard_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgIdentityCard_top ) ), 0, 0 );
		
		pm = (LayoutParams) nameLabel.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtName_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtName_top ) ), 0, 0 );
		
		pm = (LayoutParams) nameEdit.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editName_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editName_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_editName_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_editName_top ) ), 0, 0 );
		
		pm = (LayoutParams) nameHint.getLayoutParams();
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_txtNameLater_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_txtNameLater_top ) ), 0, 0 );
		
		pm = (LayoutParams) nameImage.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgName_width ) );
		pm.height = (int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgName_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imgName_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imgName_top ) ), 0, 0 );
		
		// Both button heights are scaled by speedX rather than speedY, so each button's height
		// follows the horizontal factor.
		pm = (LayoutParams) deleteButton.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDelete_width ) );
		pm.height = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDelete_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDelete_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imageDelete_top ) ), 0, 0 );
		
		pm = (LayoutParams) exchangeButton.getLayoutParams();
		pm.width = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDuihuan_width ) );
		pm.height = (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDuihuan_height ) );
		pm.setMargins( (int)( GameConfig.speedX * res.getDimension( R.dimen.dh_imageDuihuan_left ) ),
				(int)( GameConfig.speedY * res.getDimension( R.dimen.dh_imageDuihuan_top ) ), 0, 0 );
	}

	/**
	 * Returns true only when text is non-blank and every character is a digit, an ASCII letter or
	 * a CJK ideograph in U+4E00..U+9FA5. onClick uses it on the address field.
	 */
	static public boolean isValidText(String text) {
		// Null, empty or all-whitespace text is rejected before the loop.
		if ( text == null || text.trim().length() <= 0 )
		{
			return false;
		}

		// Counts accepted characters. Reaching the full length means the last character was also
		// accepted, so the method returns true right away; for example "ab12" reaches 4 on its
		// final character.
		byte num = 0;
		for ( byte i = 0; i < text.length(); i++ )
		{
			// Any other character ends the check with false. This includes inner or surrounding
			// spaces, so " ab" fails even though its trimmed form is non-blank.
			if ( text.charAt(i) >= '\u4e00' && text.charAt(i) <= '\u9fa5' )
			{
				num++;

				if ( num == text.length() )
				{
					return true;
				}
			}
			else if ( text.charAt(i) >= 'a' && text.charAt(i) <= 'z' || text.charAt(i) >= 'A' && text.charAt(i) <= 'Z' )
			{
				num++;

				if ( num == text.length() )
				{
					return true;
				}
			}
			else if ( text.charAt(i) >= '0' && text.charAt(i) <= '9' )
			{
				num++;

				if ( num == text.length() )
				{
					return true;
				}
			}
			else
			{
				return false;
			}
		}
		return false;
	}

	public final PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Must run each time the popup is shown for a prize. It resets the five edit fields,
	 * bounds-checks prizeIndex, loads the prize's kind and goods id, writes the name, cost and
	 * counts lines, and finally shows the field set for the kind.
	 */
	public final void showExchangeInfo(int prizeIndex, int jade, int phoneCard, int jdCard, int huawei, int nblC88, int nblC238){
			// The fields are cleared before the index check, so even a rejected index leaves them
			// empty.
			phoneEdit.setText( "" );
			againPhoneEdit.setText( "" );
			addressEdit.setText( "" );
			identityCardEdit.setText( "" );
			nameEdit.setText( "" );
		
			this.prizeIndex = prizeIndex;
			Logger.log("索引是1： " + this.prizeIndex + " 索引上限值是："
					+ ExchangeDataCollection.getInstance(null).getCount());
			// An index outside 0..count-1 returns early. prizeType and goodsId keep their previous
			// values, so the exchange button still acts on the last valid prize.
			if (this.prizeIndex < 0
					|| this.prizeIndex >= ExchangeDataCollection.getInstance(null).getCount()) {
				return;
			}
		
			prizeParam1 = jade;
			prizeParam2 = phoneCard;
		
			// Label texts come from the item's getPrice() and getFactor() values.
			prizeNameText.setText("奖品名称：" + ExchangeDataCollection.getInstance(null).getItemAt(this.prizeIndex).getPrice()); // 名称对应
			needText.setText("需要：" + ExchangeDataCollection.getInstance(null).getItemAt(this.prizeIndex).getFactor());

			prizeType = ExchangeDataCollection.getInstance(null).getItemAt(this.prizeIndex).getKind();
			
			goodsId = ExchangeDataCollection.getInstance(null).getItemAt(this.prizeIndex).getLevel();
			Logger.log( "获取兑换的物品类型 ： " + prizeType + "  商品id = " + goodsId );
			
			
			// Builds a bitmask of the currencies this item's keys name: one bit per known key
			// string, 0x1 through 0x20. Unknown keys add nothing, and a null item leaves the mask
			// at 0.
			byte count = 0;
			
			ExchangeData exchangeData = ExchangeDataCollection.getInstance(null).getItemAt(this.prizeIndex);
			if (exchangeData != null) {
				for ( byte i = 0; i < exchangeData.getSize(); i++ )
				{
					if ( "翡翠".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x1;
					}
					else if ( "10手机充值卡".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x2;
					}
					else if ( "2500元京东商城礼品卡".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x4;
					}
					else if ( "88元小胡鸭礼包".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x8;
					}
					else if ( "联想平板电脑".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x10;
					}
					else if ( "238元小胡鸭礼盒".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x20;
					}
				}
			}
			
			
			// The mask picks which held counts to show. For example, an item whose keys are the
			// 0x1 and 0x4 strings gives 0x5, which prints the jdCard and jade counts.
			switch ( count )
			{
			case 0x1: // 只有翡翠
			{
				ownedText.setText( "已有：翡翠：" + jade );
			}
			break;
			// Mask 0x2 writes nothing, so ownedText keeps whatever text an earlier call left in
			// it.
			case 0x2: // 只有话费卡
			break;
			case 0x3: // 话费卡/翡翠
			{
				ownedText.setText( "已有：10元手机充值卡：" + phoneCard + " 翡翠：" + jade );
			}
			break;
			case 0x5: // 京东卡/翡翠
			{
				ownedText.setText( "已有：2500元京东卡：" + jdCard + " 翡翠：" + jade );
			}
			break;
			// 0x8 falls through to 0x9, so the gift-pack line, which also includes the jade count,
			// is shown whether or not the item also needs jade. 0x20 and 0x21 work the same way.
			case 0x8: // 只有礼包
			case 0x9: // 礼包/翡翠
			{
				ownedText.setText( "已有：88元小胡鸭礼包：" + nblC88 + " 翡翠：" + jade );
			}
			break;
			case 0x11: // 平板电脑/翡翠
			{
				ownedText.setText( "已有：联想平板电脑：" + huawei + " 翡翠：" + jade );
			}
			break;
			case 0x20: // 只有礼盒
			case 0x21: // 礼盒/翡翠
			{
				ownedText.setText( "已有：238元小胡鸭礼盒：" + nblC238 + " 翡翠：" + jade );
			}
			break;
			// Masks with no case, including 0 and any unlisted mix, only log and leave ownedText
			// unchanged.
			default:
				Logger.log( "类型不正确!" );
				break;
			}
			
			
			// Each branch sets visibility on all five field groups, so the result does not depend
			// on which kind was shown before. Images stay INVISIBLE here; onClick reveals them
			// after validation.
			if ( prizeType == 0x01 ) {
				phoneLabel.setVisibility( View.VISIBLE );
				phoneEdit.setVisibility( View.VISIBLE );
				phoneHint.setVisibility( View.VISIBLE );
				phoneImage.setVisibility( View.INVISIBLE );

				againPhoneLabel.setVisibility( View.VISIBLE );
				againPhoneEdit.setVisibility( View.VISIBLE );
				againPhoneHint.setVisibility( View.VISIBLE );
				againPhoneImage.setVisibility( View.INVISIBLE );

				addressLabel.setVisibility( View.INVISIBLE );
				addressEdit.setVisibility( View.INVISIBLE );
				addressHint.setVisibility( View.INVISIBLE );
				addressImage.setVisibility( View.INVISIBLE );

				identityCardLabel.setVisibility( View.INVISIBLE );
				identityCardEdit.setVisibility( View.INVISIBLE );
				identityCardHint.setVisibility( View.INVISIBLE );
				identityCardImage.setVisibility( View.INVISIBLE );

				nameLabel.setVisibility( View.INVISIBLE );
				nameEdit.setVisibility( View.INVISIBLE );
				nameHint.setVisibility( View.INVISIBLE );
				nameImage.setVisibility( View.INVISIBLE );

				phoneLabel.setText("领奖电话：");
				phoneHint.setText( "必填" );

				againPhoneLabel.setText("确认领奖电话：");
				againPhoneHint.setText( "必填" );
				
				// setOnFocusChangeListener replaces a view's single focus listener, so each call
				// swaps in fresh listeners for the current kind instead of piling them up.
				phoneEdit.setOnFocusChangeListener( new PhoneFocusListener( this ) );
				againPhoneEdit.setOnFocusChangeListener( new RepeatPhoneFocusListener( this ) );
			}
			else if ( prizeType == 0x02 || prizeType == 0x03 ) {
				phoneLabel.setVisibility( View.VISIBLE );
				phoneEdit.setVisibility( View.VISIBLE );
				phoneHint.setVisibility( View.VISIBLE );
				phoneImage.setVisibility( View.INVISIBLE );

				againPhoneLabel.setVisibility( View.INVISIBLE );
				againPhoneEdit.setVisibility( View.INVISIBLE );
				againPhoneHint.setVisibility( View.INVISIBLE );
				againPhoneImage.setVisibility( View.INVISIBLE );

				addressLabel.setVisibility( View.VISIBLE );
				addressEdit.setVisibility( View.VISIBLE );
				addressHint.setVisibility( View.VISIBLE );
				addressImage.setVisibility( View.INVISIBLE );

				identityCardLabel.setVisibility( View.VISIBLE );
				identityCardEdit.setVisibility( View.VISIBLE );
				identityCardHint.setVisibility( View.VISIBLE );
				identityCardImage.setVisibility( View.INVISIBLE );

				nameLabel.setVisibility( View.VISIBLE );
				nameEdit.setVisibility( View.VISIBLE );
				nameHint.setVisibility( View.VISIBLE );
				nameImage.setVisibility( View.INVISIBLE );
				
				phoneLabel.setText("领奖电话：");
				phoneHint.setText( "必填" );

				addressLabel.setText("领奖地址：");
				addressHint.setText( "必填" );

				identityCardLabel.setText("领奖人身份证：");
				identityCardHint.setText( "必填" );

				nameLabel.setText("领奖姓名：");
				nameHint.setText( "必填" );
				
				// For kinds 2 and 3, the phone field gets a different listener class from the one
				// used for kind 1.
				phoneEdit.setOnFocusChangeListener( new PhoneFieldFocusListener( this ) );
				addressEdit.setOnFocusChangeListener( new AddressFocusListener( this ) );
				identityCardEdit.setOnFocusChangeListener( new IdentityCardFocusListener( this ) );
				nameEdit.setOnFocusChangeListener( new NameFocusListener( this ) );
			}
			else if(prizeType == 0x04){
				phoneLabel.setVisibility( View.INVISIBLE );
				phoneEdit.setVisibility( View.INVISIBLE );
				phoneHint.setVisibility( View.INVISIBLE );
				phoneImage.setVisibility( View.INVISIBLE );

				againPhoneLabel.setVisibility( View.INVISIBLE );
				againPhoneEdit.setVisibility( View.INVISIBLE );
				againPhoneHint.setVisibility( View.INVISIBLE );
				againPhoneImage.setVisibility( View.INVISIBLE );

				addressLabel.setVisibility( View.INVISIBLE );
				addressEdit.setVisibility( View.INVISIBLE );
				addressHint.setVisibility( View.INVISIBLE );
				addressImage.setVisibility( View.INVISIBLE );

				identityCardLabel.setVisibility( View.INVISIBLE );
				identityCardEdit.setVisibility( View.INVISIBLE );
				identityCardHint.setVisibility( View.INVISIBLE );
				identityCardImage.setVisibility( View.INVISIBLE );

				nameLabel.setVisibility( View.INVISIBLE );
				nameEdit.setVisibility( View.INVISIBLE );
				nameHint.setVisibility( View.INVISIBLE );
				nameImage.setVisibility( View.INVISIBLE );
			}
			else{
				System.out.println("类型出现错误");
			}
		}


	/**
	 * Updates only the counts line, using the same mask rules as showExchangeInfo. It does not
	 * touch prizeType, goodsId or the fields. The last two parameters come in the order nblC238
	 * then nblC88, the reverse of showExchangeInfo.
	 */
	public final void showOwnedPrize( int jade, int phoneCard, String id, int jdCard, int huawei, int nblC238, int nblC88){
		
			// Integer.parseInt throws NumberFormatException on a null or non-numeric id. If the
			// lookup returns null, the mask stays 0 and the switch only logs.
			ExchangeData exchangeData = ExchangeDataCollection.getInstance(null).getItemById(Integer.parseInt(id));
			
			byte count = 0;
			if (exchangeData != null) {
				for ( byte i = 0; i < exchangeData.getSize(); i++ )
				{
					if ( "翡翠".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x1;
					}
					else if ( "10手机充值卡".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x2;
					}
					else if ( "2500元京东商城礼品卡".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x4;
					}
					else if ( "88元小胡鸭礼包".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x8;
					}
					else if ( "联想平板电脑".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x10;
					}
					else if ( "238元小胡鸭礼盒".equals( exchangeData.getKeyFromIndex(i) ) )
					{
						count |= 0x20;
					}
				}
			}
			
			// Same case table as in showExchangeInfo, so a change to one switch has to be made in
			// the other as well.
			switch ( count )
			{
			case 0x1: // 只有翡翠
			{
				ownedText.setText( "已有：翡翠：" + jade );
			}
			break;
			case 0x2: // 只有话费卡
			break;
			case 0x3: // 话费卡/翡翠
			{
				ownedText.setText( "已有：10元手机充值卡：" + phoneCard + " 翡翠：" + jade );
			}
			break;
			case 0x5: // 京东卡/翡翠
			{
				ownedText.setText( "已有：2500元京东卡：" + jdCard + " 翡翠：" + jade );
			}
			break;
			case 0x8: // 只有礼包
			case 0x9: // 礼包/翡翠
			{
				ownedText.setText( "已有：88元小胡鸭礼包：" + nblC88 + " 翡翠：" + jade );
			}
			break;
			case 0x11: // 平板电脑/翡翠
			{
				ownedText.setText( "已有：联想平板电脑：" + huawei + " 翡翠：" + jade );
			}
			break;
			case 0x20: // 只有礼盒
			case 0x21: // 礼盒/翡翠
			{
				ownedText.setText( "已有：238元小胡鸭礼盒：" + nblC238 + " 翡翠：" + jade );
			}
			break;
			default:
				Logger.log( "类型不正确!" );
				break;
			}
		}
		
	

	public final View getRootView() {
		return rootView;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_image_delete:
			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			break;

		case R.id.exchange_image_duihuan:

			Logger.log("点击兑换按钮！");
			if (prizeType == 0x1) {
				String phone = phoneEdit.getText().toString();
				String againPhone = againPhoneEdit.getText().toString();

				// An empty phone in either field is reported before the mismatch check. The
				// mismatch check needs both phones longer than one character: "1" against "2"
				// skips what 2, then fails the 11-digit test below and sends nothing.
				if (phone.length() <= 0 || againPhone.length() <= 0) {
					Message message = new Message();
					message.what = 1; // phone missing
					handler.sendMessage(message);
					break;
				} else if ((phone.length() > 1) && (againPhone.length() > 1)
						&& (phone.compareTo(againPhone) != 0)) {
					Message message = new Message();
					message.what = 2; // phones differ
					handler.sendMessage(message);
					break;
				}

				// A request goes out only when both phones are exactly 11 characters and equal.
				// For example, two identical 10-character entries get past both checks above but
				// send nothing and show no error.
				boolean isOk = false;
				if (11 == phone.length() && 11 == againPhone.length()
						&& (phone.compareTo(againPhone) == 0)) {
					againPhoneImage.setBackgroundResource(R.drawable.valid);
					againPhoneImage.setVisibility(View.VISIBLE);
					againPhoneHint.setText("");
					isOk = true;
				}
				Logger.log( "获取兑换的物品类型 1： " + prizeType + "  商品id = " + goodsId );
				if (isOk) {
					Message message = new Message();
					message.what = 7; // exchange request
					message.arg1 = this.prizeType;
					// The request payload is goodsId followed by the entered values, each as its own
					// string. ExchangeHandler reads the fields in this order.
					message.obj = new String[] { "" + goodsId, phone, againPhone };
					handler.sendMessage(message);
				}
			}

			else if (prizeType == 0x2 || prizeType == 0x3) {
				// Required fields are checked in the order phone, address, identity card, name,
				// and only the first empty one is reported. Address and phone are tested
				// untrimmed, so a run of spaces counts as filled there.
				String phone = phoneEdit.getText().toString();
				String address = addressEdit.getText().toString();
				String identityCard = identityCardEdit.getText().toString();
				String name = nameEdit.getText().toString();

				if (phone.length() <= 0) {
					Message message = new Message();
					message.what = 1; // phone missing
					handler.sendMessage(message);
					break;
				} else if (address.length() <= 0) {
					Message message = new Message();
					message.what = 3; // address missing
					handler.sendMessage(message);
					break;
				} else if (identityCard.trim().length() <= 0) {
					Message message = new Message();
					message.what = 4; // identity card missing
					handler.sendMessage(message);
					break;
				} else if (name.trim().length() <= 0) {
					Message message = new Message();
					message.what = 5; // name missing
					handler.sendMessage(message);
					break;
				}

				Logger.log("领奖人姓名长度--> " + name.length());

				// isOk becomes true only when every character of the untrimmed name is a CJK
				// ideograph in U+4E00..U+9FA5.
				boolean isOk = false;
				byte num = 0;

				// The trimmed length must be 2 to 4, but the loop below walks the untrimmed name.
				// So " 张三" passes this length test and is then rejected at its leading space.
				if (name.trim().length() <= 4 && name.trim().length() >= 2) {
					Logger.log("领奖人姓名长度--> " + name.length());

					// For a three-ideograph name, num reaches 3 on the last character, which
					// equals name.length(), so isOk is set. The first non-ideograph marks the name
					// invalid and leaves onClick at once.
					for (byte i = 0; i < name.length(); i++) {
						if (name.charAt(i) >= 0x4e00
								&& name.charAt(i) <= 0x9fa5) {
							num++;

							if (num == name.length()) {
								isOk = true;
							}
						} else {
							nameImage
									.setBackgroundResource(R.drawable.invalid);
							nameImage.setVisibility(View.VISIBLE);
							nameHint.setText("输入正确姓名");
							return;
						}
					}
				} else {
					// A trimmed length outside 2..4 marks the name invalid and sends no Message.
					nameImage.setBackgroundResource(R.drawable.invalid);
					nameImage.setVisibility(View.VISIBLE);
					nameHint.setText("输入正确姓名");
					break;
				}

				// Shown only when the name passed. It replaces any earlier invalid mark with the
				// valid icon and clears the hint.
				if (name.trim().length() <= 4 && name.trim().length() >= 2
						&& isOk) {
					nameImage.setBackgroundResource(R.drawable.valid);
					nameImage.setVisibility(View.VISIBLE);
					nameHint.setText("");
					isOk = true;
				}
				Logger.log( "获取兑换的物品类型 2： " + prizeType
						+ " 商品 id= " + goodsId );
				// Final gate, with no Message on failure: a valid name, an 11-character trimmed
				// phone, a phone different from the address, an address accepted by isValidText,
				// and an 18-character trimmed identity card. For kinds 2 and 3, the payload holds
				// goodsId followed by phone, address, identity card and name, untrimmed.
				if (isOk && 11 == phone.trim().length()
						&& !(phone.compareTo(address) == 0)
						&& ExchangeDialog.isValidText(address)
						&& 18 == identityCard.trim().length()) {
					Message message = new Message();
					message.what = 7; // exchange request
					message.arg1 = this.prizeType;
					message.obj = new String[] { "" + goodsId, phone, address, identityCard, name };
					handler.sendMessage(message);
				}
			}
			else if(prizeType == 0x4){
				// Kind 4 sends only the goods id, with no checks.
				Message message = new Message();
				message.what = 7; // exchange request
				message.arg1 = this.prizeType;
				message.obj = new String[] { "" + goodsId };
				handler.sendMessage(message);
			}
			break;


		default:
			break;
		}
	}

	@Override
	public final void onFocusChange( View v, boolean hasFocus ) {
		// Only the delete and exchange buttons are handled here; it swaps each one's background
		// between a focused and an unfocused drawable. The edit fields get their own focus
		// listeners in showExchangeInfo.
		switch ( v.getId() )
		{
			case R.id.exchange_image_delete:
				if ( hasFocus )
				{
					deleteButton.setBackgroundResource( R.drawable.close_dialog_select );

				}
				else
				{
					deleteButton.setBackgroundResource( R.drawable.extend_close_select );
				}
				break;
			
			case R.id.exchange_image_duihuan:
				if ( hasFocus )
				{
					exchangeButton.setBackgroundResource( R.drawable.exchange_duihuan_selector );
				}
				else
				{
					exchangeButton.setBackgroundResource( R.drawable.exchange_duihuan_normal );
				}
			break;

			default:
			break;
		}
	}
}
