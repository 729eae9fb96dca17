/*
 * SAX content handler that turns the match XML into MatchTemplate objects appended to the list
 * given to the constructor. Attributes of g and s elements are kept as running state, so every
 * following bz element copies the current group and section values into a new template. Child
 * elements of bz set fields on that template, either from their attributes or from their text
 * through characters. The template is added to the list when its bz element ends. Elements are
 * matched by local name, so the parser must be namespace-aware.
 */
package match;

import app.timer.Log2;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class MatchXmlHandler extends DefaultHandler {
	int groupId = 0;
	int stage = 0;
	
	String groupName = "";
	String groupType = "";
	String sectionName = "" ;
	String sectionNote = "" ;
	
	String currentElement;
	List list;
	MatchTemplate current;

	public MatchXmlHandler() {

	}

	public MatchXmlHandler(List list) {
		this.list = list;
	}

	/**
	 * The parser may deliver one element's text in several chunks; sm and lc append each chunk,
	 * while sn, tm and nl keep only the last one.
	 */
	public final void characters(char[] ch, int start, int length) {
		if (currentElement != null) {
			String value = new String(ch, start, length);

			if (currentElement.equals("sn")) {
				current.snText = value;
			} else if (currentElement.equals("tm")) {
				current.tmText = value;
			} else if (currentElement.equals("nl")) {
				current.maxPlayers = value;
			} else if (currentElement.equals("sm")) {
				current.explanation = current.explanation + value;
			} else if (currentElement.equals("lc")) {
				current.flow = current.flow + value;
			}
		}
	}

	public final void endDocument() {
		Log2.log("MyContentHandler````````end print````````");
		Log2.log("MyContentHandler````````end````````");
	}

	public final void endElement(String uri, String localName, String qName) {

		if (localName.equals("bz")) {
			list.add(current);
		}
		// Resetting to an empty name after every end tag makes later whitespace between elements
		// match no branch in characters, so it is ignored.
		currentElement = "";
	}

	public final void startDocument() {
		Log2.log("MyContentHandler````````begin````````");
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (localName.equals("g")) { // g元素
			groupName = attributes.getValue("na");
			// Integer.parseInt throws on a missing or non-numeric k attribute, which aborts the
			// whole parse.
			groupId = Integer.parseInt(attributes.getValue("k"));
			groupType = attributes.getValue("ge");
			
		} else if (localName.equals("s")) { // s元素
			stage = Integer.parseInt(attributes.getValue("k"));
			sectionName = attributes.getValue("na");
			sectionNote = attributes.getValue("note");
			
		} else if (localName.equals("bz")) { // bz元素
			current = new MatchTemplate();
			current.groupName = groupName;
			current.groupType = groupType;
			current.name = sectionName;
			current.sectionNote = sectionNote;
			current.gameId = groupId;
			current.matchId = stage;
		} else if (localName.equals("sn")) {
		} else if (localName.equals("tm")) {
		} else if (localName.equals("nl")) {
		} else if (localName.equals("tc")) {
			 current.conditions.add(attributes.getValue("na"));
		} else if (localName.equals("fy")) {
		    current.fyName=attributes.getValue("na");
		} else if (localName.equals("fc")) {
		  current.costOptions.add(attributes.getValue("na"));
		} else if (localName.equals("sm")) {
			 current.smName = attributes.getValue("na");
		} else if (localName.equals("lc")) {
			 current.lcName = attributes.getValue("na");
		}
		
		currentElement = localName;
	}
}
