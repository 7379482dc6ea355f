// Stand-in for net.minecraftforge.fml.common.network.simpleimpl.IMessageHandler: acts on a received message.
package net.minecraftforge.fml.common.network.simpleimpl;

public interface IMessageHandler<REQ extends IMessage, REPLY extends IMessage> {
    REPLY onMessage(REQ message, MessageContext ctx);
}
