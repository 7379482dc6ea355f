// Stand-in for net.minecraftforge.fml.client.registry.RenderingRegistry (host stand-in, see README).
package net.minecraftforge.fml.client.registry;

public class RenderingRegistry {
}
