package com.dalnevo.jutsus.integration;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;

/**
 * Brings the jutsu items a player owns to the current layout, and tops learned addon jutsus up to
 * their required XP, when the player logs in.
 */
public final class LearnedJutsuLoginHandler {
    private static boolean registered;

    private LearnedJutsuLoginHandler() {
    }

    /**
     * Registers on the event bus only once. Later calls do nothing.
     */
    public static synchronized void register() {
        if (!registered) {
            MinecraftForge.EVENT_BUS.register(new LearnedJutsuLoginHandler());
            registered = true;
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        NinjutsuExtension.ensureLearnedJutsuXp(event.player);
        ElementalJutsuExtension.ensureLearnedJutsuXp(event.player);
    }
}
