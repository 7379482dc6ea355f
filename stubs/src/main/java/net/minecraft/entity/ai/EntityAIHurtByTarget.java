// Stand-in for net.minecraft.entity.ai.EntityAIHurtByTarget: on each fresh hit a mob takes whoever hurt it as its
// target, and drops it once it is dead, a teammate, a creative player, beyond follow range or unseen for 60 ticks.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;

public class EntityAIHurtByTarget extends EntityAIBase {
    private final EntityCreature creature;
    private int lastHurtTime;
    private int unseenTicks;

    public EntityAIHurtByTarget(EntityCreature creature) {
        this.creature = creature;
        this.func_75248_a(1);
    }

    private boolean suitable(EntityLivingBase target) {
        return target != null && target.func_70089_S() && !creature.func_184191_r(target)
                && !(target instanceof EntityPlayer && ((EntityPlayer) target).func_184812_l_());
    }

    /** True once for each fresh hit: the hurt time jumps back up when the mob is hurt anew. */
    private boolean hurtAgain() {
        boolean fresh = creature.field_70737_aN > lastHurtTime;
        lastHurtTime = creature.field_70737_aN;
        return fresh;
    }

    @Override
    public boolean func_75250_a() {
        return hurtAgain() && suitable(creature.func_70643_av());
    }

    @Override
    public boolean func_75253_b() {
        hurtAgain();
        EntityLivingBase target = creature.func_70638_az();
        if (!suitable(target)) return false;
        double range = creature.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
        if (creature.func_70068_e(target) > range * range) return false;
        unseenTicks = creature.func_70635_at().func_75522_a(target) ? 0 : unseenTicks + 1;
        return unseenTicks <= 60;
    }

    @Override
    public void func_75249_e() {
        unseenTicks = 0;
        creature.func_70624_b(creature.func_70643_av());
    }

    @Override
    public void func_75251_c() {
        creature.func_70624_b(null);
    }
}
