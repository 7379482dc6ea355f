// Stand-in for net.minecraft.block.material.Material: what a block is made of.
package net.minecraft.block.material;

public class Material {
    public static final Material field_151579_a = new Material(false, false, true);
    public static final Material field_151578_c = new Material(true, true, false);
    public static final Material field_151575_d = new Material(true, true, false);
    public static final Material field_151576_e = new Material(true, true, false);
    public static final Material field_151586_h = new Material(false, true, true);
    public static final Material field_151598_x = new Material(true, true, false);

    private final boolean solid;
    private final boolean liquid;
    private final boolean replaceable;

    private Material(boolean solid, boolean liquid, boolean replaceable) {
        this.solid = solid;
        this.liquid = liquid && !solid;
        this.replaceable = replaceable;
    }

    public boolean func_76224_d() {
        return liquid;
    }

    public boolean func_76220_a() {
        return solid;
    }

    /**
     * Returns the solid flag in this stub, whereas in the game a material can be solid and still
     * return false here.
     */
    public boolean func_76230_c() {
        return solid;
    }

}
