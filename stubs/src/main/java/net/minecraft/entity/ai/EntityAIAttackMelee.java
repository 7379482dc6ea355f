// Stand-in for net.minecraft.entity.ai.EntityAIAttackMelee: walks to the attack target and hits it in reach; it
// paths again when the target has moved a block or its path has ended, and gives up a creative player.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class EntityAIAttackMelee extends EntityAIBase {
    protected final EntityCreature field_75441_b;
    protected int field_75439_d;
    private final double speed;
    private final boolean longMemory;
    private int delay;
    private double targetX;
    private double targetY;
    private double targetZ;

    public EntityAIAttackMelee(EntityCreature attacker, double speed, boolean longMemory) {
        this.field_75441_b = attacker;
        this.speed = speed;
        this.longMemory = longMemory;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        EntityLivingBase target = field_75441_b.func_70638_az();
        // This check starts moving and fails whenever no path is found, unlike Minecraft, which
        // only computes a path and also passes when the target is already in reach.
        return target != null && target.func_70089_S()
                && field_75441_b.func_70661_as().func_75497_a(target, speed);
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase target = field_75441_b.func_70638_az();
        if (target == null || !target.func_70089_S() || creativePlayer(target)) return false;
        // Home distance is not checked, unlike Minecraft.
        return longMemory || !field_75441_b.func_70661_as().func_75500_f();
    }

    private static boolean creativePlayer(EntityLivingBase target) {
        return target instanceof EntityPlayer && (((EntityPlayer) target).func_184812_l_() || ((EntityPlayer) target).func_175149_v());
    }

    @Override
    public void func_75249_e() {
        this.delay = 0;
        EntityLivingBase target = field_75441_b.func_70638_az();
        this.targetX = target.field_70165_t;
        this.targetY = target.field_70163_u;
        this.targetZ = target.field_70161_v;
    }

    @Override
    public void func_75251_c() {
        if (creativePlayer(field_75441_b.func_70638_az())) field_75441_b.func_70624_b(null);
        field_75441_b.func_70661_as().func_75499_g();
    }

    @Override
    public void func_75246_d() {
        EntityLivingBase target = field_75441_b.func_70638_az();
        if (target == null) return;
        field_75441_b.func_70671_ap().func_75651_a(target, 30.0F, 30.0F);
        // Repathing here needs no line of sight and adds no random or distance-based delay, unlike
        // Minecraft.
        if (--delay <= 0 && (target.func_70092_e(targetX, targetY, targetZ) >= 1.0D || field_75441_b.func_70661_as().func_75500_f())) {
            delay = 4 + field_75441_b.func_70681_au().nextInt(7);
            targetX = target.field_70165_t;
            targetY = target.field_70163_u;
            targetZ = target.field_70161_v;
            field_75441_b.func_70661_as().func_75497_a(target, speed);
        }
        field_75439_d = Math.max(field_75439_d - 1, 0);
        double reach = field_75441_b.field_70130_N * 2.0F * field_75441_b.field_70130_N * 2.0F + target.field_70130_N;
        if (field_75441_b.func_70092_e(target.field_70165_t, target.func_174813_aQ().field_72338_b, target.field_70161_v) <= reach
                && field_75439_d <= 0) {
            field_75439_d = 20;
            field_75441_b.func_70652_k(target);
        }
    }
}
