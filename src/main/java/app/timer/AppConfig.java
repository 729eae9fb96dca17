/*
 * Holds process-wide static settings: the width and height scale factors, several ids and
 * counters, eight fixed message strings and the three countdown labels. Every field except
 * debugMode can be reassigned.
 */
package app.timer;

import java.util.List;

public final class AppConfig {

	public static final Boolean debugMode = Boolean.valueOf(true);
	/**
	 * Both scales start at 0 and must be assigned before any layout code multiplies by them.
	 */
	public static float widthScale = 0f;
	public static float heightScale = 0f;
	public static int selectedIndex = 0;
	public static byte timeoutSeconds = (byte)40;
	public static int appId = 1102;
	public static int token = 0;
	public static String appTag = "mncmj";
	public static int counter = 0;
	
	public static String[] greetings = {
				"大家好，很高兴见到各位！",
				"快点出，我等到花儿都谢了！",
				"怎么又断线了？网络太差了！！",
				"不要走，决战到天亮！",
				"和你合作真是太愉快了。",
				"不要吵了，专心打牌。",
				"再见了，我会想念大家的。",
				"我们交个朋友吧，能告诉我联系方式吗？"
	};
	
	public static String[] countdownLabels = { "3", "2", "1" };

	public static List list = null;
	public static int[] appIds = {1102};

}
