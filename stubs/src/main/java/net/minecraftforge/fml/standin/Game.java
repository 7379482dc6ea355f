// Part of the host stand-in: what Forge does at start, and the console. Builds the @Mod class, fills
// @Mod.Instance and @SidedProxy, registers @Mod.EventBusSubscriber classes, lists narutomod in the Loader,
// posts preInit, the registry events and init, then runs one console command a line.
package net.minecraftforge.fml.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.JsonToNBT;
import net.minecraft.nbt.NBTException;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.ModContainer;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLEvent;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.registries.IForgeRegistry;
import net.narutomod.Chakra;
import net.narutomod.NarutomodMod;
import net.narutomod.item.ItemJutsu;

public final class Game {
    private final boolean client;
    private final String narutomodVersion;
    private final File configDir;
    private MinecraftServer server;
    private WorldServer world;
    private EntityPlayerMP player;
    private int extraPlayers;

    private Game(boolean client, String narutomodVersion, File configDir) {
        this.client = client;
        this.narutomodVersion = narutomodVersion;
        this.configDir = configDir;
    }

    public static void main(String[] args, InputStream input, PrintStream output) throws Exception {
        boolean client = true;
        String version = "0.3.2";
        String config = "run/config";
        args = String.join(" ", args).trim().isEmpty() ? new String[0] : String.join(" ", args).trim().split("\\s+");
        for (int i = 0; i < args.length; ++i) {
            if ("--server".equals(args[i])) client = false;
            else if ("--narutomod-version".equals(args[i]) && i + 1 < args.length) version = args[++i];
            else if ("--config-dir".equals(args[i]) && i + 1 < args.length) config = args[++i];
            else throw new IllegalArgumentException("Unknown argument " + args[i]);
        }
        System.setProperty("log4j2.loggerContextFactory", StandinLogging.class.getName());
        Host.setOutput(output);
        Host.setClient(client);
        Game game = new Game(client, version, new File(config));
        game.start();
        game.console(new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8)));
    }

    private static final class Container implements ModContainer {
        private final String id;
        private final String name;
        private final String version;
        private final Object mod;

        Container(String id, String name, String version, Object mod) {
            this.id = id;
            this.name = name;
            this.version = version;
            this.mod = mod;
        }

        @Override
        public String getModId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getVersion() {
            return version;
        }

        @Override
        public Object getMod() {
            return mod;
        }
    }

    private void start() throws Exception {
        Side side = client ? Side.CLIENT : Side.SERVER;
        // NarutoMod is listed with a null mod object, whereas a container for a mod Forge has
        // loaded returns its instance from getMod.
        Loader.instance().addMod(new Container("narutomod", "NarutoMod", narutomodVersion, null));
        List<Class<?>> modClasses = new ArrayList<Class<?>>();
        List<Class<?>> subscribers = new ArrayList<Class<?>>();
        scan(modClasses, subscribers);
        if (modClasses.isEmpty()) throw new IllegalStateException("No @Mod class on the class path");
        // Only the first @Mod class found is built and given events; Forge builds and drives every
        // mod it discovers.
        Class<?> modClass = modClasses.get(0);
        Mod mod = modClass.getAnnotation(Mod.class);
        Object instance = modClass.getDeclaredConstructor().newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            field.setAccessible(true);
            if (field.isAnnotationPresent(Mod.Instance.class) && Modifier.isStatic(field.getModifiers())) field.set(null, instance);
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (proxy != null) {
                String name = client ? proxy.clientSide() : proxy.serverSide();
                field.set(null, Class.forName(name, true, getClass().getClassLoader()).getDeclaredConstructor().newInstance());
                Host.print("start", "proxy " + name);
            }
        }
        Loader.instance().addMod(new Container(mod.modid(), mod.name(), mod.version(), instance));
        for (Class<?> subscriber : subscribers) {
            Mod.EventBusSubscriber annotation = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
            if (Arrays.asList(annotation.value()).contains(side)) MinecraftForge.EVENT_BUS.register(subscriber);
        }
        NarutomodMod.register();
        if (client) NarutomodMod.registerClient();

        configDir.mkdirs();
        post(instance, new FMLPreInitializationEvent(StandinLogging.logger(mod.modid(), null), configDir));
        postRegistry(ForgeRegistries.BLOCKS);
        postRegistry(ForgeRegistries.ITEMS);
        postRegistry(ForgeRegistries.POTIONS);
        postRegistry(ForgeRegistries.SOUND_EVENTS);
        postRegistry(ForgeRegistries.ENTITIES);
        if (client) Minecraft.func_71410_x().loadEntityRenderers();
        post(instance, new FMLInitializationEvent());

        server = new MinecraftServer();
        world = server.func_71218_a(0);
        player = newPlayer("Player");
        if (client) Minecraft.func_71410_x().field_71439_g = player;
        Host.print("start", "ready: " + mod.name() + " " + mod.version() + ", narutomod " + narutomodVersion + ", "
                + (client ? "client" : "server"));
    }

    private EntityPlayerMP newPlayer(String name) {
        EntityPlayerMP p = new EntityPlayerMP(world, name);
        p.func_70012_b(0.5D, 64.0D, 0.5D, 0.0F, 0.0F);
        world.func_72838_d(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void postRegistry(IForgeRegistry registry) {
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register(registry));
    }

    private static void post(Object mod, FMLEvent event) throws Exception {
        for (Method method : mod.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0] == event.getClass()) {
                method.setAccessible(true);
                try {
                    method.invoke(mod, event);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
                    throw (Error) e.getCause();
                }
            }
        }
    }

    /** Finds @Mod and @Mod.EventBusSubscriber classes outside the stand-in's own packages. */
    private void scan(List<Class<?>> mods, List<Class<?>> subscribers) throws IOException, URISyntaxException {
        byte[] modTag = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
        byte[] subscriberTag = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
        // Forge discovers mods by reading annotations with ASM from mod files; here every class
        // path entry is searched for the annotation descriptors as raw bytes, and classes under
        // the prefixes in hostClass are never considered.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File file = new File(entry);
            List<String[]> classes = new ArrayList<String[]>();
            if (file.isDirectory()) {
                Path root = file.toPath();
                try (Stream<Path> paths = Files.walk(root)) {
                    paths.filter(p -> p.toString().endsWith(".class")).forEach(p -> classes.add(new String[] {root.relativize(p).toString(), p.toString()}));
                }
            } else if (file.isFile() && entry.endsWith(".jar")) {
                try (JarFile jar = new JarFile(file)) {
                    for (JarEntry e : java.util.Collections.list(jar.entries())) {
                        if (e.getName().endsWith(".class") && !hostClass(e.getName())) {
                            byte[] bytes = jar.getInputStream(e).readAllBytes();
                            collect(e.getName(), bytes, modTag, subscriberTag, mods, subscribers);
                        }
                    }
                }
                continue;
            }
            for (String[] c : classes) {
                String name = c[0].replace(File.separatorChar, '/');
                if (hostClass(name)) continue;
                collect(name, Files.readAllBytes(Paths.get(c[1])), modTag, subscriberTag, mods, subscribers);
            }
        }
    }

    private static boolean hostClass(String path) {
        return path.startsWith("net/minecraft/") || path.startsWith("net/minecraftforge/") || path.startsWith("net/narutomod/")
                || path.startsWith("META-INF/") || path.startsWith("org/") || path.startsWith("com/google/") || path.startsWith("io/")
                || path.startsWith("javax/") || path.startsWith("net/java/") || path.startsWith("com/sun/");
    }

    private void collect(String path, byte[] bytes, byte[] modTag, byte[] subscriberTag, List<Class<?>> mods, List<Class<?>> subscribers) {
        boolean isMod = contains(bytes, modTag);
        boolean isSubscriber = contains(bytes, subscriberTag);
        if (!isMod && !isSubscriber) return;
        String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> type = Class.forName(name, false, getClass().getClassLoader());
            if (type.isAnnotationPresent(Mod.class)) mods.add(type);
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(type);
        } catch (ClassNotFoundException | LinkageError e) {
            Host.print("error", "cannot load " + name + ": " + e);
        }
    }

    private static boolean contains(byte[] data, byte[] tag) {
        outer:
        for (int i = 0; i + tag.length <= data.length; ++i) {
            for (int j = 0; j < tag.length; ++j) if (data[i + j] != tag[j]) continue outer;
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- the game loop and the console

    private void tick() {
        // Unlike Minecraft, server, world and client events all run in one loop on one thread for
        // a single world, and the HOTBAR overlay event fires once per tick instead of once per
        // rendered frame.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.START, world));
        world.func_72835_b();
        MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(Side.SERVER, TickEvent.Phase.END, world));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        if (client) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.HOTBAR));
        }
    }

    private void console(BufferedReader reader) throws IOException {
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit") || line.equals("exit")) break;
            String[] words = line.split("\\s+");
            try {
                command(words);
            } catch (RuntimeException e) {
                Host.print("error", words[0] + ": " + e);
                for (StackTraceElement element : e.getStackTrace()) {
                    if (element.getClassName().startsWith("com.")) {
                        Host.print("error", "  at " + element);
                        break;
                    }
                }
            }
        }
    }

    private void command(String[] w) {
        switch (w[0]) {
            case "give": give(new ResourceLocation(w[1]), w.length > 2 ? Integer.parseInt(w[2]) : 1,
                    w.length > 3 ? String.join(" ", Arrays.copyOfRange(w, 3, w.length)) : null); break;
            case "hold": hold(Integer.parseInt(w[1])); break;
            case "offhand": offhand(); break;
            case "use": use(w.length > 1 ? Integer.parseInt(w[1]) : 1); break;
            case "jutsu": jutsu(w[1]); break;
            case "key": key(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
            case "button": button(Integer.parseInt(w[1])); break;
            case "chakra": chakra(Double.parseDouble(w[1])); break;
            case "spawn": spawn(w); break;
            case "tp": tp(w); break;
            case "face": face(entity(w[1])); break;
            case "attack": attack(entity(w[1])); break;
            case "relog": relog(); break;
            case "as": as(entity(w[1]), Arrays.copyOfRange(w, 2, w.length)); break;
            case "team": team(w); break;
            case "creative": creative("on".equals(w[1])); break;
            case "tick": ticks(w.length > 1 ? Integer.parseInt(w[1]) : 1); break;
            case "list": list(); break;
            case "status": status(); break;
            case "item": item(); break;
            default: Host.print("error", "unknown command " + w[0]);
        }
    }

    private void ticks(int n) {
        for (int i = 0; i < n; ++i) tick();
        Host.print("tick", n + " (time " + world.func_82737_E() + ")");
    }

    /** Like /give: an optional data tag, as NBT text, becomes the stack's tag (a saved stack). */
    private void give(ResourceLocation id, int count, String dataTag) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) {
            Host.print("error", "give: no item " + id);
            return;
        }
        ItemStack stack = new ItemStack(item, count);
        if (dataTag != null) {
            try {
                stack.func_77982_d(JsonToNBT.func_180713_a(dataTag));
            } catch (NBTException e) {
                Host.print("error", "give: " + e.getMessage());
                return;
            }
        }
        // Unlike /give, which adds to the whole inventory and merges with matching stacks, the
        // stack goes only into the first empty hotbar slot, which also becomes the selected one;
        // with none free nothing is given.
        for (int slot = 0; slot < 9; ++slot) {
            if (player.field_71071_by.field_70462_a.get(slot).func_190926_b()) {
                player.field_71071_by.field_70462_a.set(slot, stack);
                player.field_71071_by.field_70461_c = slot;
                Host.print("give", describe(player.func_184614_ca()) + " in slot " + slot);
                return;
            }
        }
        Host.print("error", "give: the hotbar is full");
    }

    /** The held stack with its NBT, and on a client its tooltip lines (formatting codes left out). */
    private void item() {
        ItemStack stack = player.func_184614_ca();
        Host.print("item", describe(stack));
        if (client && !stack.func_190926_b()) {
            for (String line : stack.func_82840_a(player, ITooltipFlag.TooltipFlags.NORMAL)) {
                Host.print("tooltip", line.replaceAll("\u00a7.", ""));
            }
        }
    }

    private void hold(int slot) {
        player.field_71071_by.field_70461_c = slot;
        Host.print("hold", slot + ": " + describe(player.func_184614_ca()));
    }

    private void offhand() {
        ItemStack main = player.func_184614_ca();
        player.func_184611_a(EnumHand.MAIN_HAND, player.func_184592_cb());
        player.func_184611_a(EnumHand.OFF_HAND, main);
        Host.print("offhand", "main " + describe(player.func_184614_ca()) + ", off " + describe(player.func_184592_cb()));
    }

    /** Right-click with the held item, holding the use key for the given ticks, then release. */
    private void use(int ticks) {
        ItemStack stack = player.func_184614_ca();
        if (client) KeyBinding.press("key.use", true);
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, EnumHand.MAIN_HAND);
        boolean active = false;
        if (MinecraftForge.EVENT_BUS.post(event)) {
            Host.print("use", "canceled (" + event.getCancellationResult() + ")");
        } else {
            // The item's right-click method is called directly, without the spectator and
            // item-cooldown checks that the server's interaction manager makes first.
            net.minecraft.util.ActionResult<ItemStack> result = stack.func_77973_b().func_77659_a(world, player, EnumHand.MAIN_HAND);
            if (result.func_188398_b() != stack) player.func_184611_a(EnumHand.MAIN_HAND, result.func_188398_b());
            Host.print("use", describe(stack) + ": " + result.func_188397_a());
            active = result.func_188397_a() == EnumActionResult.SUCCESS && player.func_184587_cr();
        }
        if (active || (client && event.isCanceled())) {
            for (int i = 0; i < ticks; ++i) tick();
            if (active) player.func_184597_cx();
            Host.print("use", "released after " + ticks + " ticks");
        }
        if (client) KeyBinding.press("key.use", false);
        if (client && event.isCanceled()) tick();
    }

    private void jutsu(String name) {
        ItemStack stack = player.func_184614_ca();
        if (!(stack.func_77973_b() instanceof ItemJutsu.Base) || !((ItemJutsu.Base) stack.func_77973_b()).select(stack, name)) {
            Host.print("error", "jutsu: " + name + " is not on " + describe(stack));
            return;
        }
        Host.print("jutsu", name + " selected: index " + stack.func_77978_p().func_74762_e("JutsuIndexKey"));
    }

    private void key(String description, int ticks) {
        if (!client) {
            Host.print("error", "key: no client (--server)");
            return;
        }
        if (KeyBinding.press(description, true) == 0) {
            Host.print("error", "key: no binding " + description);
            return;
        }
        for (int i = 0; i < ticks; ++i) tick();
        KeyBinding.press(description, false);
        tick();
        Host.print("key", description + " held " + ticks + " ticks");
    }

    private void button(int id) {
        if (player.field_71070_bA == player.field_71069_bz) {
            Host.print("error", "button: no GUI is open");
            return;
        }
        boolean handled = player.field_71070_bA.func_75140_a(player, id);
        Host.print("button", id + (handled ? "" : " ignored"));
    }

    private void chakra(double amount) {
        Chakra.PathwayPlayer chakra = Chakra.pathway(player);
        chakra.consume(chakra.getAmount() - amount);
        Host.print("chakra", String.format(Locale.ROOT, "%.1f/%.1f", chakra.getAmount(), chakra.getMax()));
    }

    private void spawn(String[] w) {
        double x = Double.parseDouble(w[2]), y = Double.parseDouble(w[3]), z = Double.parseDouble(w[4]);
        Entity entity;
        if ("player".equals(w[1])) {
            entity = newPlayer("Player" + (++extraPlayers + 1));
            entity.func_70012_b(x, y, z, 0.0F, 0.0F);
        } else {
            entity = EntityList.func_188429_b(new ResourceLocation(w[1]), world);
            if (entity == null) {
                Host.print("error", "spawn: no entity " + w[1]);
                return;
            }
            entity.func_70012_b(x, y, z, 0.0F, 0.0F);
            if (!world.func_72838_d(entity)) {
                Host.print("spawn", "refused " + w[1]);
                return;
            }
        }
        Host.print("spawn", "#" + entity.func_145782_y());
    }

    private void tp(String[] w) {
        float yaw = w.length > 5 ? Float.parseFloat(w[4]) : player.field_70177_z;
        float pitch = w.length > 5 ? Float.parseFloat(w[5]) : player.field_70125_A;
        player.func_70012_b(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), yaw, pitch);
        Host.print("tp", player.toString());
    }

    private Entity entity(String ref) {
        Entity entity = world.func_73045_a(Integer.parseInt(ref.replace("#", "")));
        if (entity == null) throw new IllegalArgumentException("no entity " + ref);
        return entity;
    }

    private void face(Entity target) {
        double dx = target.field_70165_t - player.field_70165_t;
        double dz = target.field_70161_v - player.field_70161_v;
        double dy = target.field_70163_u + target.field_70131_O / 2.0D - (player.field_70163_u + player.func_70047_e());
        player.field_70177_z = (float) (Math.atan2(dz, dx) * 180.0D / Math.PI) - 90.0F;
        player.field_70125_A = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * 180.0D / Math.PI);
        player.field_70759_as = player.field_70177_z;
        Host.print("face", String.format(Locale.ROOT, "yaw %.1f pitch %.1f", player.field_70177_z, player.field_70125_A));
    }

    private void attack(Entity target) {
        player.func_71059_n(target);
        Host.print("attack", target + " by " + player.func_70005_c_());
    }

    /** Runs one command as another player (spawned with `spawn player`), e.g. `as 2 attack 1`. */
    /** The player logs out and back in, keeping what it holds as the server's saved player data would. */
    private void relog() {
        // The same player object is kept, whereas a real re-login builds a new EntityPlayerMP from
        // saved data, so anything held only in fields survives here.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Host.print("relog", player.func_70005_c_());
    }

    private void as(Entity other, String[] command) {
        if (!(other instanceof EntityPlayerMP)) throw new IllegalArgumentException(other + " is not a player");
        EntityPlayerMP self = player;
        player = (EntityPlayerMP) other;
        try {
            command(command);
        } finally {
            player = self;
        }
    }

    private void team(String[] w) {
        Scoreboard scoreboard = world.func_96441_U();
        if (scoreboard.func_96508_e(w[1]) == null) scoreboard.func_96527_f(w[1]);
        for (int i = 2; i < w.length; ++i) {
            String member;
            if (w[i].startsWith("#") || w[i].matches("\\d+")) {
                Entity e = entity(w[i]);
                member = e instanceof net.minecraft.entity.player.EntityPlayer ? e.func_70005_c_() : e.func_110124_au().toString();
            } else {
                member = w[i];
            }
            scoreboard.func_151392_a(member, w[1]);
        }
        Host.print("team", w[1] + " " + scoreboard.func_96508_e(w[1]).func_96670_d());
    }

    private void creative(boolean on) {
        player.field_71075_bZ.field_75098_d = on;
        player.field_71075_bZ.field_75102_a = on;
        player.field_71075_bZ.field_75101_c = on;
        Host.print("creative", on ? "on" : "off");
    }

    private void list() {
        for (Entity e : world.field_72996_f) Host.print("list", describeEntity(e));
    }

    private void status() {
        Host.print("status", describeEntity(player) + String.format(Locale.ROOT, ", chakra %.1f/%.1f", Chakra.pathway(player).getAmount(),
                Chakra.pathway(player).getMax()) + (player.func_184812_l_() ? ", creative" : "") + ", holding " + describe(player.func_184614_ca())
                + ", particles " + Host.particles() + ", sounds " + Host.sounds());
    }

    private static String describeEntity(Entity e) {
        StringBuilder sb = new StringBuilder("#").append(e.func_145782_y()).append(' ').append(e.func_70005_c_());
        sb.append(String.format(Locale.ROOT, " at %.2f %.2f %.2f", e.field_70165_t, e.field_70163_u, e.field_70161_v));
        if (e instanceof EntityLivingBase) {
            EntityLivingBase living = (EntityLivingBase) e;
            sb.append(String.format(Locale.ROOT, " health %.1f/%.1f", living.func_110143_aJ(), living.func_110138_aP()));
            List<String> effects = new ArrayList<String>();
            for (PotionEffect effect : living.func_70651_bq()) effects.add(effect.toString());
            if (!effects.isEmpty()) sb.append(" effects ").append(effects);
        }
        if (e instanceof EntityLiving) {
            EntityLiving mob = (EntityLiving) e;
            sb.append(String.format(Locale.ROOT, " follow %.1f paths lava %.1f fire %.1f/%.1f",
                    mob.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e(), mob.func_184643_a(PathNodeType.LAVA),
                    mob.func_184643_a(PathNodeType.DAMAGE_FIRE), mob.func_184643_a(PathNodeType.DANGER_FIRE)));
            if (mob.func_70661_as() instanceof PathNavigateGround && ((PathNavigateGround) mob.func_70661_as()).func_179684_h()) sb.append(" swims");
            if (mob.func_70661_as() instanceof PathNavigateGround && ((PathNavigateGround) mob.func_70661_as()).func_179686_g()) sb.append(" doors");
            if (mob.func_70638_az() != null) sb.append(" target #").append(mob.func_70638_az().func_145782_y());
        }
        if (e.func_184202_aL()) sb.append(" glowing");
        if (e.func_82150_aj()) sb.append(" invisible");
        if (e.func_184187_bx() != null) sb.append(" riding #").append(e.func_184187_bx().func_145782_y());
        if (e instanceof EntityLivingBase && !(e instanceof net.minecraft.entity.player.EntityPlayer)) {
            Chakra.Pathway<?> chakra = Chakra.pathway((EntityLivingBase) e);
            if (chakra.getAmount() < chakra.getMax()) sb.append(String.format(Locale.ROOT, " chakra %.1f/%.1f", chakra.getAmount(), chakra.getMax()));
        }
        return sb.toString();
    }

    private static String describe(ItemStack stack) {
        return stack.func_190926_b() ? "nothing" : stack.toString();
    }
}
