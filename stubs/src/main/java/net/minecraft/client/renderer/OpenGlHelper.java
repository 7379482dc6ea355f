// Stand-in for net.minecraft.client.renderer.OpenGlHelper: lightmap unit and last lightmap coordinates set (no GL).
package net.minecraft.client.renderer;

public class OpenGlHelper {
    public static int field_77476_b = 33985;
    public static float lastBrightnessX;
    public static float lastBrightnessY;

    public static void func_77475_a(int textureUnit, float x, float y) {
        if (textureUnit == field_77476_b) {
            lastBrightnessX = x;
            lastBrightnessY = y;
        }
    }
}
