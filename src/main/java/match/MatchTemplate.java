package match;

import java.util.ArrayList;
import java.util.List;

/**
 * One match template of the match config XML: a bz element with its g and s attributes.
 */
public final class MatchTemplate {
	public int gameId;
	public int matchId;
	public String groupName;
	public String groupType;
	public String name;
	public String sectionNote;
	public String snText;
	public String tmText;
	public String maxPlayers;
	/**
	 * conditions and costOptions start as empty lists, never null.
	 */
	public List conditions = new ArrayList();
	public String fyName;
	public List costOptions = new ArrayList();
	public String smName;
	/**
	 * explanation and flow start as empty text, while the other strings start null.
	 */
	public String explanation = "";
	public String lcName;
	public String flow = "";
}
