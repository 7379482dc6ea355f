// Part of the host stand-in (not Minecraft, Forge or narutomod code): where the game's visible output
// goes, and the counters of what is not drawn or played (particles, sounds).
package net.minecraftforge.fml.standin;

import java.io.PrintStream;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.gameevent.TickEvent;

public final class Host {
    private static PrintStream out = System.out;
    private static long particles;
    private static long sounds;
    private static boolean client;

    private Host() {}

    public static void setOutput(PrintStream stream) {
        out = stream;
    }

    public static void setClient(boolean value) {
        client = value;
    }

    /** True when a client (the Minecraft singleton, renderers, key bindings) runs beside the server. */
    public static boolean isClient() {
        return client;
    }

    /** One output line: a kind word, a colon, the text. */
    public static void print(String kind, String message) {
        out.println(kind + ": " + message);
        out.flush();
    }

    public static void countSound(SoundEvent sound) {
        ++sounds;
    }

    public static void countParticles(int count) {
        particles += Math.max(1, count);
    }

    public static long particles() {
        return particles;
    }

    public static long sounds() {
        return sounds;
    }

    public static void postPlayerTick(EntityPlayer player, boolean start) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(start ? TickEvent.Phase.START : TickEvent.Phase.END, player));
    }
}
