/*
 * Defines a summoned clone entity that follows its summoner and, on its first server-side death,
 * may spawn an EC that links the summoner to the killer before vanishing in smoke. The summoner
 * constructor sets health after the base setup. func_110147_ax sets five attribute base values,
 * and func_184651_r adds one follow task at priority 2 on top of the inherited tasks. The death
 * handler creates the EC only for a living killer that is not the summoner, passes
 * ItemJutsu.canTarget and is within ShadowPossessionHandler.MAX_RANGE of a living summoner.
 */
package com.dalnevo.jutsus.elemental;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.util.DamageSource;
import net.minecraft.world.World;
import net.narutomod.entity.EntityClone;
import net.narutomod.entity.EntityShadowImitation;
import net.narutomod.item.ItemInton;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class ShadowPossessionCloneEntity extends EntityClone.Base
        implements ItemJutsu.IJutsu {
    private boolean shadowTriggered;

    public ShadowPossessionCloneEntity(World world) {
        super(world);
    }

    public ShadowPossessionCloneEntity(EntityLivingBase summoner) {
        super(summoner);
        this.func_70606_j(this.func_110138_aP());
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(36.0D);
        this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(4.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.48D);
        // This value passes through AddonJutsuDamage.scale, so the 9.0 base follows whatever
        // scaling that helper applies rather than staying fixed.
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(AddonJutsuDamage.scale(9.0D));
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(32.0D);
    }

    @Override
    protected void func_184651_r() {
        super.func_184651_r();
        this.field_70714_bg.func_75776_a(2, new EntityClone.AIFollowSummoner(this, 1.1D, 4.0F));
    }

    @Override
    public void func_70645_a(DamageSource cause) {
        // On death, the clone binds its killer with a shadow imitation owned by the summoner
        if (!this.field_70170_p.field_72995_K && !this.shadowTriggered) {
            // The flag is set before anything else, so a second call on the same entity skips the
            // spawn and the smoke, and only super runs again.
            this.shadowTriggered = true;
            EntityLivingBase summoner = this.getSummoner();
            Entity source = cause.func_76346_g();
            // The killer comes from func_76346_g of the cause. A non-living source, the summoner
            // itself, a missing or dead summoner, or a distance above 32 each skip the EC, but the
            // smoke still plays.
            if (summoner != null && summoner.func_70089_S() && source instanceof EntityLivingBase && source != summoner
                    && summoner.func_70032_d(source) <= ShadowPossessionHandler.MAX_RANGE
                    && ItemJutsu.canTarget(source)) {
                EntityShadowImitation.EC shadow = new EntityShadowImitation.EC(summoner, (EntityLivingBase) source,
                        ItemInton.SHADOW_IMITATION.chakraUsage);
                this.field_70170_p.func_72838_d(shadow);
            }
            ProcedureUtils.poofWithSmoke(this);
        }
        // super runs on both sides and on every call, whatever the flag says.
        super.func_70645_a(cause);
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.INTON;
    }
}
