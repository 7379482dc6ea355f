// Part of the host stand-in (not narutomod code): registers the narutomod entity types the mod spawns or
// looks for, under narutomod:<id>, when the launcher posts the entity registry event.
package net.narutomod.entity;

import net.minecraft.entity.Entity;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.registry.EntityRegistry;

public final class NarutomodEntities {
    private static int nextId;

    private NarutomodEntities() {}

    public static void registerEntities() {
        register("water_dragon", EntityWaterDragon.EC.class);
        register("wind_blade", EntityWindBlade.EC.class);
        register("ice_spear", EntityIceSpear.EC.class);
        register("water_stream", EntityWaterStream.EC.class);
        register("sand_bind", EntitySandBind.EC.class);
        register("shadow_imitation", EntityShadowImitation.EC.class);
        register("crystal_spike", EntityCrystalThorns.EntityCrystalSpike.class);
        register("lightning_arc", EntityLightningArc.Base.class);
        register("special_effect", EntitySpecialEffect.class);
        register("sweep", EntitySweep.Base.class);
        register("hiraishin", EntityHiraishin.EC.class);
        register("gamabunta", EntityGamabunta.EntityCustom.class);
        register("toad_fukasaku", EntityToadFukasaku.EntityCustom.class);
        register("toad_shima", EntityToadShima.EntityCustom.class);
        register("slug", EntitySlug.EntityCustom.class);
        register("snake", net.narutomod.item.ItemSummoningContract.EntityGenericSnake.class);
        register("puppet", EntityPuppet.EntityCustom.class);
        register("two_tails", EntityTwoTails.EntityCustom.class);
        register("rogue_ninja", EntityRogueNinja.EntityCustom.class);
        register("kunai_ninja", EntityKunaiNinja.EntityCustom.class);
    }

    private static void register(String id, Class<? extends Entity> type) {
        EntityRegistry.registerModEntity(new ResourceLocation("narutomod", id), type, id, ++nextId,
                Loader.instance().getIndexedModList().get("narutomod"), 64, 3, true);
    }
}
