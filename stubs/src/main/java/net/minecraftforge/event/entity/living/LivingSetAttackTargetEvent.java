// Stand-in for net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent: posted when a mob takes a target.
package net.minecraftforge.event.entity.living;

import net.minecraft.entity.EntityLivingBase;

public class LivingSetAttackTargetEvent extends LivingEvent {
    private final EntityLivingBase target;

    public LivingSetAttackTargetEvent(EntityLivingBase entity, EntityLivingBase target) {
        super(entity);
        this.target = target;
    }

    public EntityLivingBase getTarget() {
        return target;
    }

    /**
     * Forge then throws on setCanceled; this stub still sets it.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }
}
