// Stand-in for net.minecraft.util.math.AxisAlignedBB: an immutable axis-aligned box.
package net.minecraft.util.math;

import javax.annotation.Nullable;

import net.minecraft.util.EnumFacing;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.field_72340_a = Math.min(x1, x2);
        this.field_72338_b = Math.min(y1, y2);
        this.field_72339_c = Math.min(z1, z2);
        this.field_72336_d = Math.max(x1, x2);
        this.field_72337_e = Math.max(y1, y2);
        this.field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB(BlockPos pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p(),
                pos.func_177958_n() + 1, pos.func_177956_o() + 1, pos.func_177952_p() + 1);
    }

    public AxisAlignedBB(BlockPos from, BlockPos to) {
        this(from.func_177958_n(), from.func_177956_o(), from.func_177952_p(),
                to.func_177958_n(), to.func_177956_o(), to.func_177952_p());
    }

    public AxisAlignedBB(Vec3d from, Vec3d to) {
        this(from.field_72450_a, from.field_72448_b, from.field_72449_c, to.field_72450_a, to.field_72448_b, to.field_72449_c);
    }

    /** Stretched towards the signs of the given amounts. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(x < 0 ? field_72340_a + x : field_72340_a, y < 0 ? field_72338_b + y : field_72338_b,
                z < 0 ? field_72339_c + z : field_72339_c, x > 0 ? field_72336_d + x : field_72336_d,
                y > 0 ? field_72337_e + y : field_72337_e, z > 0 ? field_72334_f + z : field_72334_f);
    }

    /** Grown on every side by the given amounts. */
    public AxisAlignedBB func_72314_b(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a - x, field_72338_b - y, field_72339_c - z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_186662_g(double amount) {
        return func_72314_b(amount, amount, amount);
    }

    public AxisAlignedBB func_186664_h(double amount) {
        return func_186662_g(-amount);
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    public AxisAlignedBB func_111270_a(AxisAlignedBB other) {
        return new AxisAlignedBB(Math.min(field_72340_a, other.field_72340_a), Math.min(field_72338_b, other.field_72338_b),
                Math.min(field_72339_c, other.field_72339_c), Math.max(field_72336_d, other.field_72336_d),
                Math.max(field_72337_e, other.field_72337_e), Math.max(field_72334_f, other.field_72334_f));
    }

    public boolean func_72326_a(AxisAlignedBB other) {
        return field_72340_a < other.field_72336_d && field_72336_d > other.field_72340_a
                && field_72338_b < other.field_72337_e && field_72337_e > other.field_72338_b
                && field_72339_c < other.field_72334_f && field_72334_f > other.field_72339_c;
    }

    public boolean func_72318_a(Vec3d vec) {
        return vec.field_72450_a > field_72340_a && vec.field_72450_a < field_72336_d
                && vec.field_72448_b > field_72338_b && vec.field_72448_b < field_72337_e
                && vec.field_72449_c > field_72339_c && vec.field_72449_c < field_72334_f;
    }

    public double func_72320_b() {
        return (field_72336_d - field_72340_a + field_72337_e - field_72338_b + field_72334_f - field_72339_c) / 3.0D;
    }

    /** The first point where the segment from start to end enters this box, or null. */
    @Nullable
    public RayTraceResult func_72327_a(Vec3d start, Vec3d end) {
        double[] t = {0.0D, 1.0D};
        EnumFacing[] hit = {null};
        Vec3d d = end.func_178788_d(start);
        if (!clip(-d.field_72450_a, start.field_72450_a - field_72340_a, t, hit, EnumFacing.WEST)
                || !clip(d.field_72450_a, field_72336_d - start.field_72450_a, t, hit, EnumFacing.EAST)
                || !clip(-d.field_72448_b, start.field_72448_b - field_72338_b, t, hit, EnumFacing.DOWN)
                || !clip(d.field_72448_b, field_72337_e - start.field_72448_b, t, hit, EnumFacing.UP)
                || !clip(-d.field_72449_c, start.field_72449_c - field_72339_c, t, hit, EnumFacing.NORTH)
                || !clip(d.field_72449_c, field_72334_f - start.field_72449_c, t, hit, EnumFacing.SOUTH)) {
            return null;
        }
        // From a start inside the box no face is entered, so t[0] stays 0 and this returns start
        // itself with face UP; Minecraft's returns the nearest face crossing on the segment, which
        // from inside is the exit point.
        Vec3d point = start.func_178787_e(d.func_186678_a(t[0]));
        return new RayTraceResult(point, hit[0] == null ? EnumFacing.UP : hit[0]);
    }

    private static boolean clip(double denominator, double numerator, double[] t, EnumFacing[] hit, EnumFacing face) {
        if (denominator == 0.0D) return numerator >= 0.0D;
        double r = numerator / denominator;
        if (denominator < 0.0D) {
            if (r > t[1]) return false;
            if (r > t[0]) {
                t[0] = r;
                hit[0] = face;
            }
        } else {
            if (r < t[0]) return false;
            if (r < t[1]) t[1] = r;
        }
        return true;
    }

    @Override
    public String toString() {
        return "box[" + field_72340_a + ", " + field_72338_b + ", " + field_72339_c + " -> " + field_72336_d + ", "
                + field_72337_e + ", " + field_72334_f + "]";
    }
}
