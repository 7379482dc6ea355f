/*
 * A summoned raiton clone that releases one lightning burst when it dies on the server: it damages
 * nearby living entities other than itself, its summoner and its teammates, then spawns arc and
 * smoke particles and plays a sound. The discharged flag is set before the burst, written to NBT
 * and read back, so a second death call or a reload never fires the burst again. Its attributes
 * and an extra follow-summoner AI task shape how it behaves before that point.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.world.World;
import net.narutomod.Particles;
import net.narutomod.entity.EntityClone;
import net.narutomod.entity.EntityLightningArc;
import net.narutomod.item.ItemJutsu;

/**
 * The discharged flag is false until the first server-side death call sets it.
 */
public final class LightningCloneEntity extends EntityClone.Base implements ItemJutsu.IJutsu {
    private boolean discharged;

    public LightningCloneEntity(World world) {
        super(world);
    }

    public LightningCloneEntity(EntityLivingBase caster) {
        super(caster);
        // Runs after the attributes are applied, so the clone starts at its full 12 health.
        this.func_70606_j(this.func_110138_aP());
    }

    /**
     * Sets the clone's attributes: max health 12, armor 2, movement speed 0.48, attack damage of 4
     * passed through AddonJutsuDamage.scale, and follow range 32.
     */
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(12.0D);
        this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(2.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.48D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(AddonJutsuDamage.scale(4.0D));
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
    }

    protected void func_184651_r() {
        super.func_184651_r();
        // Adds a follow-summoner task at priority 2 on top of the inherited tasks, with arguments
        // 1.0 and 4.0.
        this.field_70714_bg.func_75776_a(2, new EntityClone.AIFollowSummoner(this, 1.0D, 4.0F));
    }

    public void func_70645_a(DamageSource cause) {
        // Only the server runs the burst, and only once, because the flag is set before any damage
        // is dealt.
        if (!this.field_70170_p.field_72995_K && !this.discharged) {
            this.discharged = true;
            EntityLivingBase caster = this.getSummoner();
            DamageSource source = ItemJutsu.causeJutsuDamage(this, caster);

            // The search box is the clone's bounding box grown by 3 blocks on every side.
            for(EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_186662_g(3.0D))) {
                if (target != this && target != caster && !this.func_184191_r(target)) {
                    // Each valid target gets 8 damage scaled through AddonJutsuDamage, sourced to
                    // the clone with the summoner as the jutsu user.
                    EntityLightningArc.onStruck(target, source, AddonJutsuDamage.scale(8.0F), 60);
                }
            }

            // Spawns 24 arcs from mid-height; the fifth argument is random in 0.8 to 2.6, and each
            // motion component is within ±0.25.
            for(int i = 0; i < 24; ++i) {
                EntityLightningArc.spawnAsParticle(this.field_70170_p, this.field_70165_t, this.field_70163_u + (double)this.field_70131_O * 0.5D, this.field_70161_v, 0.8D + this.field_70146_Z.nextDouble() * 1.8D, (this.field_70146_Z.nextDouble() - 0.5D) * 0.5D, (this.field_70146_Z.nextDouble() - 0.5D) * 0.5D, (this.field_70146_Z.nextDouble() - 0.5D) * 0.5D, new int[]{-805270273});
            }

            Particles.spawnParticle(this.field_70170_p, Particles.Types.SMOKE, this.field_70165_t, this.field_70163_u + (double)this.field_70131_O * 0.5D, this.field_70161_v, 80, 0.3D, 0.8D, 0.3D, 0.0D, 0.04D, 0.0D, new int[]{-1056964609, 25});
            // If the sound is not in the registry, the lookup gives null and the burst stays
            // silent.
            SoundEvent sound = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "electricity"));
            if (sound != null) {
                this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v, sound, SoundCategory.PLAYERS, 1.2F, 1.1F);
            }
        }

        // The parent death handling runs on every call, whether or not a burst happened.
        super.func_70645_a(cause);
    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        // Restoring the flag keeps a clone that was saved after discharging from bursting again.
        this.discharged = compound.func_74767_n("discharged");
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74757_a("discharged", this.discharged);
    }

    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.RAITON;
    }
}
