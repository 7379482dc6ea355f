// Stand-in for net.narutomod.item.ItemKaton: the fire-release jutsu item (narutomod:katon) and its big fireball.
package net.narutomod.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.MobEffects;
import net.minecraft.item.Item;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.narutomod.entity.EntityScalableProjectile;

public class ItemKaton {
    private static final ItemJutsu.JutsuEnum FIREBALL = new ItemJutsu.JutsuEnum(0, "great_fireball", 'C', 50.0D, NativeJutsu.fireball(10.0F));
    private static final ItemJutsu.JutsuEnum FLAME_BURST = new ItemJutsu.JutsuEnum(1, "flame_burst", 'C', 60.0D, NativeJutsu.fireBurst(6.0F, 4.0D));
    private static final ItemJutsu.JutsuEnum FIRE_WARD = new ItemJutsu.JutsuEnum(2, "fire_ward", 'D', 20.0D, NativeJutsu.buff(MobEffects.field_76426_n, 600, 0));
    private static final ItemJutsu.JutsuEnum ASH_CLOUD = new ItemJutsu.JutsuEnum(3, "ash_cloud", 'C', 40.0D, NativeJutsu.hex(MobEffects.field_76440_q, 100, 0, 16.0D));
    private static final ItemJutsu.JutsuEnum FLAME_STRIKE = new ItemJutsu.JutsuEnum(4, "flame_strike", 'B', 70.0D, NativeJutsu.fireStrike(8.0F, 20.0D));
    private static final ItemJutsu.JutsuEnum DRAGON_FLAME = new ItemJutsu.JutsuEnum(5, "dragon_flame", 'A', 150.0D, NativeJutsu.fireball(16.0F));
    public static final Item block = new RangedItem(FIREBALL, FLAME_BURST, FIRE_WARD, ASH_CLOUD, FLAME_STRIKE, DRAGON_FLAME)
            .func_77655_b("katon").setRegistryName("narutomod", "katon");

    public static class RangedItem extends ItemJutsu.Base {
        RangedItem(ItemJutsu.JutsuEnum... jutsus) {
            super(ItemJutsu.JutsuEnum.Type.KATON, jutsus);
        }
    }

    /** A ball of fire flying straight; what it meets burns and is hurt, and it may explode. It dies after 100 ticks. */
    public static class EntityBigFireball extends EntityScalableProjectile.Base implements ItemJutsu.IJutsu {
        private float damage;
        private boolean explodes;

        public EntityBigFireball(World world) {
            super(world);
            this.setOGSize(1.0F, 1.0F);
        }

        public EntityBigFireball(EntityLivingBase shooter, float scale, boolean explodes) {
            super(shooter);
            this.setOGSize(1.0F, 1.0F);
            this.setEntityScale(scale);
            this.damage = 10.0F * scale;
            this.explodes = explodes;
        }

        public void setDamage(float damage) {
            this.damage = damage;
        }

        @Override
        public void func_70071_h_() {
            super.func_70071_h_();
            if (!field_70170_p.field_72995_K && !field_70128_L && getTicksAlive() > 100) this.func_70106_y();
        }

        @Override
        protected void onImpact(RayTraceResult result) {
            if (field_70170_p.field_72995_K || field_70128_L || (result.field_72308_g != null && result.field_72308_g == shootingEntity)) return;
            if (result.field_72308_g != null) {
                result.field_72308_g.func_70015_d(5);
                result.field_72308_g.func_70097_a(ItemJutsu.causeJutsuDamage(this, shootingEntity).func_76361_j(), damage);
            }
            if (explodes) {
                field_70170_p.func_72885_a(shootingEntity, field_70165_t, field_70163_u, field_70161_v, 2.0F * getEntityScale(), false, false);
            }
            this.func_70106_y();
        }

        @Override
        public ItemJutsu.JutsuEnum.Type getJutsuType() {
            return ItemJutsu.JutsuEnum.Type.KATON;
        }

        @Override
        protected void func_70037_a(NBTTagCompound compound) {
            super.func_70037_a(compound);
            this.damage = compound.func_74760_g("Damage");
            this.explodes = compound.func_74767_n("Explodes");
        }

        @Override
        protected void func_70014_b(NBTTagCompound compound) {
            super.func_70014_b(compound);
            compound.func_74776_a("Damage", damage);
            compound.func_74757_a("Explodes", explodes);
        }
    }
}
