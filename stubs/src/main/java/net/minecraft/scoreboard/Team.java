// Stand-in for net.minecraft.scoreboard.Team: a group of entities.
package net.minecraft.scoreboard;

import javax.annotation.Nullable;

public abstract class Team {
    public boolean func_142054_a(@Nullable Team other) {
        return other != null && this == other;
    }

    public abstract String func_96661_b();
}
