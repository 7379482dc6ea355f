// Stand-in for net.minecraftforge.fml.common.network.simpleimpl.SimpleNetworkWrapper: a channel whose
// messages are written to bytes, read back into a new message and handed to the registered handler in
// the same process.
package net.minecraftforge.fml.common.network.simpleimpl;

import java.util.HashMap;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.relauncher.Side;

public class SimpleNetworkWrapper {
    private static final class Registration {
        final Class<? extends IMessageHandler<?, ?>> handler;
        final Side side;

        Registration(Class<? extends IMessageHandler<?, ?>> handler, Side side) {
            this.handler = handler;
            this.side = side;
        }
    }

    private final String name;
    private final Map<Class<?>, Registration> registrations = new HashMap<Class<?>, Registration>();
    private final Map<Integer, Class<?>> discriminators = new HashMap<Integer, Class<?>>();

    public SimpleNetworkWrapper(String name) {
        this.name = name;
    }

    public <REQ extends IMessage, REPLY extends IMessage> void registerMessage(
            Class<? extends IMessageHandler<REQ, REPLY>> handler, Class<REQ> message, int discriminator, Side side) {
        Class<?> existing = discriminators.get(discriminator);
        if (existing != null && existing != message) throw new IllegalArgumentException("Discriminator " + discriminator + " already used on " + name);
        discriminators.put(discriminator, message);
        registrations.put(message, new Registration(handler, side));
    }

    /** From the client player to the server side. */
    public void sendToServer(IMessage message) {
        // Unlike Forge, nothing crosses a network: the message reaches the server handler in this
        // process, and only when the client player is an EntityPlayerMP; otherwise it is silently
        // dropped.
        Object player = Minecraft.func_71410_x().field_71439_g;
        if (player instanceof EntityPlayerMP) deliver(message, (EntityPlayerMP) player);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(IMessage message, EntityPlayerMP player) {
        Registration registration = registrations.get(message.getClass());
        if (registration == null || registration.side != Side.SERVER) return;
        try {
            ByteBuf buffer = Unpooled.buffer();
            message.toBytes(buffer);
            IMessage copy = message.getClass().getDeclaredConstructor().newInstance();
            copy.fromBytes(buffer);
            java.lang.reflect.Constructor<? extends IMessageHandler<?, ?>> constructor = registration.handler.getDeclaredConstructor();
            constructor.setAccessible(true);
            // A new handler is made for every message and its reply is dropped, whereas Forge
            // makes one handler at registration and sends replies back.
            IMessageHandler handler = constructor.newInstance();
            handler.onMessage(copy, new MessageContext(player.field_71135_a, Side.SERVER));
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot deliver " + message.getClass().getName() + " on " + name, e);
        }
    }
}
