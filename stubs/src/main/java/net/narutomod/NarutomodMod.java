// Stand-in for the host mod's main class (net.narutomod.NarutomodMod): the launcher calls register() once before
// the registry events (narutomod's items, potions and thrown-weapon entities, its listeners) and registerClient()
// when a client runs (the jutsu switch key, key.mcreator.powerincrease).
package net.narutomod;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.item.Item;
import net.minecraft.item.ItemSword;
import net.minecraft.potion.Potion;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.fml.client.registry.ClientRegistry;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.EntityEntry;
import net.narutomod.entity.EntityPuppet;
import net.narutomod.item.ItemBakuton;
import net.narutomod.item.ItemDoton;
import net.narutomod.item.ItemFuton;
import net.narutomod.item.ItemHyoton;
import net.narutomod.item.ItemInton;
import net.narutomod.item.ItemIryoJutsu;
import net.narutomod.item.ItemJinton;
import net.narutomod.item.ItemJiton;
import net.narutomod.item.ItemKaton;
import net.narutomod.item.ItemKunai;
import net.narutomod.item.ItemKunaiHiraishin;
import net.narutomod.item.ItemNinjutsu;
import net.narutomod.item.ItemNuibariSword;
import net.narutomod.item.ItemRaiton;
import net.narutomod.item.ItemSenjutsu;
import net.narutomod.item.ItemShibukiSword;
import net.narutomod.item.ItemShuriken;
import net.narutomod.item.ItemSuiton;
import net.narutomod.item.ItemYoton;
import net.narutomod.item.ItemZabuzaSword;
import net.narutomod.potion.PotionCorrosion;
import net.narutomod.potion.PotionHeaviness;
import net.narutomod.potion.PotionParalysis;
import net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed;

public class NarutomodMod {
    public static void register() {
        MinecraftForge.EVENT_BUS.register(new Registration());
        MinecraftForge.EVENT_BUS.register(new PlayerTracker.Listener());
    }

    public static void registerClient() {
        KeyBinding key = new KeyBinding("key.mcreator.powerincrease", 47, "key.categories.narutomod");
        ClientRegistry.registerKeyBinding(key);
        MinecraftForge.EVENT_BUS.register(new PowerIncreaseKey(key));
    }

    private static Item sword(String name) {
        // These four are plain diamond swords here, while narutomod gives samehada and the other
        // three their own item classes.
        return new ItemSword(Item.ToolMaterial.DIAMOND).func_77655_b(name).setRegistryName("narutomod", name);
    }

    private static EntityEntry entity(Class<? extends Entity> type, String name) {
        return new EntityEntry(type, name).setRegistryName("narutomod", name);
    }

    private static final class Registration {
        @SubscribeEvent
        public void registerItems(RegistryEvent.Register<Item> event) {
            event.getRegistry().registerAll(ItemNinjutsu.block, ItemSenjutsu.block, ItemDoton.block, ItemRaiton.block, ItemSuiton.block,
                    ItemKaton.block, ItemHyoton.block, ItemInton.block, ItemFuton.block, ItemJiton.block, ItemYoton.block,
                    ItemBakuton.block, ItemJinton.block, ItemIryoJutsu.block, ItemShuriken.block, ItemKunai.block,
                    ItemKunaiHiraishin.block, EntityPuppet.block, ItemZabuzaSword.block, ItemNuibariSword.block, ItemShibukiSword.block,
                    sword("kiba_blades"), sword("samehada"), sword("hiramekarei_sword"), sword("kabutowari"));
        }

        /** The host's sounds that the addon plays by name. */
        @SubscribeEvent
        public void registerSounds(RegistryEvent.Register<SoundEvent> event) {
            for (String name : new String[] {"bugs", "bullet_impact", "chains", "chakraflow", "electricity", "flamethrow", "groundshock",
                    "hand_press", "ice_shoot_small", "kagebunshin", "kuchiyosenojutsu", "ninjutsu", "rocks", "sand", "sando_no_jutsu",
                    "senjutsu", "shadow_sfx", "spiked", "suikodannojutsu", "swoosh", "throw", "throwpunch", "wind", "windblast",
                    "wood_click"}) {
                ResourceLocation id = new ResourceLocation("narutomod", name);
                event.getRegistry().register(new SoundEvent(id).setRegistryName(id));
            }
        }

        @SubscribeEvent
        public void registerPotions(RegistryEvent.Register<Potion> event) {
            event.getRegistry().registerAll(PotionParalysis.potion, PotionHeaviness.potion, PotionCorrosion.potion);
        }

        @SubscribeEvent
        public void registerEntities(RegistryEvent.Register<EntityEntry> event) {
            event.getRegistry().registerAll(entity(ItemShuriken.EntityArrowCustom.class, "shuriken"), entity(ItemKunai.EntityCustom.class, "kunai"),
                    entity(ItemKunaiHiraishin.EntityCustom.class, "kunai_hiraishin"), entity(ItemKaton.EntityBigFireball.class, "big_fireball"));
            net.narutomod.entity.NarutomodEntities.registerEntities();
        }
    }

    /** Each press of the key switches the client player's jutsu. */
    private static final class PowerIncreaseKey {
        private final KeyBinding key;

        PowerIncreaseKey(KeyBinding key) {
            this.key = key;
        }

        @SubscribeEvent
        public void onClientTick(TickEvent.ClientTickEvent event) {
            while (key.func_151468_f()) {
                Entity player = Minecraft.func_71410_x().field_71439_g;
                if (player == null) continue;
                Map<String, Object> dependencies = new HashMap<String, Object>();
                dependencies.put("entity", player);
                dependencies.put("world", player.field_70170_p);
                ProcedurePowerIncreaseOnKeyPressed.executeProcedure(dependencies);
            }
        }
    }
}
