/*
 * Registers two jutsu entries: one summons two explosion puppets, the other launches five clay
 * centipedes at a looked-at enemy. Each entry pairs an index from the addon plan with a callback
 * that runs only on the server. On success the callback sets the item's cooldown and plays a sound
 * from the shared helper. Each callback undoes any partial spawn if an entity fails to join the
 * world. A centipede group shares the leader's entity id, so the leader must be spawned first.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;
import com.dalnevo.jutsus.squad.SquadManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class BakutonExpansionJutsus {
    private static final int PUPPET_COOLDOWN = 1800;
    private static final int BURIAL_COOLDOWN = 2400;

    public static final ItemJutsu.JutsuEnum EXPLOSION_PUPPETS = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.EXPLOSION_PUPPETS),
            AddonJutsuDefinition.EXPLOSION_PUPPETS.translationKey(),
            'A',
            220.0D,
            new ExplosionPuppetsCallback());

    public static final ItemJutsu.JutsuEnum EXPLOSION_BURIAL = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.EXPLOSION_BURIAL),
            AddonJutsuDefinition.EXPLOSION_BURIAL.translationKey(),
            'S',
            320.0D,
            new ExplosionBurialCallback());

    private BakutonExpansionJutsus() {
    }

    private static final class ExplosionPuppetsCallback implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack outerStack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            // Existing puppets of this caster are gathered first, then removed after the scan, so
            // a recast replaces the old pair.
            List<ExplosionPuppetEntity> oldPuppets = new ArrayList<>();
            for (Entity entity : caster.field_70170_p.field_72996_f) {
                if (entity instanceof ExplosionPuppetEntity
                        && ((ExplosionPuppetEntity) entity).getSummoner() == caster) {
                    oldPuppets.add((ExplosionPuppetEntity) entity);
                }
            }
            for (ExplosionPuppetEntity puppet : oldPuppets) {
                ProcedureUtils.poofWithSmoke(puppet);
                puppet.func_70106_y();
            }

            // The horizontal look direction, taken from the yaw alone, is turned 90° about the
            // vertical axis, so both puppets stand at the caster's height, 1.35 blocks to the left and right.
            double yawRad = Math.toRadians(caster.field_70177_z);
            // Example: yaw 0 gives the look vector (0, 0, 1), which turns into side (1, 0, 0);
            // style 0 then stands at x - 1.35 and style 1 at x + 1.35.
            Vec3d side = new Vec3d(-Math.sin(yawRad), 0.0D, Math.cos(yawRad)).func_178785_b((float) (Math.PI / 2.0D)).func_72432_b();
            int spawned = 0;
            for (int style = 0; style < 2; ++style) {
                double direction = style == 0 ? -1.0D : 1.0D;
                ExplosionPuppetEntity puppet = new ExplosionPuppetEntity(caster, style);
                puppet.func_70012_b(
                        caster.field_70165_t + side.field_72450_a * direction * 1.35D,
                        caster.field_70163_u,
                        caster.field_70161_v + side.field_72449_c * direction * 1.35D,
                        caster.field_70177_z,
                        0.0F);
                if (caster.field_70170_p.func_72838_d(puppet)) {
                    ProcedureUtils.poofWithSmoke(puppet);
                    ++spawned;
                }
            }
            // Both puppets must spawn; otherwise remove any that did
            if (spawned != 2) {
                // Marks dead every puppet of this caster in the loaded list, which includes the
                // one that did spawn.
                for (Entity entity : caster.field_70170_p.field_72996_f) {
                    if (entity instanceof ExplosionPuppetEntity
                            && ((ExplosionPuppetEntity) entity).getSummoner() == caster) {
                        entity.func_70106_y();
                    }
                }
                return false;
            }

            playSound(caster, "wood_click", 1.0F, 0.72F);
            // Half of the constant is applied, so 1800 becomes 900.
            ItemJutsu.setCurrentJutsuCooldown(outerStack, PUPPET_COOLDOWN / 2);
            return true;
        }
    }

    private static final class ExplosionBurialCallback implements ItemJutsu.IJutsuCallback {
        public float getPowerupDelay() {
            return 15.0F;
        }

        public float getMaxPower() {
            return 3.0F;
        }

        @Override
        public boolean createJutsu(ItemStack outerStack, EntityLivingBase caster, float power) {
            if (caster.field_70170_p.field_72995_K) {
                return false;
            }
            // The target must be a living entity within 40 blocks along the caster's view that can
            // be targeted and is not a squad ally; otherwise nothing is spawned.
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, 40.0D);
            if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase)
                    || !ItemJutsu.canTarget((EntityLivingBase) trace.field_72308_g)
                    || SquadManager.areAllies(caster, trace.field_72308_g)) {
                return false;
            }

            EntityLivingBase target = (EntityLivingBase) trace.field_72308_g;
            // Power is clamped to 1..3 for every centipede, matching getMaxPower.
            float boundedPower = MathHelper.func_76131_a(power, 1.0F, 3.0F);
            // The leader uses slot 0 and a leader id of -1; its real id is set only after it joins
            // the world.
            ClayCentipedeEntity leader = new ClayCentipedeEntity(caster, target, 0, -1, boundedPower);
            placeCentipede(leader, caster, 0);
            if (!caster.field_70170_p.func_72838_d(leader)) {
                return false;
            }
            leader.setLeaderId(leader.func_145782_y());

            List<ClayCentipedeEntity> group = new ArrayList<>();
            group.add(leader);
            // Followers use slots 1 to 4 and take the leader's entity id.
            for (int slot = 1; slot < 5; ++slot) {
                ClayCentipedeEntity centipede = new ClayCentipedeEntity(caster, target, slot, leader.func_145782_y(), boundedPower);
                placeCentipede(centipede, caster, slot);
                if (!caster.field_70170_p.func_72838_d(centipede)) {
                    // Removes every centipede spawned so far, the leader included, so no partial
                    // group is left.
                    for (ClayCentipedeEntity spawned : group) {
                        spawned.func_70106_y();
                    }
                    return false;
                }
                group.add(centipede);
            }

            playSound(caster, "clay", 0.9F, 0.82F);
            // Cooldown becomes 2400 / 2 = 1200.
            ItemJutsu.setCurrentJutsuCooldown(outerStack, BURIAL_COOLDOWN / 2);
            return true;
        }

        // Spreads the five centipedes evenly on a circle around the caster
        private void placeCentipede(ClayCentipedeEntity centipede, EntityLivingBase caster, int slot) {
            // Slots are 72° apart, starting at the caster's yaw. With yaw 0, slot 0 sits at (x +
            // 1.15, z) and slot 1 at 72°, all 0.12 above the caster's feet.
            double angle = Math.PI * 2.0D * slot / 5.0D + Math.toRadians(caster.field_70177_z);
            centipede.func_70012_b(caster.field_70165_t + Math.cos(angle) * 1.15D,
                    caster.field_70163_u + 0.12D,
                    caster.field_70161_v + Math.sin(angle) * 1.15D,
                    caster.field_70177_z,
                    0.0F);
        }
    }

    private static void playSound(EntityLivingBase caster, String path, float volume, float pitch) {
        // Looks up the sound in the narutomod namespace of the sound registry; if no sound is
        // registered under that name, nothing is played.
        SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", path));
        if (sound != null) {
            // With no excluded player, it plays at the caster's position for everyone nearby, in
            // the players category.
            caster.field_70170_p.func_184148_a(null, caster.field_70165_t, caster.field_70163_u, caster.field_70161_v, sound, SoundCategory.PLAYERS, volume, pitch);
        }
    }
}
