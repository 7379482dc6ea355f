// Stand-in for net.minecraft.client.renderer.GlStateManager (host stand-in, see README).
package net.minecraft.client.renderer;

public class GlStateManager {
    public enum SourceFactor {
        SRC_ALPHA, ONE;
    }
    public enum DestFactor {
        ONE_MINUS_SRC_ALPHA, ONE;
    }
}
