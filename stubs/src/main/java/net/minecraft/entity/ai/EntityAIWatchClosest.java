// Stand-in for net.minecraft.entity.ai.EntityAIWatchClosest: looks at the closest entity of a class.
package net.minecraft.entity.ai;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLiving;

public class EntityAIWatchClosest extends EntityAIBase {
    protected final EntityLiving field_75332_b;
    protected Entity field_75334_a;
    protected final float field_75333_c;
    protected final Class<? extends Entity> field_75329_f;
    private int lookTime;

    public EntityAIWatchClosest(EntityLiving entity, Class<? extends Entity> watchTarget, float maxDistance) {
        this.field_75332_b = entity;
        this.field_75329_f = watchTarget;
        this.field_75333_c = maxDistance;
        this.func_75248_a(2);
    }

    @Override
    public boolean func_75250_a() {
        if (field_75332_b.func_70681_au().nextFloat() >= 0.02F) return false;
        if (field_75332_b.func_70638_az() != null) field_75334_a = field_75332_b.func_70638_az();
        else field_75334_a = field_75332_b.field_70170_p.func_72857_a(field_75329_f,
                field_75332_b.func_174813_aQ().func_72314_b(field_75333_c, 3.0D, field_75333_c), field_75332_b);
        return field_75334_a != null;
    }

    @Override
    public boolean func_75253_b() {
        return field_75334_a.func_70089_S() && field_75332_b.func_70068_e(field_75334_a) <= field_75333_c * field_75333_c && lookTime > 0;
    }

    @Override
    public void func_75249_e() {
        this.lookTime = 40 + field_75332_b.func_70681_au().nextInt(40);
    }

    @Override
    public void func_75251_c() {
        this.field_75334_a = null;
    }

    @Override
    public void func_75246_d() {
        // Turn speeds are fixed at 10 and 40 here, while the real task uses the entity's
        // horizontal and vertical face speeds.
        field_75332_b.func_70671_ap().func_75651_a(field_75334_a, 10.0F, 40.0F);
        --lookTime;
    }
}
