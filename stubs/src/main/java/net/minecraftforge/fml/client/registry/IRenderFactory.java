// Stand-in for net.minecraftforge.fml.client.registry.IRenderFactory (host stand-in, see README).
package net.minecraftforge.fml.client.registry;

public interface IRenderFactory<T extends net.minecraft.entity.Entity> {
}
