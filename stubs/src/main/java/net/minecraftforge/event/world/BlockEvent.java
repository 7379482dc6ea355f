// Stand-in for net.minecraftforge.event.world.BlockEvent: events about one block.
package net.minecraftforge.event.world;

import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.eventhandler.Event;

public class BlockEvent extends Event {
    private final World world;
    private final BlockPos pos;

    public BlockEvent(World world, BlockPos pos) {
        this.world = world;
        this.pos = pos;
    }

    public World getWorld() {
        return world;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Posted before a player breaks a block; cancel to keep it. */
    public static class BreakEvent extends BlockEvent {
        public BreakEvent(World world, BlockPos pos) {
            super(world, pos);
        }
    }
}
