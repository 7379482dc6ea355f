// Stand-in for net.minecraft.util.math.RayTraceResult: what a ray met (a block, an entity or nothing).
package net.minecraft.util.math;

import net.minecraft.entity.Entity;
import net.minecraft.util.EnumFacing;

public class RayTraceResult {
    private BlockPos blockPos;
    public Type field_72313_a;
    public EnumFacing field_178784_b;
    public Vec3d field_72307_f;
    public Entity field_72308_g;

    public RayTraceResult(Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this(Type.BLOCK, hitVec, side, pos);
    }

    public RayTraceResult(Vec3d hitVec, EnumFacing side) {
        this(Type.BLOCK, hitVec, side, BlockPos.field_177992_a);
    }

    public RayTraceResult(Entity entity) {
        this(entity, new Vec3d(entity.field_70165_t, entity.field_70163_u, entity.field_70161_v));
    }

    public RayTraceResult(Type type, Vec3d hitVec, EnumFacing side, BlockPos pos) {
        this.field_72313_a = type;
        this.blockPos = pos;
        this.field_178784_b = side;
        this.field_72307_f = new Vec3d(hitVec.field_72450_a, hitVec.field_72448_b, hitVec.field_72449_c);
    }

    public RayTraceResult(Entity entity, Vec3d hitVec) {
        this.field_72313_a = Type.ENTITY;
        this.field_72308_g = entity;
        this.field_72307_f = hitVec;
    }

    public BlockPos func_178782_a() {
        return blockPos;
    }

    @Override
    public String toString() {
        // Shorter than the game's text, which also names the block position and side and always
        // lists the entity.
        return "hit[" + field_72313_a + ", " + field_72307_f + (field_72308_g != null ? ", " + field_72308_g : "") + "]";
    }

    public enum Type {
        MISS, BLOCK, ENTITY;
    }
}
