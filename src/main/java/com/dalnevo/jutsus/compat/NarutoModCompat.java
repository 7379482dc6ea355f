/*
 * Two static helpers for working with NarutoMod: one steps downward from a position until the
 * block there has a non-null collision result, and the other reports whether a damage source
 * counts as NarutoMod ninjutsu or senjutsu.
 */
package com.dalnevo.jutsus.compat;

import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public final class NarutoModCompat
{
    private NarutoModCompat()
    {
    }

    public static BlockPos getGroundBelow(World world, BlockPos pos)
    {
        BlockPos probe = pos.func_185334_h();

        // Walk down until a block with a collision box is found
        while (probe.func_177956_o() > 0
                && world.func_180495_p(probe).func_185890_d(world, probe) == null)
        {
            probe = probe.func_177977_b();
        }

        // If the walk reaches the lower bound without a hit, the BlockPos fallback constant is
        // returned instead of the probe.
        return probe.func_177956_o() > 0 ? probe : BlockPos.field_177992_a;
    }

    public static boolean isJutsuDamageSource(DamageSource source)
    {
        return ItemJutsu.isDamageSourceNinjutsu(source)
                || ItemJutsu.isDamageSourceSenjutsu(source);
    }
}
