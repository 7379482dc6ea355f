// Stand-in for net.minecraftforge.fml.common.registry.ForgeRegistries: the game's registries.
package net.minecraftforge.fml.common.registry;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.potion.Potion;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;

public class ForgeRegistries {
    /**
     * Only five of Forge's registries exist here.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<Block>(Block.class);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<Item>(Item.class);
    public static final IForgeRegistry<Potion> POTIONS = new ForgeRegistry<Potion>(Potion.class);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<SoundEvent>(SoundEvent.class) {
        /** The same sounds are found through SoundEvent's own registry. */
        @Override
        public void register(SoundEvent value) {
            super.register(value);
            // Forge makes SoundEvent's registry the same registry; here each sound is added to
            // both by hand.
            SoundEvent.field_187505_a.func_82595_a(value.getRegistryName(), value);
        }
    };
    public static final IForgeRegistry<EntityEntry> ENTITIES = new ForgeRegistry<EntityEntry>(EntityEntry.class) {
        /** A mod's numeric entity ids are its own: two entities of one namespace may not share one. */
        @Override
        public void register(EntityEntry value) {
            for (EntityEntry other : getValuesCollection()) {
                if (other.numericId() >= 0 && other.numericId() == value.numericId()
                        && other.getRegistryName().func_110624_b().equals(value.getRegistryName().func_110624_b())) {
                    throw new IllegalArgumentException("Entity id " + value.numericId() + " of " + value.getRegistryName()
                            + " is already used by " + other.getRegistryName());
                }
            }
            super.register(value);
        }
    };
}
