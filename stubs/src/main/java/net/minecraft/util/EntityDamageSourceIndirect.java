// Stand-in for net.minecraft.util.EntityDamageSourceIndirect: a hit by a projectile with a shooter.
package net.minecraft.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;

public class EntityDamageSourceIndirect extends EntityDamageSource {
    private final Entity indirect;

    public EntityDamageSourceIndirect(String type, Entity source, @Nullable Entity indirect) {
        super(type, source);
        this.indirect = indirect;
    }

    @Nullable
    @Override
    public Entity func_76364_f() {
        return field_76386_o;
    }

    @Nullable
    @Override
    public Entity func_76346_g() {
        return indirect;
    }
}
