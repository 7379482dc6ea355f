/*
 * Registers six addon jutsu, each a JutsuEnum built from an AddonJutsuIndexPlan index, a
 * translation key, a letter, a number and a callback whose createJutsu runs when the jutsu is
 * cast. A callback returns false when its precondition fails, and then sets no cooldown. On
 * success it sets a cooldown through cooldown, and most callbacks also spawn entities in the
 * user's world and play a narutomod sound through sound. Callbacks that override the power methods
 * receive a charged power between their base and max, and the others ignore power. Flamekens is
 * the only one that spends items, counting and removing shuriken through countItem and
 * consumeItem.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.Particles;
import net.narutomod.entity.EntityBijuManager;
import net.narutomod.entity.EntityCrystalThorns;
import net.narutomod.entity.EntityTwoTails;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemKaton;
import net.narutomod.item.ItemMokuton;
import net.narutomod.item.ItemShuriken;
import net.narutomod.procedure.ProcedureUtils;

public final class AddonExpansionJutsus {
    private AddonExpansionJutsus() {
    }

    public static final ItemJutsu.JutsuEnum PHOENIX_FLOWER = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.PHOENIX_FLOWER),
        "jutsu.naruto_jutsu_addon.phoenix_flower", 'B', 30.0D, new PhoenixFlower());
    /**
     * 600 ticks is thirty seconds at twenty ticks per second, but cooldown halves it, so the
     * stored cooldown is 300.
     */
    private static final long THIRTY_SECONDS = 600L;

    /**
     * Charges from 0.5 to 10 power and fires one big fireball for each started point of power.
     */
    private static final class PhoenixFlower implements ItemJutsu.IJutsuCallback {
        @Override
        public float getBasePower() {
            return 0.5F;
        }

        @Override
        public float getPowerupDelay() {
            return 20.0F;
        }

        @Override
        public float getMaxPower() {
            return 10.0F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            // A cast below the base power spawns nothing and sets no cooldown.
            if (power < 0.5F) {
                return false;
            }
            // Example: power 3.2 gives ceil 4 fireballs, power 0.5 gives 1, and the clamp caps a
            // volley at 10.
            int count = Math.max(1, Math.min(10, (int) Math.ceil(power)));
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(user, 50.0D, 3.0D, ItemKaton.EntityBigFireball.class);
            // Aims at the eye position of the looked-at entity when it is living; otherwise it
            // aims at a point 40 blocks along the user's look from their eyes, so a missed cast
            // still flies straight ahead.
            final Entity target = trace == null ? null : trace.field_72308_g;
            final Vec3d targetPosition = target instanceof EntityLivingBase
                ? ((EntityLivingBase) target).func_174824_e(1.0F)
                : user.func_174824_e(1.0F).func_178787_e(user.func_70040_Z().func_186678_a(40.0D));
            for (int i = 0; i < count; ++i) {
                ItemKaton.EntityBigFireball fireball = new ItemKaton.EntityBigFireball(user, 0.5F, target != null);
                // Base damage 5 is doubled by AddonJutsuDamage to 10.
                fireball.setDamage(AddonJutsuDamage.scale(5.0F));
                // A single fireball flies true, while a volley gets Gaussian jitter of 0.045 per
                // axis, damped to 60% vertically so the spread stays mostly horizontal.
                final double spread = count <= 1 ? 0.0D : 0.045D;
                // Direction is recomputed for each fireball from its own spawn position toward the
                // aim point before jitter is added, then shot at speed 0.99 with zero inaccuracy.
                Vec3d direction = targetPosition.func_178788_d(fireball.func_174791_d()).func_72432_b()
                    .func_72441_c(user.func_70681_au().nextGaussian() * spread, user.func_70681_au().nextGaussian() * spread * 0.6D, user.func_70681_au().nextGaussian() * spread);
                fireball.func_70186_c(direction.field_72450_a, direction.field_72448_b, direction.field_72449_c, 0.99F, 0.0F);
                user.field_70170_p.func_72838_d(fireball);
            }
            sound(user, "flamethrow", 1.2F, 1.1F);
            cooldown(stack, THIRTY_SECONDS);
            return true;
        }
    }

    public static final ItemJutsu.JutsuEnum LIGHTNING_CLONE = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_CLONE),
        "jutsu.naruto_jutsu_addon.lightning_clone", 'B', 80.0D, new LightningClone());

    /**
     * Ignores power and spawns a single clone beside the user.
     */
    private static final class LightningClone implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            LightningCloneEntity clone = new LightningCloneEntity(user);
            // The look vector is turned a quarter turn about the vertical axis and cut to 0.7, so
            // the clone stands 0.7 blocks to one side, at the user's feet height.
            Vec3d side = user.func_70040_Z().func_178785_b((float) (Math.PI / 2.0D)).func_186678_a(0.7D);
            clone.func_70107_b(user.field_70165_t + side.field_72450_a, user.field_70163_u, user.field_70161_v + side.field_72449_c);
            // If the world refuses the entity, the cast fails with no sound and no cooldown.
            if (!user.field_70170_p.func_72838_d(clone)) {
                return false;
            }
            sound(user, "kagebunshin", 1.0F, 1.0F);
            cooldown(stack, THIRTY_SECONDS);
            return true;
        }
    }

    public static final ItemJutsu.JutsuEnum WATER_ARM = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.WATER_ARM),
        "jutsu.naruto_jutsu_addon.water_arm", 'A', 200.0D, new WaterArm());

    private static final class WaterArm implements ItemJutsu.IJutsuCallback {
        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(user, 30.0D, 3.0D, ItemMokuton.WoodSegment.class);
            // The cast needs a living, targetable entity within the 30-block look trace; otherwise
            // it fails with no cooldown.
            if (trace == null || !(trace.field_72308_g instanceof EntityLivingBase) || !ItemJutsu.canTarget(trace.field_72308_g)) {
                return false;
            }
            if (!user.field_70170_p.func_72838_d(new WaterArmEntity(user, (EntityLivingBase) trace.field_72308_g))) {
                return false;
            }
            sound(user, "waterstream", 1.4F, 0.9F);
            // 2400 ticks halves to a stored cooldown of 1200.
            cooldown(stack, 2400L);
            return true;
        }
    }

    public static final ItemJutsu.JutsuEnum WOOD_SPIKES = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.WOOD_SPIKES),
        "jutsu.naruto_jutsu_addon.wood_spikes", 'S', 80.0D, new WoodSpikes());

    private static final class WoodSpikes implements ItemJutsu.IJutsuCallback {
        @Override
        public float getBasePower() {
            return 0.5F;
        }

        @Override
        public float getPowerupDelay() {
            return 20.0F;
        }

        @Override
        public float getMaxPower() {
            return 20.0F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            // Spawning and power handling happen in WoodSpikesEntity.spawn, with power from 0.5 to
            // 20, and the cooldown follows only when spawn reports success.
            if (!WoodSpikesEntity.spawn(user, power)) {
                return false;
            }
            cooldown(stack, THIRTY_SECONDS);
            return true;
        }
    }

    public static final ItemJutsu.JutsuEnum FLAMEKENS = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.FLAMEKENS),
        "jutsu.naruto_jutsu_addon.flamekens", 'A', 140.0D, new Flamekens());

    private static final class Flamekens implements ItemJutsu.IJutsuCallback {
        private static final int SHURIKEN_COST = 5;

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            // Only players can cast, because the cost is paid from a player inventory.
            if (!(user instanceof EntityPlayer)) {
                return false;
            }
            EntityPlayer player = (EntityPlayer) user;
            // Creative players skip this check, and consumeItem also returns early for them, so
            // they cast without spending shuriken.
            if (!player.field_71075_bZ.field_75098_d && countItem(player, ItemShuriken.block) < SHURIKEN_COST) {
                player.func_146105_b(new TextComponentString("Flamekens requires 5 shuriken."), true);
                return false;
            }
            // Runs only after the count check, so a survival player always has five shuriken
            // removed here.
            consumeItem(player, ItemShuriken.block, SHURIKEN_COST);

            final Vec3d look = user.func_70040_Z().func_72432_b();
            // Two-tails jinchuriki get the first colour and everyone else the second; the same
            // value goes to the shuriken and the particles.
            final int color = hasMatatabi(user) ? 0xFF4DA0FF : 0xFFFF6A00;
            for (int i = 0; i < SHURIKEN_COST; ++i) {
                // Offsets (i - 2) * 0.28 give -0.56, -0.28, 0, 0.28 and 0.56, symmetric around
                // zero.
                final double offset = (i - 2) * 0.28D;
                user.field_70170_p.func_72838_d(new FlameShurikenEntity(user, look, offset, color));
            }
            for (int i = 0; i < 36; ++i) {
                // Particle points step 0.16 apart from 0.4 to 6.0 blocks along the look, each
                // jittered sideways and drifting forward at 0.18 of the look vector.
                final double reach = 0.4D + i * 0.16D;
                Vec3d point = user.func_174824_e(1.0F).func_178787_e(look.func_186678_a(reach))
                    .func_72441_c((user.func_70681_au().nextDouble() - 0.5D) * 0.35D, (user.func_70681_au().nextDouble() - 0.5D) * 0.22D, (user.func_70681_au().nextDouble() - 0.5D) * 0.35D);
                Particles.spawnParticle(user.field_70170_p, Particles.Types.FLAME, point.field_72450_a, point.field_72448_b, point.field_72449_c,
                    2, 0.05D, 0.05D, 0.05D, look.field_72450_a * 0.18D, look.field_72448_b * 0.18D, look.field_72449_c * 0.18D,
                    new int[] {color, 15, 0});
            }
            sound(user, "katon_gokamekeku", 2.5F, 1.0F);
            sound(user, "shuriken1", 1.1F, 1.25F);
            cooldown(stack, THIRTY_SECONDS);
            return true;
        }
    }

    public static final ItemJutsu.JutsuEnum CRYSTAL_SPIKES = new ItemJutsu.JutsuEnum(
        AddonJutsuIndexPlan.index(AddonJutsuDefinition.CRYSTAL_SPIKES),
        "jutsu.naruto_jutsu_addon.crystal_spikes", 'S', 180.0D, new CrystalSpikes());

    private static final class CrystalSpikes implements ItemJutsu.IJutsuCallback {
        @Override
        public float getBasePower() {
            return 0.5F;
        }

        @Override
        public float getPowerupDelay() {
            return 20.0F;
        }

        @Override
        public float getMaxPower() {
            return 24.0F;
        }

        @Override
        public boolean createJutsu(ItemStack stack, EntityLivingBase user, float power) {
            net.minecraft.world.World world = user.field_70170_p;
            Vec3d eye = user.func_174824_e(1.0F);
            // Block-only trace 32 blocks along the look. The cast needs the top face of a block,
            // so hitting a wall or ceiling, or missing, fails with no cooldown.
            RayTraceResult trace = world.func_147447_a(eye, eye.func_178787_e(user.func_70040_Z().func_186678_a(32.0D)), false, true, true);
            if (trace == null || trace.field_72313_a != RayTraceResult.Type.BLOCK || trace.field_178784_b != EnumFacing.UP) {
                return false;
            }
            sound(user, "ice_shoot_small", 1.7F, 0.75F);

            // Scatter width grows with the square root of power, and power below 1 counts as 1.
            // Power 5 gives sqrt(9) = 3, so spikes land within 1.5 blocks of the hit on x and z.
            final float area = MathHelper.func_76129_c(Math.max(1.0F, power) * 9.0F / 5.0F);
            // One spike per rounded power point, from 1 to 24: power 7.6 gives 8.
            final int count = Math.max(1, Math.min(24, Math.round(power)));
            // Length is 4 plus 0.16 per power, with power capped at 18, so 4.8 at power 5 and at
            // most 6.88.
            final float length = 4.0F + Math.min(power, 18.0F) * 0.16F;
            for (int i = 0; i < count; ++i) {
                Vec3d position = trace.field_72307_f.func_72441_c((user.func_70681_au().nextDouble() - 0.5D) * area, 0.0D, (user.func_70681_au().nextDouble() - 0.5D) * area);
                net.minecraft.util.math.BlockPos pos = findSurface(world, new net.minecraft.util.math.BlockPos(position));
                // Spots without a solid surface are skipped, so fewer spikes than count may
                // appear; the cast still succeeds and sets the cooldown.
                if (pos == null) {
                    continue;
                }
                EntityCrystalThorns.EntityCrystalSpike spike = new EntityCrystalThorns.EntityCrystalSpike(user, length);
                // Flags the spike under this key in its entity data.
                spike.getEntityData().func_74757_a("naruto_jutsu_addon:crystal_spikes_damage", true);
                // Centred on the block column at 0.55 above the found block's base, with random
                // yaw and a pitch within plus or minus 27.5 degrees.
                spike.func_70012_b(pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.55D, pos.func_177952_p() + 0.5D,
                    user.func_70681_au().nextFloat() * 360.0F, (user.func_70681_au().nextFloat() - 0.5F) * 55.0F);
                world.func_72838_d(spike);
            }
            cooldown(stack, THIRTY_SECONDS);
            return true;
        }

        // Walks down to the first solid block, then up to the top of a solid column; null if none found within range.
        private static net.minecraft.util.math.BlockPos findSurface(net.minecraft.world.World world, net.minecraft.util.math.BlockPos start) {
            net.minecraft.util.math.BlockPos pos = start;
            // Moves down at most 10 blocks while the current block is not solid on top, never
            // going below y 1.
            for (int i = 0; i < 10 && pos.func_177956_o() > 1 && !world.func_180495_p(pos).func_185896_q(); ++i) {
                pos = pos.func_177977_b();
            }
            // Then climbs at most 10 blocks while the block above is solid on top, stopping at y
            // 255, so pos ends on the highest solid block of the column.
            for (int i = 0; i < 10 && pos.func_177956_o() < 255 && world.func_180495_p(pos.func_177984_a()).func_185896_q(); ++i) {
                pos = pos.func_177984_a();
            }
            // If the downward walk ran out before reaching solid ground, pos is still open and the
            // spot is rejected.
            return world.func_180495_p(pos).func_185896_q() ? pos : null;
        }
    }

    /**
     * Stores half the requested ticks, rounded up and never below 1: 600 gives 300 and 2400 gives
     * 1200.
     */
    private static void cooldown(ItemStack stack, long ticks) {
        ItemJutsu.setCurrentJutsuCooldown(stack, Math.max(1L, (ticks + 1L) / 2L));
    }

    /**
     * Looks the name up under the narutomod namespace in the sound registry; an unknown name plays
     * nothing instead of throwing. The null player lets everyone near the user's position hear it,
     * the user included.
     */
    private static void sound(EntityLivingBase user, String name, float volume, float pitch) {
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", name));
        if (event != null) {
            user.field_70170_p.func_184148_a(null, user.field_70165_t, user.field_70163_u, user.field_70161_v,
                event, SoundCategory.PLAYERS, volume, pitch);
        }
    }

    /**
     * True only for a player whose jinchuriki check passes for EntityTwoTails.EntityCustom.
     */
    private static boolean hasMatatabi(EntityLivingBase user) {
        return user instanceof EntityPlayer
            && EntityBijuManager.isJinchurikiOf((EntityPlayer) user, EntityTwoTails.EntityCustom.class);
    }

    /**
     * Sums matching stacks across the main inventory and the offhand; armour slots are not
     * counted.
     */
    private static int countItem(EntityPlayer player, net.minecraft.item.Item item) {
        int count = 0;
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (!stack.func_190926_b() && stack.func_77973_b() == item) {
                count += stack.func_190916_E();
            }
        }
        for (ItemStack stack : player.field_71071_by.field_184439_c) {
            if (!stack.func_190926_b() && stack.func_77973_b() == item) {
                count += stack.func_190916_E();
            }
        }
        return count;
    }

    /**
     * Removes up to amount items, main inventory first and then offhand, stopping once enough is
     * taken, and creative players lose nothing. With fewer items than amount, it removes all it
     * finds and returns normally.
     */
    private static void consumeItem(EntityPlayer player, net.minecraft.item.Item item, int amount) {
        if (player.field_71075_bZ.field_75098_d) {
            return;
        }
        int remaining = amount;
        for (int i = 0; i < player.field_71071_by.field_70462_a.size() && remaining > 0; ++i) {
            ItemStack stack = player.field_71071_by.field_70462_a.get(i);
            if (stack.func_190926_b() || stack.func_77973_b() != item) {
                continue;
            }
            int used = Math.min(remaining, stack.func_190916_E());
            stack.func_190918_g(used);
            remaining -= used;
            if (stack.func_190926_b()) {
                // An emptied stack is replaced in its slot with the shared empty stack.
                player.field_71071_by.field_70462_a.set(i, ItemStack.field_190927_a);
            }
        }
        for (int i = 0; i < player.field_71071_by.field_184439_c.size() && remaining > 0; ++i) {
            ItemStack stack = player.field_71071_by.field_184439_c.get(i);
            if (stack.func_190926_b() || stack.func_77973_b() != item) {
                continue;
            }
            int used = Math.min(remaining, stack.func_190916_E());
            stack.func_190918_g(used);
            remaining -= used;
            if (stack.func_190926_b()) {
                player.field_71071_by.field_184439_c.set(i, ItemStack.field_190927_a);
            }
        }
        // Marks the inventory as changed after the removal.
        player.field_71071_by.func_70296_d();
    }
}
