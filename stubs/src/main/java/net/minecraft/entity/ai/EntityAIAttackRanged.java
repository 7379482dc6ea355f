// Stand-in for net.minecraft.entity.ai.EntityAIAttackRanged: a ranged mob closes in to its attack radius
// and shoots at its target every interval while it can see it; in range it stops only its own approach.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IRangedAttackMob;

public class EntityAIAttackRanged extends EntityAIBase {
    private final EntityLiving entity;
    private final IRangedAttackMob rangedAttackMob;
    private final double speed;
    private final int interval;
    private final float radius;
    private int cooldown;
    private boolean approaching;

    public EntityAIAttackRanged(IRangedAttackMob attacker, double speed, int interval, float radius) {
        this.entity = (EntityLiving) attacker;
        this.rangedAttackMob = attacker;
        this.speed = speed;
        this.interval = interval;
        this.radius = radius;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase target = entity.func_70638_az();
        return target != null && target.func_70089_S();
    }

    @Override
    public void func_75251_c() {
        cooldown = 0;
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = entity.func_70638_az();
        double distanceSq = entity.func_70092_e(target.field_70165_t, target.func_174813_aQ().field_72338_b, target.field_70161_v);
        boolean seen = entity.func_70635_at().func_75522_a(target);
        if (distanceSq > radius * radius || !seen) {
            approaching = entity.func_70661_as().func_75497_a(target, speed);
        } else if (approaching) {
            entity.func_70661_as().func_75499_g();
            approaching = false;
        }
        entity.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        if (--cooldown <= 0 && seen && distanceSq <= radius * radius) {
            // The distance factor goes unclamped, unlike Minecraft, which clamps it to 0.1 to 1
            // and needs 20 ticks of sight before stopping its approach.
            rangedAttackMob.func_82196_d(target, (float) Math.sqrt(distanceSq) / radius);
            cooldown = interval;
        }
    }
}
