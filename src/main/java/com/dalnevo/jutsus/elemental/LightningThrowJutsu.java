/*
 * A toggle jutsu that gives lightning to thrown narutomod shuriken and kunai. createJutsu flips an
 * active flag in the raiton item stack's NBT, and the Events handler, registered once on the Forge
 * bus through registerEvents, reads that flag through the player's matching raiton stack. On the
 * server, a projectile thrown by an active player is tagged. The world tick draws arcs on tagged
 * projectiles and near the hand of active players. The first hurt dealt by a tagged projectile
 * adds damage and paralysis and then marks the projectile so later hits get nothing extra.
 */
package com.dalnevo.jutsus.elemental;

import com.dalnevo.jutsus.content.AddonJutsuDefinition;
import com.dalnevo.jutsus.integration.AddonJutsuIndexPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.projectile.EntityArrow;
import net.minecraft.init.SoundEvents;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.item.ItemJutsu;
import net.narutomod.item.ItemRaiton;
import net.narutomod.potion.PotionParalysis;
import net.narutomod.procedure.ProcedureUtils;

public final class LightningThrowJutsu implements ItemJutsu.IJutsuCallback {
    /**
     * Stored on the raiton item stack; a missing key reads as false, which means off.
     */
    private static final String ACTIVE_KEY = "NarutoJutsuAddonLightningThrowActive";
    /**
     * This key and HIT_KEY are stored in the projectile's Forge entity data, not on any item.
     */
    private static final String PROJECTILE_KEY = "NarutoJutsuAddonLightningThrowProjectile";
    private static final String HIT_KEY = "NarutoJutsuAddonLightningThrowHit";
    /**
     * Guarded by the synchronized registerEvents, so repeated calls register only one handler.
     */
    private static boolean registered;

    public static final ItemJutsu.JutsuEnum LIGHTNING_THROW = new ItemJutsu.JutsuEnum(
            AddonJutsuIndexPlan.index(AddonJutsuDefinition.LIGHTNING_THROW),
            "jutsu.naruto_jutsu_addon.lightning_throw", 'B', 60D, new LightningThrowJutsu());

    private LightningThrowJutsu() {
    }

