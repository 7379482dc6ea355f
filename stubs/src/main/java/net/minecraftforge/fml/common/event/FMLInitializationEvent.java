// Stand-in for net.minecraftforge.fml.common.event.FMLInitializationEvent.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent extends FMLEvent {
}
