// Stand-in for net.minecraftforge.fml.common.event.FMLEvent: a mod lifecycle event.
package net.minecraftforge.fml.common.event;

public class FMLEvent {
}
