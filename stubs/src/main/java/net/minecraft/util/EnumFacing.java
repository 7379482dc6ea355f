// Stand-in for net.minecraft.util.EnumFacing: the six block faces.
package net.minecraft.util;

public enum EnumFacing {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    EnumFacing(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public net.minecraft.util.math.Vec3i func_176730_m() {
        // A new vector on each call; Minecraft returns one shared vector per face.
        return new net.minecraft.util.math.Vec3i(x, y, z);
    }
}
