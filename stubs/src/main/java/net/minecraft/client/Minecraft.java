// Stand-in for net.minecraft.client.Minecraft: the client singleton (player, settings, screen, resources, renderers).
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.renderer.BlockRendererDispatcher;
import net.minecraft.client.renderer.RenderItem;
import net.minecraft.client.renderer.entity.RenderManager;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.IResourceManager;
import net.minecraft.client.resources.LanguageManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraftforge.fml.client.registry.RenderingRegistry;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The client player; the host's one process uses the server's player here (set by the launcher). */
    public EntityPlayerMP field_71439_g;
    public final GameSettings field_71474_y = new GameSettings();
    public FontRenderer field_71466_p = new FontRenderer();
    public GuiScreen field_71462_r;
    public TextureManager field_71446_o = new TextureManager();
    public int field_71443_c = 854;
    public int field_71440_d = 480;

    private final ClassPathResourceManager resourceManager = new ClassPathResourceManager();
    private final LanguageManager languageManager = new LanguageManager("en_us");
    private final RenderItem renderItem = new RenderItem();
    private final BlockRendererDispatcher blockRenderer = new BlockRendererDispatcher();
    private RenderManager renderManager;

    private Minecraft() {
    }

    public static Minecraft func_71410_x() {
        return INSTANCE;
    }

    public void func_147108_a(GuiScreen screen) {
        this.field_71462_r = screen;
    }

    public TextureManager func_110434_K() {
        return field_71446_o;
    }

    public IResourceManager func_110442_L() {
        return resourceManager;
    }

    public LanguageManager func_135016_M() {
        return languageManager;
    }

    public RenderItem func_175599_af() {
        return renderItem;
    }

    public BlockRendererDispatcher func_175602_ab() {
        return blockRenderer;
    }

    /**
     * Host plumbing: builds the entity render manager and creates every renderer registered so far (later
     * registrations are created at once). Call it after the registry events, before init, as the game does.
     * Calling it again returns the same manager.
     */
    public RenderManager loadEntityRenderers() {
        if (renderManager == null) {
            renderManager = new RenderManager(field_71446_o);
            RenderingRegistry.loadEntityRenderers(renderManager);
        }
        return renderManager;
    }
}
