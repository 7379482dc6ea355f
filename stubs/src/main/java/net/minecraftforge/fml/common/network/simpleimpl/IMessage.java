// Stand-in for net.minecraftforge.fml.common.network.simpleimpl.IMessage: a packet that writes and reads its bytes.
package net.minecraftforge.fml.common.network.simpleimpl;

import io.netty.buffer.ByteBuf;

public interface IMessage {
    void fromBytes(ByteBuf buf);

    void toBytes(ByteBuf buf);
}
