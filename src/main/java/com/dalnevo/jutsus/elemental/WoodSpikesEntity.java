/*
 * Grows a wood spike from the ground over GROW_TIME ticks, scaling it up to MAX_SCALE and hitting
 * nearby living entities with damage that shrinks each tick. spawn ray-traces 30 blocks along the
 * caster's look vector. Only when that ray hits the top face of a block does it place 1 to 20
 * spikes scattered around the hit point, each settled onto a solid top before being added to the
 * world. The caster passed to the constructor becomes shootingEntity, which the update uses both
 * to exclude targets and as the damage source.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.block.Block;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.init.Blocks;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntitySpike;
import net.narutomod.item.ItemJutsu;

public final class WoodSpikesEntity extends EntitySpike.Base implements ItemJutsu.IJutsu {
    private static final int GROW_TIME = 8;
    private static final float MAX_SCALE = 2f;
    private static final float DAMAGE = AddonJutsuDamage.scale(7f);

    public WoodSpikesEntity(World world) {
        super(world);
        this.setColor(0xFFFFFFFF);
    }

    public WoodSpikesEntity(EntityLivingBase caster) {
        this(caster.field_70170_p);
        this.shootingEntity = caster;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        // The World-only constructor leaves shootingEntity unset, so on the server such a spike
        // removes itself at once; the return skips growth and damage.
        if (!this.field_70170_p.field_72995_K && this.shootingEntity == null) {
            this.func_70106_y();
            return;
        }
        if (this.ticksAlive <= GROW_TIME) {
            if (this.field_70170_p instanceof WorldServer) {
                ((WorldServer) this.field_70170_p).func_175739_a(EnumParticleTypes.BLOCK_DUST, this.field_70165_t, this.field_70163_u, this.field_70161_v, 6, 0.0D, 0.0D, 0.0D, 0.15D,
                        Block.func_149682_b(Blocks.field_150364_r));
            }
            // Scale rises linearly and is clamped to [0, MAX_SCALE]: ticksAlive 4 gives 2*4/8 =
            // 1.0, and ticksAlive 8 gives 2.0.
            this.setEntityScale(MathHelper.func_76131_a(MAX_SCALE * this.ticksAlive / GROW_TIME, 0f, MAX_SCALE));
            // The search box is the spike's own box widened by 1 block on x and z only, so it
            // grows as the spike scales.
            for (EntityLivingBase target : this.field_70170_p.func_72872_a(EntityLivingBase.class, this.func_174813_aQ().func_72314_b(1.0D, 0.0D, 1.0D))) {
                if (target != this.shootingEntity && (this.shootingEntity == null
                        || !this.shootingEntity.func_184191_r(target))) {
                    target.field_70172_ad = 10;
                    // Damage falls with age: ticksAlive 1 deals the full DAMAGE, 5 deals
                    // DAMAGE*(1-4/8), half, and 8 deals an eighth. Targets are found again every
                    // growth tick, so one target can be hit several times.
                    target.func_70097_a(ItemJutsu.causeJutsuDamage(this, this.shootingEntity),
                            DAMAGE * (1f - (this.ticksAlive - 1) / (float)GROW_TIME));
                }
            }
        }
    }

    public static boolean spawn(EntityLivingBase caster, float power) {
        Vec3d start = caster.func_174824_e(1f);
        RayTraceResult res = caster.field_70170_p.func_147447_a(start, start.func_178787_e(caster.func_70040_Z().func_186678_a(30D)), false, true, true);
        // A miss, an entity hit or a side or bottom face returns false before any sound or spike.
        if (res == null || res.field_72313_a != RayTraceResult.Type.BLOCK || res.field_178784_b != EnumFacing.UP) {
            return false;
        }
        caster.field_70170_p.func_184133_a(null, res.func_178782_a(), SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", "hand_press")),
                SoundCategory.BLOCKS, 5f, caster.func_70681_au().nextFloat() * 0.4f + 0.8f);
        // count is power rounded and clamped to 1..20; spread is sqrt(count*81/45), so count 5
        // gives 3 (offsets within ±1.5 blocks) and count 20 gives 6 (±3).
        int count = Math.max(1, Math.min(20, Math.round(power)));
        float spread = MathHelper.func_76129_c(count * 81f / 45f);
        for (int i = 0; i < count; i++) {
            WoodSpikesEntity spike = new WoodSpikesEntity(caster);
            Vec3d pos = res.field_72307_f.func_72441_c((caster.func_70681_au().nextDouble() - 0.5D) * spread, 0D,
                    (caster.func_70681_au().nextDouble() - 0.5D) * spread);
            // Sink down to a solid top, then rise out of any solid blocks above
            for (int step = 0; step < 32 && !caster.field_70170_p.func_180495_p(new BlockPos(pos)).func_185896_q(); step++) {
                pos = pos.func_178786_a(0D, 1D, 0D);
            }
            // Each loop stops after 32 steps, so a spike may be left wherever the cap ends it.
            for (int step = 0; step < 32 && caster.field_70170_p.func_180495_p(new BlockPos(pos).func_177984_a()).func_185896_q(); step++) {
                pos = pos.func_72441_c(0D, 1D, 0D);
            }
            // Placed half a block above the settled point, with a random yaw of 0-360 and a pitch
            // within ±30.
            spike.func_70012_b(pos.field_72450_a, pos.field_72448_b + 0.5D, pos.field_72449_c, caster.func_70681_au().nextFloat() * 360f, (caster.func_70681_au().nextFloat() - 0.5f) * 60f);
            caster.field_70170_p.func_72838_d(spike);
        }
        return true;
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.MOKUTON;
    }
}
