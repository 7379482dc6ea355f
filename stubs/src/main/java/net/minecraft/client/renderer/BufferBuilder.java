// Stand-in for net.minecraft.client.renderer.BufferBuilder: vertex building (begin/draw pairing, vertex count; no drawing).
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.vertex.VertexFormat;

public class BufferBuilder {
    private boolean building;
    private int vertices;

    public void func_181668_a(int mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        vertices = 0;
    }

    public BufferBuilder func_181662_b(double x, double y, double z) {
        return this;
    }

    public BufferBuilder func_187315_a(double u, double v) {
        return this;
    }

    public BufferBuilder func_181666_a(float red, float green, float blue, float alpha) {
        return this;
    }

    public BufferBuilder func_181669_b(int red, int green, int blue, int alpha) {
        return this;
    }

    public void func_181675_d() {
        ++vertices;
    }

    /** Ends the vertices begun; the Tessellator's draw. Returns how many there were. */
    int finish() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        return vertices;
    }
}
