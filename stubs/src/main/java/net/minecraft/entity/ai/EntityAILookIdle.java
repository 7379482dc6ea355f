// Stand-in for net.minecraft.entity.ai.EntityAILookIdle: now and then looks in a random direction.
package net.minecraft.entity.ai;

import net.minecraft.entity.EntityLiving;

/**
 * Turn speeds are fixed at 10 and 40 here, while the real task asks the entity for its horizontal
 * and vertical face speeds.
 */
public class EntityAILookIdle extends EntityAIBase {
    private final EntityLiving idle;
    private double lookX;
    private double lookZ;
    private int idleTime;

    public EntityAILookIdle(EntityLiving entity) {
        this.idle = entity;
        this.func_75248_a(3);
    }

    @Override
    public boolean func_75250_a() {
        return idle.func_70681_au().nextFloat() < 0.02F;
    }

    @Override
    public boolean func_75253_b() {
        return idleTime >= 0;
    }

    @Override
    public void func_75249_e() {
        double angle = Math.PI * 2.0D * idle.func_70681_au().nextDouble();
        this.lookX = Math.cos(angle);
        this.lookZ = Math.sin(angle);
        this.idleTime = 20 + idle.func_70681_au().nextInt(20);
    }

    @Override
    public void func_75246_d() {
        --idleTime;
        idle.func_70671_ap().func_75650_a(idle.field_70165_t + lookX, idle.field_70163_u + idle.func_70047_e(), idle.field_70161_v + lookZ, 10.0F, 40.0F);
    }
}
