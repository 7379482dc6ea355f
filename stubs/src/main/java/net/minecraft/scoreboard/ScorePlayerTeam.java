// Stand-in for net.minecraft.scoreboard.ScorePlayerTeam: a named scoreboard team and its members.
package net.minecraft.scoreboard;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ScorePlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> membershipSet = new LinkedHashSet<String>();
    private boolean allowFriendlyFire = true;

    public ScorePlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    @Override
    public String func_96661_b() {
        return name;
    }

    public Collection<String> func_96670_d() {
        return membershipSet;
    }

    Scoreboard scoreboard() {
        return scoreboard;
    }
}
