package model;

/**
 * The current match phase, as the match server reports it (1-4, 1-5, 1-6, 1-15, 1-81).
 */
public final class MatchInfo {
    /**
     * These phase fields are bytes, so values above 127 read as negative.
     */
    public byte curPhase;
    public byte totalPhase;
    public byte phaseType;
    public String phaseName;
    public int baseNum;
    public int minScore;
    public int totalPlayers;
    public int place;
    public String desc;
    public String rules;
    public String prizes;
    public String notice;
}
