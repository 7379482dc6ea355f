// Stand-in for net.minecraft.pathfinding.PathNodeType: kinds of path points with their default cost.
package net.minecraft.pathfinding;

public enum PathNodeType {
    BLOCKED(-1.0F), OPEN(0.0F), WALKABLE(0.0F), WATER(8.0F), LAVA(-1.0F), DAMAGE_FIRE(16.0F), DANGER_FIRE(8.0F),
    DOOR_OPEN(0.0F), DOOR_WOOD_CLOSED(-1.0F);

    private final float priority;

    PathNodeType(float priority) {
        this.priority = priority;
    }

    public float func_186289_a() {
        return priority;
    }
}
