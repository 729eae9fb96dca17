/*
 * Fetches the match configuration from a URL on its own thread and parses it the same way as the
 * local reader. A SAX pass with MatchXmlHandler fills a new AppConfig.list, and
 * MatchListLoader.resetLists cleans it afterwards. The request is retried before giving up, and a
 * parse failure is only logged.
 */
package match;

import app.timer.AppConfig;
import app.timer.Log2;
import app.timer.Utils;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final class NetworkConfigFetcher extends Thread {
    private final String url;

    NetworkConfigFetcher(String url) {
        this.url = url;
    }

    public final void run() {
        Log2.log("读取网络配置文件！！");
        InputStream matchStream = Utils.openPost(url);

        byte c = 0;
        // The counter starts at 0 and the loop breaks once it exceeds 5, so up to six more calls
        // follow the first one, seven in all, with no delay between them.
        while (matchStream == null) {
            if (c > 5) {
                break;
            }

            matchStream = Utils.openPost(url);
            c++;
        }
        if (matchStream == null) {
            Log2.log("获取日赛信息失败，请重试！");
            return;
        }

        String matchString = Utils.readText(matchStream);

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader = parser.getXMLReader();
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // 解析器不支持这些特性时忽略
            }

            // The list is replaced before parsing, so readers of AppConfig.list see it empty at
            // first and then growing as bz elements close.
            AppConfig.list = new ArrayList();
            MatchXmlHandler handler = new MatchXmlHandler(AppConfig.list);
            reader.setContentHandler(handler);
            InputSource source = new InputSource(new StringReader(matchString));
            reader.parse(source);
            MatchListLoader.resetLists();
        } catch (Exception e) {
            Log2.log("Exception in show matchLists err:" + e.toString());
        }

    }
}
