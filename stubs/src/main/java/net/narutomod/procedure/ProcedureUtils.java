// Stand-in for net.narutomod.procedure.ProcedureUtils: aiming (ray traces from the eyes through blocks and
// entities), item look-ups, pushes, smoke poofs, advancements and angle helpers.
package net.narutomod.procedure;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.projectile.ProjectileHelper;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.WorldServer;
import net.minecraftforge.fml.standin.Host;

public class ProcedureUtils {
    private static final Map<UUID, Set<String>> ADVANCEMENTS = new HashMap<UUID, Set<String>>();

    /** The first block the entity's gaze meets within range, or null. */
    @Nullable
    public static RayTraceResult raytraceBlocks(EntityLivingBase entity, double range) {
        Vec3d eyes = entity.func_174824_e(1.0F);
        return entity.field_70170_p.func_147447_a(eyes, eyes.func_178787_e(entity.func_70040_Z().func_186678_a(range)), false, true, false);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range) {
        return objectEntityLookingAt(entity, range, 0.0D, false, false, null, null);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range, double grow) {
        return objectEntityLookingAt(entity, range, grow, false, false, null, null);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range, Class<? extends Entity> excluded) {
        return objectEntityLookingAt(entity, range, 0.0D, false, false, null, excluded);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range, double grow, Class<? extends Entity> excluded) {
        return objectEntityLookingAt(entity, range, grow, false, false, null, excluded);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range, double grow, boolean anyEntity) {
        return objectEntityLookingAt(entity, range, grow, anyEntity, false, null, null);
    }

    @Nullable
    public static RayTraceResult objectEntityLookingAt(Entity entity, double range, double grow, boolean anyEntity, boolean throughBlocks,
            @Nullable Predicate<? super Entity> filter) {
        return objectEntityLookingAt(entity, range, grow, anyEntity, throughBlocks, filter, null);
    }

    /**
     * What the entity looks at within range: the nearest entity whose box (grown by grow) the gaze crosses
     * before any block, else the block, else null. The looker, what it rides or carries, dead entities, entities
     * of the excluded class and (unless anyEntity) ones that can't be collided with, like thrown weapons, are
     * skipped; throughBlocks lets the gaze pass blocks.
     */
    @Nullable
    private static RayTraceResult objectEntityLookingAt(Entity entity, double range, double grow, boolean anyEntity,
            boolean throughBlocks, @Nullable Predicate<? super Entity> filter, @Nullable Class<? extends Entity> excluded) {
        Vec3d start = entity.func_174824_e(1.0F);
        Vec3d end = start.func_178787_e(entity.func_70040_Z().func_186678_a(range));
        RayTraceResult block = entity.field_70170_p.func_147447_a(start, end, false, true, false);
        if (block != null && !throughBlocks) end = block.field_72307_f;
        RayTraceResult hit = ProjectileHelper.nearestEntityAlong(entity.field_70170_p, entity, start, end, grow,
                other -> !other.field_70128_L && !entity.func_184215_y(other) && (anyEntity || other.func_70067_L())
                        && (excluded == null || !excluded.isInstance(other)) && (filter == null || filter.apply(other)));
        if (hit != null) return hit;
        return throughBlocks ? null : block;
    }

    /** The first stack of the item in the entity's hands, then (for players) anywhere in the inventory; null if none. */
    @Nullable
    public static ItemStack getMatchingItemStack(EntityLivingBase entity, Item item) {
        if (entity.func_184614_ca().func_77973_b() == item) return entity.func_184614_ca();
        if (entity.func_184592_cb().func_77973_b() == item) return entity.func_184592_cb();
        if (entity instanceof EntityPlayer) {
            for (ItemStack stack : ((EntityPlayer) entity).field_71071_by.field_70462_a) {
                if (!stack.func_190926_b() && stack.func_77973_b() == item) return stack;
            }
        }
        return null;
    }

    /** Pushes the target away from the entity, the harder the closer it is (nothing beyond range). */
    public static void pushEntity(EntityLivingBase from, Entity target, double range, float strength) {
        Vec3d away = target.func_174791_d().func_178788_d(from.func_174791_d());
        double distance = away.func_72433_c();
        if (distance >= range) return;
        Vec3d direction = distance < 1.0E-4D ? from.func_70040_Z() : away.func_186678_a(1.0D / distance);
        double force = strength * (1.0D - distance / range);
        target.field_70159_w += direction.field_72450_a * force;
        target.field_70181_x += direction.field_72448_b * force + 0.1D * force;
        target.field_70179_y += direction.field_72449_c * force;
        target.field_70133_I = true;
        target.field_70160_al = true;
    }

    /** A puff of smoke around the entity (callers remove the entity themselves when it goes). */
    public static void poofWithSmoke(Entity entity) {
        double y = entity.field_70163_u + entity.field_70131_O * 0.5D;
        if (entity.field_70170_p instanceof WorldServer) {
            ((WorldServer) entity.field_70170_p).func_175739_a(EnumParticleTypes.SMOKE_LARGE, entity.field_70165_t, y, entity.field_70161_v,
                    20, entity.field_70130_N * 0.5D, entity.field_70131_O * 0.3D, entity.field_70130_N * 0.5D, 0.02D);
        } else {
            for (int i = 0; i < 20; ++i) {
                entity.field_70170_p.func_175688_a(EnumParticleTypes.SMOKE_LARGE, entity.field_70165_t, y, entity.field_70161_v, 0.0D, 0.02D, 0.0D);
            }
        }
    }

    public static boolean advancementAchieved(EntityPlayerMP player, String id) {
        Set<String> granted = ADVANCEMENTS.get(player.func_110124_au());
        return granted != null && granted.contains(id);
    }

    /** Grants the advancement once; the flag asks for the toast, which is not drawn here. */
    public static void grantAdvancement(EntityPlayerMP player, String id, boolean showToast) {
        Set<String> granted = ADVANCEMENTS.get(player.func_110124_au());
        if (granted == null) ADVANCEMENTS.put(player.func_110124_au(), granted = new HashSet<String>());
        if (granted.add(id)) Host.print("advancement", player.func_70005_c_() + " " + id);
    }

    /** Yaw (degrees, as entities use it) of a horizontal direction. */
    public static float getYawFromVec(double x, double z) {
        return (float) (MathHelper.func_181159_b(-x, z) * (180D / Math.PI));
    }

    /** Yaw and pitch (degrees, as entities use them) of a direction. */
    public static Vec2f getYawPitchFromVec(Vec3d vec) {
        double horizontal = MathHelper.func_76133_a(vec.field_72450_a * vec.field_72450_a + vec.field_72449_c * vec.field_72449_c);
        return new Vec2f(getYawFromVec(vec.field_72450_a, vec.field_72449_c), (float) (-MathHelper.func_181159_b(vec.field_72448_b, horizontal) * (180D / Math.PI)));
    }

    /** A pair of angles (or any two floats). */
    public static class Vec2f {
        public final float x;
        public final float y;

        public Vec2f(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public Vec2f add(float dx, float dy) {
            return new Vec2f(x + dx, y + dy);
        }

        public Vec2f scale(float factor) {
            return new Vec2f(x * factor, y * factor);
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }
}
