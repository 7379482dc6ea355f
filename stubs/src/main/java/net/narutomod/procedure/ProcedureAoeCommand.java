// Stand-in for net.narutomod.procedure.ProcedureAoeCommand: acts on the entities within a distance band around
// an entity.
package net.narutomod.procedure;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.util.DamageSource;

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

    /** The entities at least minRadius and at most maxRadius from the center entity (the center excluded). */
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
            double distance = entity.func_70032_d(center);
            if (!excluded.contains(entity) && distance >= minRadius && distance <= maxRadius) list.add(entity);
        }
        return list;
    }
}
