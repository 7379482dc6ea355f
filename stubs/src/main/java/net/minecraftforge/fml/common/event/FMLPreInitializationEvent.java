// Stand-in for net.minecraftforge.fml.common.event.FMLPreInitializationEvent: gives the mod its logger
// and the config directory.
package net.minecraftforge.fml.common.event;

import java.io.File;

import org.apache.logging.log4j.Logger;

/**
 * Forge's event also offers getSuggestedConfigurationFile, which this one lacks.
 */
public class FMLPreInitializationEvent extends FMLEvent {
    private final Logger modLog;
    private final File configDirectory;

    public FMLPreInitializationEvent(Logger modLog, File configDirectory) {
        this.modLog = modLog;
        this.configDirectory = configDirectory;
    }

    public Logger getModLog() {
        return modLog;
    }

    public File getModConfigurationDirectory() {
        return configDirectory;
    }
}
