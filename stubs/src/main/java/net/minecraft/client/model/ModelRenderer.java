// Stand-in for net.minecraft.client.model.ModelRenderer: a model part (boxes, pivot, rotation, children); draws nothing.
package net.minecraft.client.model;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer {
    public float field_78795_f;
    public float field_78796_g;
    public float field_78808_h;
    public boolean field_78809_i;

    private final ModelBase model;
    private final int textureOffsetX;
    private final int textureOffsetY;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private final List<float[]> boxes = new ArrayList<float[]>();
    private final List<ModelRenderer> children = new ArrayList<ModelRenderer>();

    public ModelRenderer(ModelBase model) {
        this(model, 0, 0);
    }

    public ModelRenderer(ModelBase model, int textureOffsetX, int textureOffsetY) {
        this.model = model;
        this.textureOffsetX = textureOffsetX;
        this.textureOffsetY = textureOffsetY;
    }

    public ModelRenderer func_78789_a(float x, float y, float z, int width, int height, int depth) {
        func_78790_a(x, y, z, width, height, depth, 0.0F);
        return this;
    }

    /** A box from (x, y, z) of the given size, grown by delta on every side. */
    public void func_78790_a(float x, float y, float z, int width, int height, int depth, float delta) {
        // Only the grown corners are kept; Minecraft builds a textured box from the texture
        // offset.
        boxes.add(new float[] {x - delta, y - delta, z - delta, x + width + delta, y + height + delta, z + depth + delta});
    }

    public void func_78793_a(float x, float y, float z) {
        this.pivotX = x;
        this.pivotY = y;
        this.pivotZ = z;
    }

    public void func_78792_a(ModelRenderer child) {
        children.add(child);
    }

    /**
     * Draws nothing, children included, unlike Minecraft, which draws each box and child at the
     * pivot.
     */
    public void func_78785_a(float scale) {
    }
}
