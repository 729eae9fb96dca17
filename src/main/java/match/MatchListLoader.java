package match;

import app.timer.AppConfig;
import app.timer.Log2;

/**
 * 负责读取赛事配置文件
 */
public final class MatchListLoader {
	/**
	 * 进行网络的拉取
	 * @param homeUrl 配置文件的网络地址
	 */
	public final static void startMatchFetch(String homeUrl) {
		try {
			NetworkConfigFetcher matchList = new NetworkConfigFetcher(homeUrl);
			matchList.start();
		} catch (Exception e) {
			Log2.log("in matchLists err " + e.toString());
		}
	}

	public final static void readLocalFile(String filePath) {
		try {
			LocalConfigReader readSdCardFiles = new LocalConfigReader(filePath);
			readSdCardFiles.start();
		} catch (Exception e) {
			Log2.log("in readSdCardFile err " + e.toString());
		}
	}


	// 去掉文本中的 [n] 标记
	public final static void resetLists() {
		// The count is cast to byte, so lists with more than 127 entries are not fully processed.
		byte l = (byte) AppConfig.list.size();
		for (byte i = 0; i < l; i++) {
			String s;
			s = ((MatchTemplate) AppConfig.list.get(i)).explanation;
			// Removes literal [n] markers; a null smText or lcText throws here.
			s = s.toString().replace("[n]", "");
			((MatchTemplate) AppConfig.list.get(i)).explanation = s;
			s = ((MatchTemplate) AppConfig.list.get(i)).flow;
			s = s.toString().replace("[n]", "");
			((MatchTemplate) AppConfig.list.get(i)).flow = s;
		}
	}
}
