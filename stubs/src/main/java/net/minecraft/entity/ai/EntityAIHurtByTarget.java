// Stand-in for net.minecraft.entity.ai.EntityAIHurtByTarget: a mob takes whoever last hurt it as its target.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;

public class EntityAIHurtByTarget extends EntityAIBase {
    private final EntityCreature creature;

    public EntityAIHurtByTarget(EntityCreature creature) {
        this.creature = creature;
        this.func_75248_a(1);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase attacker = creature.func_70643_av();
        return attacker != null && attacker.func_70089_S() && attacker != creature.func_70638_az();
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase target = creature.func_70638_az();
        return target != null && target.func_70089_S();
    }

    @Override
    public void func_75249_e() {
        creature.func_70624_b(creature.func_70643_av());
    }
}
