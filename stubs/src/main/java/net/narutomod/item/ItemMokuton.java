// Stand-in for net.narutomod.item.ItemMokuton: only its wood segment, one link of a chain of segments that grows
// from a parent (an entity, or the previous segment) and follows it every tick.
package net.narutomod.item;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public class ItemMokuton {
    /**
     * A segment stands on its base point and points along its rotation: pitch 0 is straight up, pitch 90 level
     * ahead. The first segment sits at an offset from its parent entity (turned with the parent's yaw) and turns
     * with the parent's rotation; each next segment starts at the tip of the previous one, turned by its own
     * offset angles. Parents are not saved.
     */
    public static class WoodSegment extends Entity {
        @Nullable
        private Entity parent;
        private int index;
        private double offsetX;
        private double offsetY;
        private double offsetZ;
        private float offsetYaw;
        private float offsetPitch;

        public WoodSegment(World world) {
            super(world);
            this.func_70105_a(0.5F, 1.0F);
        }

        public WoodSegment(WoodSegment previous, float offsetYaw, float offsetPitch) {
            this(previous.field_70170_p);
            this.parent = previous;
            this.index = previous.index + 1;
            this.offsetYaw = offsetYaw;
            this.offsetPitch = offsetPitch;
            this.setPositionAndRotationFromParent(1.0F);
        }

        @Override
        protected void func_70088_a() {
        }

        @Nullable
        public Entity getParent() {
            return parent;
        }

        public void setParent(@Nullable Entity parent) {
            this.parent = parent;
        }

        /** 0 for the first segment, one more for each next one. */
        public int getIndex() {
            return index;
        }

        public void setOffset(double x, double y, double z, float yaw, float pitch) {
            this.offsetX = x;
            this.offsetY = y;
            this.offsetZ = z;
            this.offsetYaw = yaw;
            this.offsetPitch = pitch;
        }

        /** The direction the segment points along. */
        private static Vec3d axis(float yaw, float pitch) {
            return Vec3d.func_189986_a(pitch - 90.0F, yaw);
        }

        public void setPositionAndRotationFromParent(float partialTicks) {
            Entity p = parent;
            if (p == null) return;
            Vec3d base;
            if (p instanceof WoodSegment) {
                base = p.func_174791_d().func_178787_e(axis(p.field_70177_z, p.field_70125_A).func_186678_a(p.field_70131_O));
            } else {
                base = new Vec3d(offsetX, offsetY, offsetZ).func_178785_b(-p.field_70177_z * 0.017453292F).func_178787_e(p.func_174791_d());
            }
            this.func_70012_b(base.field_72450_a, base.field_72448_b, base.field_72449_c, p.field_70177_z + offsetYaw, p.field_70125_A + offsetPitch);
        }

        /** A segment only follows its parent; what it does beyond that is its subclass's. */
        @Override
        public void func_70071_h_() {
            this.setPositionAndRotationFromParent(1.0F);
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            this.index = compound.func_74762_e("SegmentIndex");
            this.offsetYaw = compound.func_74760_g("OffsetYaw");
            this.offsetPitch = compound.func_74760_g("OffsetPitch");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            compound.func_74768_a("SegmentIndex", index);
            compound.func_74776_a("OffsetYaw", offsetYaw);
            compound.func_74776_a("OffsetPitch", offsetPitch);
        }
    }
}
