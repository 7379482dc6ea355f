// Stand-in for net.minecraft.nbt.NBTPrimitive: a numeric NBT value (byte, short, int, long, float, double).
package net.minecraft.nbt;

/**
 * One concrete class covers every number type through its type code, whereas Minecraft makes this
 * class abstract with a subclass per type.
 */
public class NBTPrimitive extends NBTBase {
    private final byte type;
    private final Number value;

    public NBTPrimitive(byte type, Number value) {
        this.type = type;
        this.value = value;
    }

    @Override
    public byte func_74732_a() {
        return type;
    }

    @Override
    public NBTBase func_74737_b() {
        return this;
    }

    public long func_150291_c() {
        return value.longValue();
    }

    public int func_150287_d() {
        return value.intValue();
    }

    public short func_150289_e() {
        return value.shortValue();
    }

    public byte func_150290_f() {
        return value.byteValue();
    }

    public double func_150286_g() {
        return value.doubleValue();
    }

    public float func_150288_h() {
        return value.floatValue();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NBTPrimitive && ((NBTPrimitive) other).type == type && ((NBTPrimitive) other).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() ^ type;
    }

    @Override
    public String toString() {
        switch (type) {
            case 1: return value + "b";
            case 2: return value + "s";
            case 4: return value + "L";
            case 5: return value + "f";
            case 6: return value + "d";
            default: return String.valueOf(value);
        }
    }
}
