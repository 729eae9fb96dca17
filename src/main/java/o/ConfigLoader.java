/*
 * Tries the given URLs in order on a worker thread. Each URL is read whole as UTF-8 text and
 * parsed into items. For the first URL that both reads and parses, the item list, the raw XML and
 * the open grid are updated. Any failure on a URL, network or parse, is logged and the next one is
 * tried. If every URL fails, ShopConfig keeps what it had.
 */
package o;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.cyberix.core.Logger;
import com.evrevan.PayHallActivity;
import com.evrevan.ShopConfig;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the shop XML from the first URL that answers (null entries are skipped) and puts its
 * items into ShopConfig on the main thread, refreshing the open pay hall. The format:
 * {@code <shop><item name="10000金币" money="1"/>...</shop>}.
 */
public final class ConfigLoader {
	private final Context context;

	public ConfigLoader(Context context) {
		this.context = context;
	}

	public final void load(final String[] urls) {
		new Thread() {
			public void run() {
				for (String url : urls) {
					if (url == null)
						continue;
					try {
						final String xml = read(url);
						final List<ShopConfig.GameItem> items = parse(xml);
						// The shared list and adapter are changed only on the main thread. clear
						// then addAll keeps the same list object the adapter holds.
						new Handler(context.getMainLooper()).post(new Runnable() {
							public void run() {
								ShopConfig.gameItems.clear();
								ShopConfig.gameItems.addAll(items);
								ShopConfig.configData = xml;
								if (PayHallActivity.instance != null)
									PayHallActivity.instance.adapter.notifyDataSetChanged();
							}
						});
						// The loop stops after the first good URL, so later URLs are not fetched.
						return;
					} catch (Exception e) {
						Logger.log("shop config " + url + " err: " + e.toString());
					}
				}
			}
		}.start();
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Bytes are gathered first and decoded once, so a multi-byte character split across
			// two reads still decodes whole.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	private static List<ShopConfig.GameItem> parse(String xml) throws Exception {
		List<ShopConfig.GameItem> items = new ArrayList<ShopConfig.GameItem>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Item tags count at any depth. money="1" gives 1, but a missing or non-numeric money
			// throws, which fails this URL and moves on to the next.
			if (event == XmlPullParser.START_TAG && "item".equals(parser.getName()))
				items.add(new ShopConfig.GameItem(parser.getAttributeValue(null, "name"),
						Integer.parseInt(parser.getAttributeValue(null, "money"))));
		}
		return items;
	}
}
