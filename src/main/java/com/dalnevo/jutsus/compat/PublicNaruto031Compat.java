package com.dalnevo.jutsus.compat;

import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.narutomod.item.ItemJutsu;

public final class PublicNaruto031Compat {
	private PublicNaruto031Compat() {}

	public static BlockPos getGroundBelow(World world, BlockPos start) {
		// Walk down until a block with a collision box is found; falls back to the origin if none above y=0.
		BlockPos pos = start.func_185334_h();
		while (pos.func_177956_o() > 0 && world.func_180495_p(pos).func_185890_d(world, pos) == null) {
			pos = pos.func_177977_b();
		}
		// Reaching y=0 always yields the origin, even when y=0 holds a collision block.
		return pos.func_177956_o() > 0 ? pos : BlockPos.field_177992_a;
	}

	public static boolean isJutsuDamageSource(DamageSource source) {
		// Either ninjutsu or senjutsu sources count.
		return ItemJutsu.isDamageSourceNinjutsu(source) || ItemJutsu.isDamageSourceSenjutsu(source);
	}
}
