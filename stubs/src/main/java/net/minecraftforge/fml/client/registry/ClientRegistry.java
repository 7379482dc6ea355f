// Stand-in for net.minecraftforge.fml.client.registry.ClientRegistry (host stand-in, see README).
package net.minecraftforge.fml.client.registry;

public class ClientRegistry {
}
