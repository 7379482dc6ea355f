/*
 * Stops entities whose owning players share a scoreboard team with the squad prefix from damaging
 * or targeting each other, and keeps one pending squad invitation per player. An entity's owner is
 * found by following summoner links up to a player, and areAllies compares the two owners' team
 * func_96661_b values. The attack and hurt handlers cancel the event when either the source or the
 * direct entity is allied with the victim. The target handler clears a mob's targets when they
 * point at an ally. None of the handlers run until register has put an instance on the Forge event
 * bus.
 */
package com.dalnevo.jutsus.squad;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.scoreboard.ScorePlayerTeam;
import net.minecraft.scoreboard.Team;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent;
import net.minecraftforge.fml.common.eventhandler.EventPriority;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.narutomod.entity.EntitySummonAnimal;

public final class SquadManager {
    public static final String TEAM_PREFIX = "nja_sq_";
    /**
     * Keyed by func_110124_au of the invited player, so a newer invite replaces an older one
     * rather than queueing.
     */
    private static final Map<UUID, String> INVITES = new HashMap<UUID, String>();
    /**
     * Guards register so only one instance sits on the bus; a second instance would run every
     * handler twice per event.
     */
    private static boolean registered;

    private SquadManager() {
    }

    public static synchronized void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new SquadManager());
            registered = true;
        }
    }

    /**
     * Only squad teams are stored; a null player, null team or non-squad team is ignored silently.
     */
    public static void invite(EntityPlayer player, ScorePlayerTeam team) {
        if (player != null && team != null && isSquad(team)) {
            INVITES.put(player.func_110124_au(), team.func_96661_b());
        }
    }

    /**
     * The invite is removed as it is read, so it can be taken once; returns null when nothing is
     * pending.
     */
    public static String takeInvitation(EntityPlayer player) {
        return player == null ? null : INVITES.remove(player.func_110124_au());
    }

    @SubscribeEvent
    public void clearInvitationOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the pending invite so it cannot be used after the player logs back in.
        INVITES.remove(event.player.func_110124_au());
    }

    public static ScorePlayerTeam getSquad(EntityPlayer player) {
        if (player == null) {
            return null;
        }
        Team team = player.func_96124_cp();
        return team instanceof ScorePlayerTeam && isSquad((ScorePlayerTeam) team) ? (ScorePlayerTeam) team : null;
    }

    /**
     * Checks the same literal as TEAM_PREFIX.
     */
    public static boolean isSquad(ScorePlayerTeam team) {
        return team != null && team.func_96661_b().startsWith("nja_sq_");
    }

    public static boolean areAllies(Entity first, Entity second) {
        EntityPlayer firstOwner = resolvePlayerOwner(first);
        EntityPlayer secondOwner = resolvePlayerOwner(second);
        // An entity and its own summons share one owner, so they are not allies and the handlers
        // leave their damage alone.
        if (firstOwner == null || secondOwner == null || firstOwner == secondOwner) {
            return false;
        }
        ScorePlayerTeam teamA = getSquad(firstOwner);
        ScorePlayerTeam teamB = getSquad(secondOwner);
        // Two summons whose players are both on team "nja_sq_red" count as allies, while players
        // outside any squad team never do.
        return teamA != null && teamB != null && teamA.func_96661_b().equals(teamB.func_96661_b());
    }

    /**
     * At the highest priority, cancelling here stops later handlers that do not accept cancelled
     * events.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockFriendlyAttack(LivingAttackEvent event) {
        if (!event.getEntityLiving().field_70170_p.field_72995_K
                && isFriendlySource(event.getSource().func_76346_g(), event.getSource().func_76364_f(),
                        event.getEntityLiving())) {
            event.setCanceled(true);
        }
    }

    /**
     * Repeats the attack check at the hurt stage for damage that reaches it without being stopped
     * earlier.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void blockFriendlyHurtFallback(LivingHurtEvent event) {
        if (!event.getEntityLiving().field_70170_p.field_72995_K
                && isFriendlySource(event.getSource().func_76346_g(), event.getSource().func_76364_f(),
                        event.getEntityLiving())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void clearFriendlySummonTarget(LivingSetAttackTargetEvent event) {
        EntityLivingBase target = event.getTarget();
        EntityLivingBase attacker = event.getEntityLiving();
        // Only EntityLiving has func_70624_b, so other living attackers are skipped.
        if (target == null || attacker.field_70170_p.field_72995_K || !(attacker instanceof EntityLiving)) {
            return;
        }
        // Both targets are cleared, so the mob neither keeps nor retaliates against an ally; the
        // event itself is not cancelled.
        if (areAllies(attacker, target)) {
            ((EntityLiving) attacker).func_70624_b(null);
            attacker.func_70604_c(null);
        }
    }

    /**
     * Checks the direct entity too, because the source entity may resolve to no player while the
     * direct one does.
     */
    private static boolean isFriendlySource(Entity source, Entity direct, EntityLivingBase target) {
        return areAllies(source, target) || areAllies(direct, target);
    }

    // Follows the summoner chain (at most 4 steps) until a player is found.
    private static EntityPlayer resolvePlayerOwner(Entity entity) {
        Entity current = entity;
        // For summon, summon, player, the player is returned on the third pass; a player five
        // links away returns null.
        for (int bounce = 0; current != null && bounce < 4; ++bounce) {
            if (current instanceof EntityPlayer) {
                return (EntityPlayer) current;
            }
            if (!(current instanceof EntitySummonAnimal.ISummon)) {
                return null;
            }
            EntitySummonAnimal.ISummon summon = (EntitySummonAnimal.ISummon) current;
            Entity next = summon.getSummoner();
            // A summon that names itself as summoner would otherwise repeat until the bound, so it
            // is treated as ownerless.
            if (next == current) {
                return null;
            }
            current = next;
        }
        return null;
    }
}
