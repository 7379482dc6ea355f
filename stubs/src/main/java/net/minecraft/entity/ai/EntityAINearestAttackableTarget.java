// Stand-in for net.minecraft.entity.ai.EntityAINearestAttackableTarget: takes the nearest living entity
// of a class within follow range (seen, alive, not a teammate or creative player, passing the predicate).
package net.minecraft.entity.ai;

import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;

public class EntityAINearestAttackableTarget<T extends EntityLivingBase> extends EntityAIBase {
    protected final EntityCreature field_75299_d;
    protected final Class<T> field_75307_b;
    private final int targetChance;
    private final boolean shouldCheckSight;
    @Nullable
    private final Predicate<? super T> targetEntitySelector;
    protected T field_75309_a;

    public EntityAINearestAttackableTarget(EntityCreature creature, Class<T> classTarget, boolean checkSight) {
        this(creature, classTarget, 10, checkSight, false, null);
    }

    /**
     * This stub ignores onlyNearby, while the real task uses it to require a reachable path to the
     * target.
     */
    public EntityAINearestAttackableTarget(EntityCreature creature, Class<T> classTarget, int chance, boolean checkSight,
            boolean onlyNearby, @Nullable Predicate<? super T> selector) {
        this.field_75299_d = creature;
        this.field_75307_b = classTarget;
        this.targetChance = chance;
        this.shouldCheckSight = checkSight;
        this.targetEntitySelector = selector;
        this.func_75248_a(1);
    }

    private double range() {
        return field_75299_d.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111126_e();
    }

    private boolean suitable(EntityLivingBase target) {
        if (target == null || target == field_75299_d || !target.func_70089_S() || field_75299_d.func_184191_r(target)) return false;
        if (target instanceof EntityPlayer && (((EntityPlayer) target).func_184812_l_() || ((EntityPlayer) target).func_175149_v())) return false;
        return !shouldCheckSight || field_75299_d.func_70635_at().func_75522_a(target);
    }

    @Override
    public boolean func_75250_a() {
        if (targetChance > 0 && field_75299_d.func_70681_au().nextInt(targetChance) != 0) return false;
        double r = range();
        List<T> list = field_75299_d.field_70170_p.func_175647_a(field_75307_b, field_75299_d.func_174813_aQ().func_72314_b(r, 4.0D, r),
                e -> (targetEntitySelector == null || targetEntitySelector.apply(e)) && suitable(e));
        if (list.isEmpty()) return false;
        list.sort(Comparator.comparingDouble(e -> field_75299_d.func_70068_e(e)));
        this.field_75309_a = list.get(0);
        return true;
    }

    @Override
    public boolean func_75253_b() {
        EntityLivingBase target = field_75299_d.func_70638_az();
        // Only life and range are checked here, while the real task also drops a teammate, a
        // player who cannot be damaged, or a target it has not seen for too long.
        return target != null && target.func_70089_S() && field_75299_d.func_70068_e(target) <= range() * range();
    }

    @Override
    public void func_75249_e() {
        field_75299_d.func_70624_b(field_75309_a);
    }

    @Override
    public void func_75251_c() {
        field_75299_d.func_70624_b(null);
    }
}
