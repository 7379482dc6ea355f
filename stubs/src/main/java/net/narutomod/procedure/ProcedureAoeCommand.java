// Stand-in for net.narutomod.procedure.ProcedureAoeCommand: acts on the entities within a distance band around
// an entity.
package net.narutomod.procedure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.DamageSource;
import net.minecraft.util.math.AxisAlignedBB;

public class ProcedureAoeCommand {
    private final Entity center;
    private final double minRadius;
    private final double maxRadius;
    private final List<Entity> excluded = new ArrayList<Entity>();

    private ProcedureAoeCommand(Entity center, double minRadius, double maxRadius) {
        this.center = center;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /** The entities whose bodies are at least minRadius and at most maxRadius from the center entity (the center excluded). */
    public static ProcedureAoeCommand set(Entity center, double minRadius, double maxRadius) {
        return new ProcedureAoeCommand(center, minRadius, maxRadius);
    }

    public ProcedureAoeCommand exclude(@Nullable Entity entity) {
        if (entity != null) excluded.add(entity);
        return this;
    }

    public ProcedureAoeCommand damageEntities(DamageSource source, float amount) {
        for (Entity entity : targets()) entity.func_70097_a(source, amount);
        return this;
    }

    private List<Entity> targets() {
        List<Entity> list = new ArrayList<Entity>();
        for (Entity entity : center.field_70170_p.func_72839_b(center, center.func_174813_aQ().func_186662_g(maxRadius))) {
            double distance = distanceToBox(entity.func_174813_aQ());
            if (!excluded.contains(entity) && distance >= minRadius && distance <= maxRadius) list.add(entity);
        }
        return list;
    }

    /** From the center entity's position to the nearest point of a box (0 inside it). */
    private double distanceToBox(AxisAlignedBB box) {
        double dx = Math.max(0.0D, Math.max(box.field_72340_a - center.field_70165_t, center.field_70165_t - box.field_72336_d));
        double dy = Math.max(0.0D, Math.max(box.field_72338_b - center.field_70163_u, center.field_70163_u - box.field_72337_e));
        double dz = Math.max(0.0D, Math.max(box.field_72339_c - center.field_70161_v, center.field_70161_v - box.field_72334_f));
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
