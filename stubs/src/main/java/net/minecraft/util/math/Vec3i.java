// Stand-in for net.minecraft.util.math.Vec3i: an immutable integer triple.
package net.minecraft.util.math;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() {
        return x;
    }

    public int func_177956_o() {
        return y;
    }

    public int func_177952_p() {
        return z;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (func_177956_o() != other.func_177956_o()) return Integer.compare(func_177956_o(), other.func_177956_o());
        if (func_177952_p() != other.func_177952_p()) return Integer.compare(func_177952_p(), other.func_177952_p());
        return Integer.compare(func_177958_n(), other.func_177958_n());
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Vec3i)) return false;
        Vec3i v = (Vec3i) other;
        return v.func_177958_n() == func_177958_n() && v.func_177956_o() == func_177956_o() && v.func_177952_p() == func_177952_p();
    }

    @Override
    public int hashCode() {
        return (func_177956_o() + func_177952_p() * 31) * 31 + func_177958_n();
    }

    @Override
    public String toString() {
        // This stub prints the bare text "x,y,z"; the game's Vec3i prints a labelled form that
        // names each of x, y and z.
        return func_177958_n() + "," + func_177956_o() + "," + func_177952_p();
    }
}
