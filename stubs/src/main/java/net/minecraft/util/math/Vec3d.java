// Stand-in for net.minecraft.util.math.Vec3d: an immutable 3D vector.
package net.minecraft.util.math;

public class Vec3d {
    public static final Vec3d field_186680_a = new Vec3d(0.0D, 0.0D, 0.0D);

    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3d(double x, double y, double z) {
        this.field_72450_a = x == -0.0D ? 0.0D : x;
        this.field_72448_b = y == -0.0D ? 0.0D : y;
        this.field_72449_c = z == -0.0D ? 0.0D : z;
    }

    public Vec3d(Vec3i pos) {
        this(pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p());
    }

    /** Look vector for a pitch and yaw in degrees. */
    public static Vec3d func_189986_a(float pitch, float yaw) {
        // Computed in double with exact trigonometry; Minecraft's uses float table lookups, so its
        // components differ in the low digits.
        double yawRad = Math.toRadians(-yaw) - Math.PI;
        double pitchRad = Math.toRadians(-pitch);
        double cosPitch = -Math.cos(pitchRad);
        return new Vec3d(Math.sin(yawRad) * cosPitch, Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    public Vec3d func_178788_d(Vec3d other) {
        return func_178786_a(other.field_72450_a, other.field_72448_b, other.field_72449_c);
    }

    public Vec3d func_178786_a(double x, double y, double z) {
        return func_72441_c(-x, -y, -z);
    }

    public Vec3d func_178787_e(Vec3d other) {
        return func_72441_c(other.field_72450_a, other.field_72448_b, other.field_72449_c);
    }

    public Vec3d func_72441_c(double x, double y, double z) {
        return new Vec3d(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public Vec3d func_186678_a(double factor) {
        return new Vec3d(field_72450_a * factor, field_72448_b * factor, field_72449_c * factor);
    }

    public Vec3d func_72432_b() {
        double length = Math.sqrt(func_189985_c());
        return length < 1.0E-4D ? field_186680_a : new Vec3d(field_72450_a / length, field_72448_b / length, field_72449_c / length);
    }

    public double func_72430_b(Vec3d other) {
        return field_72450_a * other.field_72450_a + field_72448_b * other.field_72448_b + field_72449_c * other.field_72449_c;
    }

    public Vec3d func_72431_c(Vec3d other) {
        return new Vec3d(field_72448_b * other.field_72449_c - field_72449_c * other.field_72448_b,
                field_72449_c * other.field_72450_a - field_72450_a * other.field_72449_c,
                field_72450_a * other.field_72448_b - field_72448_b * other.field_72450_a);
    }

    public double func_72438_d(Vec3d other) {
        return Math.sqrt(func_72436_e(other));
    }

    public double func_72436_e(Vec3d other) {
        double dx = other.field_72450_a - field_72450_a;
        double dy = other.field_72448_b - field_72448_b;
        double dz = other.field_72449_c - field_72449_c;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_189985_c() {
        return field_72450_a * field_72450_a + field_72448_b * field_72448_b + field_72449_c * field_72449_c;
    }

    public double func_72433_c() {
        return Math.sqrt(func_189985_c());
    }

    /** Rotation about the X axis by an angle in radians. */
    public Vec3d func_178789_a(float angle) {
        // Exact cosine and sine; Minecraft's takes them as floats from its lookup table.
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3d(field_72450_a, field_72448_b * cos + field_72449_c * sin, field_72449_c * cos - field_72448_b * sin);
    }

    /** Rotation about the Y axis by an angle in radians. */
    public Vec3d func_178785_b(float angle) {
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return new Vec3d(field_72450_a * cos + field_72449_c * sin, field_72448_b, field_72449_c * cos - field_72450_a * sin);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Vec3d)) return false;
        Vec3d v = (Vec3d) other;
        return Double.compare(v.field_72450_a, field_72450_a) == 0 && Double.compare(v.field_72448_b, field_72448_b) == 0
                && Double.compare(v.field_72449_c, field_72449_c) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_72450_a) * 31 * 31 + Double.hashCode(field_72448_b) * 31 + Double.hashCode(field_72449_c);
    }

    @Override
    public String toString() {
        // Rounds each component to two decimals; Minecraft prints each in full, such as (0.5,
        // 64.0, -1.25).
        return String.format(java.util.Locale.ROOT, "(%.2f, %.2f, %.2f)", field_72450_a, field_72448_b, field_72449_c);
    }
}
