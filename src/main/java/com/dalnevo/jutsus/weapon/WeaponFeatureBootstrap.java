/*
 * Performs one-time common setup for the weapon feature: one call hooks up the sword skill event
 * handlers, the other registers the two skill entity types and then the skill networking. Each
 * call is synchronized and guarded by its own flag, so a repeated or concurrent call returns
 * without registering anything twice.
 */
package com.dalnevo.jutsus.weapon;

import com.dalnevo.jutsus.weapon.skills.FlyingKubikiribochoEntity;
import com.dalnevo.jutsus.weapon.skills.NuibariThreadEntity;
import com.dalnevo.jutsus.weapon.skills.SwordSkillSystem;

import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.registry.EntityRegistry;

public final class WeaponFeatureBootstrap {
    private static boolean handlersRegistered;
    private static boolean entitiesRegistered;

    private WeaponFeatureBootstrap() {}

    public static synchronized void registerCommonHandlers() {
        if (handlersRegistered) {
            return;
        }
        SwordSkillSystem.registerEvents();
        // The flag is set only after registration returns, so a call that throws leaves it false
        // and a later call tries again.
        handlersRegistered = true;
    }

    public static synchronized void registerEntities(Object modInstance) {
        if (entitiesRegistered) {
            return;
        }
        // The numeric IDs 38 and 43 must stay distinct within the mod; the tracking ranges are 96
        // and 128 blocks, with updates every tick and velocity updates on.
        EntityRegistry.registerModEntity(new ResourceLocation("naruto_jutsu_addon", "nuibari_thread"),
                NuibariThreadEntity.class, "nuibari_thread", 38, modInstance, 96, 1, true);
        EntityRegistry.registerModEntity(new ResourceLocation("naruto_jutsu_addon", "flying_kubikiribocho"),
                FlyingKubikiribochoEntity.class, "flying_kubikiribocho", 43, modInstance, 128, 1, true);
        SwordSkillSystem.registerNetwork();
        entitiesRegistered = true;
    }
}
