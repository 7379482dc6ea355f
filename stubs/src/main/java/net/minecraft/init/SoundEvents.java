// Stand-in for net.minecraft.init.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.init;

import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;

public class SoundEvents {
    public static final SoundEvent field_187539_bB = make("entity.generic.explode");
    public static final SoundEvent field_187689_f = make("block.anvil.land");
    public static final SoundEvent field_187752_dd = make("entity.lightning.thunder");
    public static final SoundEvent field_187835_fT = make("entity.player.attack.sweep");
    public static final SoundEvent field_187904_gd = make("entity.wither.shoot");

    private static SoundEvent make(String name) {
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent sound = new SoundEvent(id);
        // Entries go in without the numeric ids that the game's sound registry also assigns.
        SoundEvent.field_187505_a.func_82595_a(id, sound);
        return sound;
    }
}
