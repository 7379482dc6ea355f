// Stand-in for net.minecraftforge.common.ForgeHooks: posts the Forge events from the game's code paths.
package net.minecraftforge.common;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.ItemStack;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.GameType;
import net.minecraft.world.World;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.world.BlockEvent;

public class ForgeHooks {
    private ForgeHooks() {}

    /** True when the update is canceled. */
    public static boolean onLivingUpdate(EntityLivingBase entity) {
        return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(entity));
    }

    /** False when the hit is canceled. */
    public static boolean onLivingAttack(EntityLivingBase entity, DamageSource source, float amount) {
        // This stub posts for players too; the game's hook returns true for a player without
        // posting.
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, source, amount));
    }

    public static float onLivingHurt(EntityLivingBase entity, DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
    }

    public static float onLivingDamage(EntityLivingBase entity, DamageSource source, float amount) {
        LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
    }

    /** True when the death is canceled. */
    public static boolean onLivingDeath(EntityLivingBase entity, DamageSource source) {
        return MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(entity, source));
    }

    /** Null when the fall is canceled, else the distance and multiplier. */
    public static float[] onLivingFall(EntityLivingBase entity, float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(entity, distance, multiplier);
        return MinecraftForge.EVENT_BUS.post(event) ? null : new float[] {event.getDistance(), event.getDamageMultiplier()};
    }

    public static void onLivingSetAttackTarget(EntityLivingBase entity, EntityLivingBase target) {
        MinecraftForge.EVENT_BUS.post(new LivingSetAttackTargetEvent(entity, target));
    }

    /** False when the player's hit is canceled. */
    public static boolean onPlayerAttackTarget(EntityPlayer player, Entity target) {
        // The held item's left-click hook is not consulted here, while the game lets that hook
        // also refuse the hit.
        return !MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target));
    }

    /** The use duration, or -1 when the start is canceled. */
    public static int onItemUseStart(EntityLivingBase entity, ItemStack item, int duration) {
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(entity, item, duration);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
    }

    public static int onItemUseTick(EntityLivingBase entity, ItemStack item, int duration) {
        LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(entity, item, duration);
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
    }

    /** -1 when breaking is refused (spectators, adventure mode, a canceled event), else the experience dropped. */
    public static int onBlockBreakEvent(World world, GameType gameType, EntityPlayerMP player, BlockPos pos) {
        // This stub returns at once, without posting, and turns away every adventure player; the
        // game posts a pre-canceled event and allows fitting tools.
        if (gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE) return -1;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(world, pos);
        // The result here is 0 where the game returns the event's experience to drop.
        return MinecraftForge.EVENT_BUS.post(event) ? -1 : 0;
    }
}
