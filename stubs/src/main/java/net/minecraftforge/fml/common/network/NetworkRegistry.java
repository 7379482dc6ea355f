// Stand-in for net.minecraftforge.fml.common.network.NetworkRegistry: network channels and GUI handlers.
package net.minecraftforge.fml.common.network;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.Container;
import net.minecraft.world.World;
import net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper;
import net.minecraftforge.fml.standin.Host;

public enum NetworkRegistry {
    INSTANCE;

    private final Map<Object, IGuiHandler> serverGuiHandlers = new HashMap<Object, IGuiHandler>();
    private final Map<String, SimpleNetworkWrapper> channels = new HashMap<String, SimpleNetworkWrapper>();

    public SimpleNetworkWrapper newSimpleChannel(String name) {
        if (channels.containsKey(name)) throw new RuntimeException("That channel is already registered: " + name);
        SimpleNetworkWrapper channel = new SimpleNetworkWrapper(name);
        channels.put(name, channel);
        return channel;
    }

    public void registerGuiHandler(Object mod, IGuiHandler handler) {
        serverGuiHandlers.put(mod, handler);
    }

    /** Opens the server container and, on the client of that player, the window for the same id. */
    public void openGui(EntityPlayer player, Object mod, int id, World world, int x, int y, int z) {
        // Unlike Forge's openGui, no window id is assigned, no packet goes to the client and the
        // old container is not closed; the new container is simply set as the player's open
        // container.
        IGuiHandler handler = serverGuiHandlers.get(mod);
        if (handler == null) return;
        Object server = handler.getServerGuiElement(id, player, world, x, y, z);
        if (!(server instanceof Container)) return;
        player.field_71070_bA = (Container) server;
        Host.print("gui", "opened " + id + " " + server.getClass().getSimpleName());
        if (Host.isClient() && Minecraft.func_71410_x().field_71439_g == player) {
            Object client = handler.getClientGuiElement(id, player, world, x, y, z);
            if (client instanceof GuiScreen) Minecraft.func_71410_x().func_147108_a((GuiScreen) client);
        }
    }
}
