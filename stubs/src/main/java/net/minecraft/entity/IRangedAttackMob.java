// Stand-in for net.minecraft.entity.IRangedAttackMob: a mob that attacks from a distance.
package net.minecraft.entity;

public interface IRangedAttackMob {
    void func_82196_d(EntityLivingBase target, float distanceFactor);

    void func_184724_a(boolean swingingArms);
}
