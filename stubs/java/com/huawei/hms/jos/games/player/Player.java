// Stand-in for an HMS game player (com.huawei.hms.jos.games.player.Player).
package com.huawei.hms.jos.games.player;

public class Player {
    private final String displayName;
    private final String playerId;
    private final int level;
    private final String playerSign;
    private final String signTs;

    public Player(String displayName, String playerId, int level, String playerSign, String signTs) {
        this.displayName = displayName;
        this.playerId = playerId;
        this.level = level;
        this.playerSign = playerSign;
        this.signTs = signTs;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
    }

    @Override
    public String toString() {
        return "Player{displayName=" + displayName + ", playerId=" + playerId + ", level=" + level + "}";
    }
}
