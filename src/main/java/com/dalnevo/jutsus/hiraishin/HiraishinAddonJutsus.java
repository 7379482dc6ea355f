/*
 * Creates the three addon jutsu entries, each tied to a callback that runs when the jutsu is cast.
 * initialize builds them once with consecutive indices from the given base, and later calls only
 * check that the base is unchanged. Each callback acts only on the server side and applies its
 * cooldown only after it succeeds. The fast callback spawns a kunai for a player. The combo
 * callback spawns a combo entity on a living entity in view. The teleport callback moves a viewed
 * non-living jutsu or projectile entity far ahead and up, with particles and sound.
 */
package com.dalnevo.jutsus.hiraishin;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.entity.projectile.EntityFireball;
import net.minecraft.entity.projectile.EntityThrowable;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityHiraishin;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class HiraishinAddonJutsus {
    public static ItemJutsu.JutsuEnum FAST_HIRAISHIN;
    public static ItemJutsu.JutsuEnum SPEED_COMBO;
    public static ItemJutsu.JutsuEnum JUTSU_TELEPORT;

    private HiraishinAddonJutsus() {
    }

    /**
     * Synchronized so that two first calls cannot both build the entries. For example,
     * initialize(40) assigns indices 40, 41 and 42; calling initialize(40) again returns the same
     * three objects, while initialize(41) throws because FAST_HIRAISHIN.index is 40.
     */
    public static synchronized ItemJutsu.JutsuEnum[] initialize(int firstIndex) {
        if (FAST_HIRAISHIN == null) {
            FAST_HIRAISHIN = new ItemJutsu.JutsuEnum(firstIndex,
                    AddonJutsuDefinition.FAST_HIRAISHIN.translationKey(),
                    'S', 10.0D, new FastHiraishinCallback());
            SPEED_COMBO = new ItemJutsu.JutsuEnum(firstIndex + 1,
                    AddonJutsuDefinition.SPEED_COMBO.translationKey(),
                    'S', 100.0D, new SpeedComboCallback());
            JUTSU_TELEPORT = new ItemJutsu.JutsuEnum(firstIndex + 2,
                    AddonJutsuDefinition.JUTSU_TELEPORT.translationKey(),
                    'S', 3000.0D, new JutsuTeleportCallback());
        }

        // This runs on every call, including the first, so a caller can never get entries whose
        // indices differ from its own base.
        if (FAST_HIRAISHIN.index != firstIndex
                || SPEED_COMBO.index != firstIndex + 1
                || JUTSU_TELEPORT.index != firstIndex + 2) {
            throw new IllegalStateException("Hiraishin addon indices changed after initialization");
        }

        return new ItemJutsu.JutsuEnum[] { FAST_HIRAISHIN, SPEED_COMBO, JUTSU_TELEPORT };
    }

    /**
     * Cooldown length is in ticks: 300 for the kunai, 1600 for the combo and 6000 for the
     * teleport.
     */
    private static void cooldown(ItemStack stack, EntityLivingBase caster, long ticks) {
        ItemJutsu.setCurrentJutsuCooldown(stack, caster, ticks);
    }

    private static void playTeleport(EntityLivingBase caster, Vec3d position, float pitch) {
        // The sound is looked up in the registry on every call; if that id is not registered the
        // result is null and no sound plays.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new net.minecraft.util.ResourceLocation("narutomod", "swoosh"));
        if (sound != null) {
            caster.field_70170_p.func_184148_a(null, position.field_72450_a, position.field_72448_b, position.field_72449_c,
                    sound, SoundCategory.PLAYERS, 1.0F, pitch);
        }
    }

    private static final class FastHiraishinCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            // The kunai constructor takes an EntityPlayer, so a non-player caster gets false
            // before the cast reaches it.
            if (caster.field_70170_p.field_72995_K || !(caster instanceof EntityPlayer)) {
                return false;
            }
            FastHiraishinKunaiEntity kunai = new FastHiraishinKunaiEntity((EntityPlayer) caster);
            // If the world refuses to spawn the kunai, no sound plays and no cooldown is set, so
            // the jutsu can be tried again at once.
            if (caster.field_70170_p.func_72838_d(kunai)) {
                playTeleport(caster, caster.func_174791_d(), 1.15F);
                cooldown(stack, caster, 300L);
                return true;
            }
            return false;
        }
    }

    private static final class SpeedComboCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            // The filter drops the caster itself, so the trace cannot pick the caster as the combo
            // target.
            RayTraceResult target = ProcedureUtils.objectEntityLookingAt(caster, 32.0D, 1.0D, true, false,
                    entity -> entity instanceof EntityLivingBase && entity != caster);
            // The trace may return null or a result without a living entity, and either case ends
            // the cast with no cooldown.
            if (target == null || !(target.field_72308_g instanceof EntityLivingBase)) {
                return false;
            }
            HiraishinComboEntity combo = new HiraishinComboEntity(caster, (EntityLivingBase) target.field_72308_g);
            if (caster.field_70170_p.func_72838_d(combo)) {
                cooldown(stack, caster, 1600L);
                return true;
            }
            return false;
        }
    }

    private static final class JutsuTeleportCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K || !(caster.field_70170_p instanceof WorldServer)) {
                return false;
            }

            // canTeleport is used both as the trace filter and again below, because the result may
            // be null or hold no entity.
            RayTraceResult result = ProcedureUtils.objectEntityLookingAt(caster, 48.0D, 2.5D, true, false,
                    entity -> canTeleport(entity));
            Entity target = result == null ? null : result.field_72308_g;
            if (!canTeleport(target)) {
                return false;
            }

            // Send the projectile 128 blocks ahead along the caster's look direction, 12 blocks up
            Vec3d from = target.func_174791_d();
            Vec3d to = caster.func_174791_d()
                    .func_178787_e(caster.func_70040_Z().func_72432_b().func_186678_a(128.0D))
                    .func_72441_c(0.0D, 12.0D, 0.0D);
            WorldServer world = (WorldServer) caster.field_70170_p;
            // Gets the chunk at the destination before the target is placed there.
            world.func_175726_f(new BlockPos(to));

            // Particle spread is the target's width and height, but never less than 0.8, so small
            // projectiles still give a visible burst.
            world.func_175739_a(EnumParticleTypes.PORTAL, from.field_72450_a, from.field_72448_b + target.field_70131_O * 0.5D,
                    from.field_72449_c, 120, Math.max(0.8D, target.field_70130_N), Math.max(0.8D, target.field_70131_O),
                    Math.max(0.8D, target.field_70130_N), 0.35D);
            // Dismounts the target first so that it is not left riding at the old position.
            target.func_184210_p();
            target.func_70012_b(to.field_72450_a, to.field_72448_b, to.field_72449_c, target.field_70177_z, target.field_70125_A);
            // Marks the velocity as changed so that tracking clients get the new position.
            target.field_70133_I = true;

            world.func_175739_a(EnumParticleTypes.PORTAL, to.field_72450_a, to.field_72448_b + target.field_70131_O * 0.5D,
                    to.field_72449_c, 120, Math.max(0.8D, target.field_70130_N), Math.max(0.8D, target.field_70131_O),
                    Math.max(0.8D, target.field_70130_N), 0.35D);
            // The sound plays at both ends, lower at the source and higher at the destination.
            playTeleport(caster, from, 0.8F);
            playTeleport(caster, to, 1.1F);
            cooldown(stack, caster, 6000L);
            return true;
        }
    }

    /**
     * Accepts only non-null, non-living, non-item entities that are jutsu or projectile types. It
     * turns down this addon's own kunai and combo entities and EntityHiraishin.EC, so they cannot
     * be thrown away.
     */
    private static boolean canTeleport(Entity entity) {
        return entity != null
                && !(entity instanceof EntityLivingBase)
                && !(entity instanceof EntityItem)
                && !(entity instanceof EntityHiraishin.EC)
                && !(entity instanceof FastHiraishinKunaiEntity)
                && !(entity instanceof HiraishinComboEntity)
                && (entity instanceof ItemJutsu.IJutsu || entity instanceof IProjectile
                        || entity instanceof EntityArrow
                        || entity instanceof EntityThrowable
                        || entity instanceof EntityFireball);
    }
}
