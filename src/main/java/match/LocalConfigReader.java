/*
 * Reads an XML match configuration file from a local path on its own thread, decodes it as GB2312
 * text and parses it with a namespace-aware SAX reader. MatchXmlHandler fills a fresh list stored
 * in AppConfig.list with one MatchTemplate per bz element. MatchListLoader.resetLists then strips
 * "[n]" markers from the parsed text. Any failure, including a missing file, is logged and ends
 * the thread without rethrowing.
 */
package match;

import app.timer.AppConfig;
import app.timer.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

final class LocalConfigReader extends Thread {
    private final String path;

    LocalConfigReader(String path) {
        this.path = path;
    }

    public final void run() {
        try {
            Log2.log("读取本地配置文件！！");
            FileInputStream inputStream;
            File file = new File(this.path);

            // The existence check only logs; a missing file still reaches the FileInputStream
            // below, which throws and lands in the outer catch.
            if (file.exists()) {
                Log2.log("File exists");
            } else {
                Log2.log("File not exists");
            }
            Log2.log("path = " + this.path);
            inputStream = new FileInputStream(this.path);

            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "gb2312"));
            String line = new String();
            // readLine drops line terminators and the lines are joined with no separator, so text
            // that spans lines inside an element loses its line breaks.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser parser = factory.newSAXParser();
            XMLReader reader2 = parser.getXMLReader();
            try {
                // Turns off external entity resolution where the parser supports it; a parser that
                // rejects these features parses with its defaults.
                reader2.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader2.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // 解析器不支持这些特性时忽略
            }
            // The list is replaced before parsing, so AppConfig.list is empty at first and grows
            // as each bz element closes.
            AppConfig.list = new ArrayList();
            MatchXmlHandler handler = new MatchXmlHandler(AppConfig.list);
            reader2.setContentHandler(handler);
            String s = buffer.toString();
            InputSource source = new InputSource(new StringReader(s));
            reader2.parse(source);
            MatchListLoader.resetLists();
        } catch (Exception e) {
            Log2.log("Exception in show readSdCardFile err: " + e.toString());
        }
    }
}
