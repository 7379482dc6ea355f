/*
 * Tracks every EC entity in server worlds. It limits each one to MAX_DURATION ticks of age and
 * MAX_RANGE between its user and target, shows a countdown to player participants, and puts a
 * cooldown on the user's shadow imitation jutsu once the EC ends. register must run before any
 * tracking, since it resolves the reflected getUser and getTarget methods that the tick code
 * calls. At tick start, inspect records new ECs in ACTIVE and kills expired or overstretched ones.
 * At tick end, finishUnavailable drops entries whose EC is dead or gone, and world unload clears
 * that world's entries. Each State's cooldownApplied flag keeps the cooldown from being applied
 * twice for one EC.
 */
package com.dalnevo.jutsus.elemental;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.narutomod.entity.EntityShadowImitation;
import net.narutomod.item.ItemInton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class ShadowPossessionHandler {
    public static final double MAX_RANGE = 32.0D;
    private static final int MAX_DURATION = 600;
    private static final long COOLDOWN = 1200L;
    /**
     * Keyed by object identity, so each entity gets its own State. The map is static and shared
     * across worlds, so cleanup filters entries by world.
     */
    private static final Map<EntityShadowImitation.EC, State> ACTIVE = new IdentityHashMap<>();
    private static Method getUser;
    private static Method getTarget;
    private static boolean registered;

    public static synchronized void register() {
        // The flag together with synchronized keeps lookup and bus registration to a single run. A
        // missing method throws before registered is set, so a later call tries again.
        if (!registered) {
            // The user and target accessors are not public, so they are reached by reflection
            try {
                getUser = EntityShadowImitation.EC.class.getDeclaredMethod("getUser");
                getTarget = EntityShadowImitation.EC.class.getDeclaredMethod("getTarget");
                getUser.setAccessible(true);
                getTarget.setAccessible(true);
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("Naruto mod Shadow Imitation layout differs from 0.3.2-beta", error);
            }
            MinecraftForge.EVENT_BUS.register(new ShadowPossessionHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void worldTick(TickEvent.WorldTickEvent event) {
        // Client worlds are skipped, so ACTIVE only ever holds server-side ECs.
        if (event.world.field_72995_K) {
            return;
        }
        // START checks and kills; END removes entries. An EC killed during START is therefore
        // removed in the same tick.
        if (event.phase == TickEvent.Phase.START) {
            inspect(event.world);
        } else {
            finishUnavailable(event.world);
        }
    }

    @SubscribeEvent
    public void worldUnload(WorldEvent.Unload event) {
        if (!event.getWorld().field_72995_K) {
            finishWorld(event.getWorld());
        }
    }

    private static void inspect(World world) {
        for (Entity entity : world.field_72996_f) {
            if (!(entity instanceof EntityShadowImitation.EC)) {
                continue;
            }
            EntityShadowImitation.EC shadow = (EntityShadowImitation.EC) entity;
            EntityLivingBase user = invoke(getUser, shadow);
            EntityLivingBase target = invoke(getTarget, shadow);
            // An EC with a null user or target, or whose reflected call failed, is not tracked yet
            // and is checked again next tick.
            if (user == null || target == null) {
                continue;
            }
            State state = ACTIVE.get(shadow);
            if (state == null) {
                state = new State(user);
                ACTIVE.put(shadow, state);
            }
            // Age is the EC's own tick count. With MAX_DURATION 600, an EC of age 590 has 10 ticks
            // left, and one of age 600 or more has 0.
            int remaining = Math.max(0, MAX_DURATION - shadow.field_70173_aa);
            if (remaining <= 0 || user.func_70032_d(target) > MAX_RANGE) {
                shadow.func_70106_y();
                // The cooldown goes to the user stored when the EC was first seen. The flag stops
                // finishUnavailable from applying it again when it removes this entry.
                applyCooldown(state.user);
                state.cooldownApplied = true;
            } else {
                // Ticks are rounded up to whole seconds: 10 ticks shows 1s, 21 shows 2s and 600
                // shows 30s.
                String timer = "Possessao: " + ((remaining + 19) / 20) + "s";
                if (user instanceof EntityPlayer) {
                    ((EntityPlayer) user).func_146105_b(new TextComponentString(timer), true);
                }
                if (target instanceof EntityPlayer) {
                    ((EntityPlayer) target).func_146105_b(new TextComponentString(timer), true);
                }
            }
        }
    }

    private static void finishUnavailable(World world) {
        Iterator<Map.Entry<EntityShadowImitation.EC, State>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EntityShadowImitation.EC, State> entry = iterator.next();
            EntityShadowImitation.EC shadow = entry.getKey();
            State state = entry.getValue();
            // Only this world's entries are touched. One that is dead or no longer in the entity
            // list gets the cooldown unless inspect already gave it, then leaves the map.
            if (shadow.field_70170_p == world && (shadow.field_70128_L || !world.field_72996_f.contains(shadow))) {
                if (!state.cooldownApplied) {
                    applyCooldown(state.user);
                }
                iterator.remove();
            }
        }
    }

    /**
     * On unload, drops every entry of that world and applies any cooldown not yet given, whether
     * or not the EC is still alive.
     */
    private static void finishWorld(World world) {
        Iterator<Map.Entry<EntityShadowImitation.EC, State>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<EntityShadowImitation.EC, State> entry = iterator.next();
            if (entry.getKey().field_70170_p != world) {
                continue;
            }
            State state = entry.getValue();
            if (!state.cooldownApplied) {
                applyCooldown(state.user);
            }
            iterator.remove();
        }
    }

    private static void applyCooldown(EntityLivingBase user) {
        // Only players get the cooldown. The stack is found by ItemInton.block and must hold an
        // ItemJutsu.Base, otherwise nothing changes.
        if (!(user instanceof EntityPlayer)) {
            return;
        }
        ItemStack stack = ProcedureUtils.getMatchingItemStack((EntityPlayer) user, ItemInton.block);
        if (stack != null && stack.func_77973_b() instanceof ItemJutsu.Base) {
            ((ItemJutsu.Base) stack.func_77973_b()).setJutsuCooldown(stack, ItemInton.SHADOW_IMITATION, COOLDOWN);
        }
    }

    private static EntityLivingBase invoke(Method method, EntityShadowImitation.EC shadow) {
        try {
            // Any reflective failure, including an exception thrown inside the called method,
            // yields null, which inspect treats as not ready.
            return (EntityLivingBase) method.invoke(shadow);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static final class State {
        private final EntityLivingBase user;
        private boolean cooldownApplied;

        private State(EntityLivingBase user) {
            this.user = user;
        }
    }
}
