// Stand-in for net.minecraft.entity.ai.EntitySenses: line-of-sight checks cached for one tick.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntitySenses {
    private final EntityLiving entity;
    private final List<Entity> seen = new ArrayList<Entity>();
    private final List<Entity> unseen = new ArrayList<Entity>();

    public EntitySenses(EntityLiving entity) {
        this.entity = entity;
    }

    public void func_75523_a() {
        seen.clear();
        unseen.clear();
    }

    public boolean func_75522_a(Entity other) {
        if (seen.contains(other)) return true;
        if (unseen.contains(other)) return false;
        boolean visible = entity.func_70685_l(other);
        (visible ? seen : unseen).add(other);
        return visible;
    }
}
