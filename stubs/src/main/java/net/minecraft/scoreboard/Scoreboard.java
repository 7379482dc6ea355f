// Stand-in for net.minecraft.scoreboard.Scoreboard: teams by name and the team of each member.
package net.minecraft.scoreboard;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class Scoreboard {
    private final Map<String, ScorePlayerTeam> teams = new HashMap<String, ScorePlayerTeam>();
    private final Map<String, ScorePlayerTeam> teamMemberships = new HashMap<String, ScorePlayerTeam>();

    @Nullable
    public ScorePlayerTeam func_96508_e(String name) {
        return teams.get(name);
    }

    public ScorePlayerTeam func_96527_f(String name) {
        // The game also throws for names over 16 characters.
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        ScorePlayerTeam team = new ScorePlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public boolean func_151392_a(String member, String teamName) {
        // The game also throws for member names over 40 characters.
        ScorePlayerTeam team = teams.get(teamName);
        if (team == null) return false;
        ScorePlayerTeam old = teamMemberships.get(member);
        if (old != null) old.func_96670_d().remove(member);
        teamMemberships.put(member, team);
        team.func_96670_d().add(member);
        return true;
    }

    @Nullable
    public ScorePlayerTeam func_96509_i(String member) {
        return teamMemberships.get(member);
    }
}