    public static synchronized void registerEvents() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new Events());
            registered = true;
        }
    }

    @Override
    public boolean createJutsu(ItemStack stack, EntityLivingBase entity, float power) {
        // A stack with no tag gets an empty one here, so the flag can be written below.
        if (!stack.func_77942_o()) {
            stack.func_77982_d(new NBTTagCompound());
        }
        NBTTagCompound nbt = stack.func_77978_p();
        // Toggles the flag: a missing or false flag becomes true, so the first use turns the jutsu
        // on.
        boolean active = !nbt.func_74767_n(ACTIVE_KEY);
        nbt.func_74757_a(ACTIVE_KEY, active);
        if (entity instanceof EntityPlayer) {
            ((EntityPlayer) entity).func_146105_b(new TextComponentString("Lightning Throw: " + (active ? "ON" : "OFF")), true);
        }
        if (active) {
            SoundEvent sound = SoundEvent.field_187505_a
                    .func_82594_a(new ResourceLocation("narutomod", "electricity"));
            if (sound != null) {
                entity.field_70170_p.func_184148_a(null, entity.field_70165_t, entity.field_70163_u, entity.field_70161_v,
                        sound, SoundCategory.PLAYERS, 0.7F, 1.2F);
            }
        }
        // Returns the new state, so a use that switches the jutsu off reports false.
        return active;
    }

    @Override
    public boolean isActivated(ItemStack stack) {
        return stack.func_77942_o() && stack.func_77978_p().func_74767_n(ACTIVE_KEY);
    }

    public boolean isActivated(EntityLivingBase entity) {
        if (!(entity instanceof EntityPlayer)) {
            return false;
        }
        ItemStack stack = ProcedureUtils.getMatchingItemStack((EntityPlayer) entity, ItemRaiton.block);
        // Requires the matching stack to actually be the raiton item before it reads the flag.
        return stack != null && stack.func_77973_b() == ItemRaiton.block && this.isActivated(stack);
    }

    public void deactivate(EntityLivingBase entity) {
        if (!(entity instanceof EntityPlayer)) {
            return;
        }
        ItemStack stack = ProcedureUtils.getMatchingItemStack((EntityPlayer) entity, ItemRaiton.block);
        if (stack != null && stack.func_77942_o()) {
            // Removing the key turns the jutsu off, because a missing key reads as false.
            stack.func_77978_p().func_82580_o(ACTIVE_KEY);
        }
    }

    private static final class Events {
        @SubscribeEvent
        public void onProjectileSpawn(EntityJoinWorldEvent event) {
            // Only server-side arrow entities are considered.
            if (event.getWorld().field_72995_K || !(event.getEntity() instanceof EntityArrow)) {
                return;
            }
            EntityArrow projectile = (EntityArrow) event.getEntity();
            // The shooter must be a player, and the entity must be a narutomod shuriken or kunai.
            if (!(projectile.field_70250_c instanceof EntityPlayer) || !isSupportedProjectile(projectile)) {
                return;
            }
            EntityPlayer player = (EntityPlayer) projectile.field_70250_c;
            if (isActive(player)) {
                // Tags the projectile at spawn, so switching the jutsu off later does not strip a
                // throw already in flight.
                projectile.getEntityData().func_74757_a(PROJECTILE_KEY, true);
                SoundEvent sound = SoundEvent.field_187505_a
                        .func_82594_a(new ResourceLocation("narutomod", "electricity"));
                if (sound != null) {
                    player.field_70170_p.func_184148_a(null, projectile.field_70165_t, projectile.field_70163_u, projectile.field_70161_v,
                            sound, SoundCategory.PLAYERS, 0.25F, 1.65F);
                }
            }
        }

        @SubscribeEvent
        public void onWorldTick(TickEvent.WorldTickEvent event) {
            // The world tick fires in both phases, and this keeps only the server END phase so the
            // work runs once per tick.
            if (event.phase != TickEvent.Phase.END || event.world.field_72995_K) {
                return;
            }

            List<EntityArrow> projectiles = new ArrayList<>();
            List<EntityPlayer> activePlayers = new ArrayList<>();
            // Collects first and spawns afterwards, so no particle is spawned while the
            // loaded-entity list is being walked.
            for (Entity entity : event.world.field_72996_f) {
                // Uses each entity's own age, so a tagged arrow draws an arc every third tick of
                // its life and an active player every fifth.
                if (entity instanceof EntityArrow && !entity.field_70128_L && entity.field_70173_aa % 3 == 0
                        && entity.getEntityData().func_74767_n(PROJECTILE_KEY)) {
                    projectiles.add((EntityArrow) entity);
                } else if (entity instanceof EntityPlayer && entity.field_70173_aa % 5 == 0 && isActive((EntityPlayer) entity)) {
                    activePlayers.add((EntityPlayer) entity);
                }
            }

            for (EntityArrow projectile : projectiles) {
                // The arc sits at the projectile's mid-height, with motion set to 2.5% of the
                // projectile's velocity.
                EntityLightningArc.spawnAsParticle(projectile.field_70170_p, projectile.field_70165_t,
                        projectile.field_70163_u + (double) projectile.field_70131_O * 0.5D, projectile.field_70161_v,
                        0.24D, projectile.field_70159_w * 0.025D, projectile.field_70181_x * 0.025D, projectile.field_70179_y * 0.025D,
                        new int[] { 0xA0008CFF });
            }

            for (EntityPlayer player : activePlayers) {
                // Approximate position of the player's right hand
                Vec3d look = player.func_70040_Z();
                // Horizontal vector at right angles to the look vector: a look of (0,0,1), facing
                // +z, gives (-1,0,0).
                Vec3d right = new Vec3d(-look.field_72449_c, 0.0D, look.field_72450_a);
                // Looking almost straight up or down leaves x and z near zero, so the vector is
                // not normalized and the sideways offset shrinks toward nothing.
                if (right.func_189985_c() > 1.0E-5D) {
                    right = right.func_72432_b();
                }
                // Eye position plus 0.42 blocks forward, 0.27 to the side and 0.32 down.
                Vec3d hand = player.func_174824_e(1.0F)
                        .func_178787_e(look.func_186678_a(0.42D))
                        .func_178787_e(right.func_186678_a(0.27D))
                        .func_72441_c(0.0D, -0.32D, 0.0D);
                // Each motion component is a random jitter within ±0.0125.
                EntityLightningArc.spawnAsParticle(player.field_70170_p, hand.field_72450_a, hand.field_72448_b, hand.field_72449_c,
                        0.13D, (player.func_70681_au().nextDouble() - 0.5D) * 0.025D,
                        (player.func_70681_au().nextDouble() - 0.5D) * 0.025D,
                        (player.func_70681_au().nextDouble() - 0.5D) * 0.025D,
                        new int[] { 0x90008CFF });
            }
        }

        @SubscribeEvent
        public void onProjectileDamage(LivingHurtEvent event) {
            if (event.getEntityLiving().field_70170_p.field_72995_K) {
                return;
            }

            // The direct source is the projectile itself, not the player who threw it.
            Entity direct = event.getSource().func_76364_f();
            if (direct instanceof EntityArrow && direct.getEntityData().func_74767_n(PROJECTILE_KEY)
                    && !direct.getEntityData().func_74767_n(HIT_KEY)) {
                // The hit flag is set first, so a projectile that hurts more than once adds the
                // bonus only on its first hurt.
                direct.getEntityData().func_74757_a(HIT_KEY, true);
                // The bonus is 4 passed through AddonJutsuDamage.scale, added to whatever damage
                // the hit already had.
                event.setAmount(event.getAmount() + AddonJutsuDamage.scale(4.0F));
                if (PotionParalysis.potion != null) {
                    // Paralysis lasts 50 ticks at amplifier 1, which is level II, and shows no
                    // effect particles.
                    event.getEntityLiving().func_70690_d(new PotionEffect(PotionParalysis.potion, 50, 1, false, false));
                }
                event.getEntityLiving().field_70170_p.func_184148_a(null, event.getEntityLiving().field_70165_t,
                        event.getEntityLiving().field_70163_u, event.getEntityLiving().field_70161_v,
                        SoundEvents.field_187752_dd, SoundCategory.PLAYERS, 0.65F, 1.45F);
            }
        }

        private static boolean isSupportedProjectile(EntityArrow projectile) {
            // Returns the entity's registry name, or null for an unregistered type, which is
            // rejected.
            ResourceLocation id = EntityList.func_191301_a(projectile);
            if (id == null || !"narutomod".equals(id.func_110624_b())) {
                return false;
            }
            String path = id.func_110623_a().toLowerCase(Locale.ROOT);
            // Matches on a substring of the lowercased path, so any narutomod path that contains
            // "shuriken" or "kunai" passes.
            return path.contains("shuriken") || path.contains("kunai");
        }

        private static boolean isActive(EntityPlayer player) {
            ItemStack stack = ProcedureUtils.getMatchingItemStack(player, ItemRaiton.block);
            // Reads the flag through the single registered jutsu callback.
            return stack != null && stack.func_77973_b() == ItemRaiton.block && LIGHTNING_THROW.jutsu.isActivated(stack);
        }
    }
}
