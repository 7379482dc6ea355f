// Stand-in for net.minecraft.world.chunk.Chunk: the flat world is always loaded, so a chunk only knows its coordinates.
package net.minecraft.world.chunk;

import net.minecraft.world.World;

public class Chunk {
    public final int field_76635_g;
    public final int field_76647_h;
    private final World world;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.field_76635_g = x;
        this.field_76647_h = z;
    }

}
