/*
 * Public static fields holding app-wide values that other code reads and writes: string
 * identifiers, a URL built from channelKey, display titles, eight preset chat phrases, flags and
 * numeric defaults.
 */
package com.cyberix.core;

public final class GameConfig {
	
	public static String channelKey = "tv_nancmj";
	
	/**
	 * Computed once at class load from channelKey's initial value, so later assignments to
	 * channelKey leave this final URL unchanged.
	 */
	public static final String infoUrl ="http://updates.example/ver_apk.php?game="+channelKey+"&sp=0&act=0";
	
	public static float	speedX = 0f;
	
	public static float	speedY = 0f;
	
	public static int	slotIndex = 0;
	
	public static byte	defaultLimit = 40;
	
	public static int pendingCount = 0;
	
	public static short hitCount = 31;
	
	public static String message  ="";
	
	public static String channelName = "nancmj";
	
	public static String gameName = "南昌麻将";
	
	public static String gameTitle = "南昌麻将";
	
	public static String packageId = "nancmj";
	
	public static String[] chatPhrases = { 
		"大家好，很高兴见到各位！", 
		"快点出，我等到花儿都谢了！", 
		"怎么又断线了？网络太差了！！", 
		"不要走，决战到天亮！", 
		"和你合作真是太愉快了。", 
		"不要吵了，专心打牌。", 
		"再见了，我会想念大家的。", 
		"我们交个朋友吧，能告诉我联系方式吗？" 
        };

	public static boolean loggingEnabled = false;
	
	public static String secretKey="YOUR_SECRET_KEY";

	public static String	cachedInfo = null;

}
