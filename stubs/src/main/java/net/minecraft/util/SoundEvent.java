// Stand-in for net.minecraft.util.SoundEvent: a named sound; sounds are counted, not played.
package net.minecraft.util;

import net.minecraftforge.registries.IForgeRegistryEntry;
import net.minecraft.util.registry.RegistryNamespaced;

public class SoundEvent extends IForgeRegistryEntry.Impl<SoundEvent> {
    public static final RegistryNamespaced<ResourceLocation, SoundEvent> field_187505_a = new RegistryNamespaced<ResourceLocation, SoundEvent>();

    private final ResourceLocation soundName;

    public SoundEvent(ResourceLocation soundName) {
        this.soundName = soundName;
    }

    @Override
    public String toString() {
        return soundName.toString();
    }
}
