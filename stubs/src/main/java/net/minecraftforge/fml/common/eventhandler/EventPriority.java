// Stand-in for net.minecraftforge.fml.common.eventhandler.EventPriority: listener order, highest first.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST;
}
