// Stand-in for net.minecraftforge.fml.common.ModContainer: a loaded mod's id and version.
package net.minecraftforge.fml.common;

public interface ModContainer {
    String getModId();

    String getName();

    String getVersion();

    Object getMod();
}
