// Stand-in for net.minecraft.entity.ai.EntityJumpHelper: asks a mob to jump on its next move.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

public class EntityJumpHelper {
    private final EntityLiving entity;
    protected boolean isJumping;

    public EntityJumpHelper(EntityLiving entity) {
        this.entity = entity;
    }

    public void func_75660_a() {
        this.isJumping = true;
    }

    public void func_75661_b() {
        entity.func_70637_d(isJumping);
        this.isJumping = false;
    }
}
