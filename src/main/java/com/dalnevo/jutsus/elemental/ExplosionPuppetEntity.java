/*
 * Defines a summoned puppet fighter that follows its summoner and attacks nearby living entities
 * that are not the summoner, its allies or the summoner's other puppets. A synced style value,
 * kept to 0 or 1, chooses between two body sizes, and size is re-applied whenever that value
 * changes so client and server agree. The summoner's UUID is remembered and saved. While the
 * summoner is missing, the server retries finding them among online players each tick, and the
 * puppet vanishes in smoke after more than 100 consecutive such ticks.
 */
package com.dalnevo.jutsus.elemental;

import com.google.common.base.Predicate;
import com.dalnevo.jutsus.squad.SquadManager;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.ai.EntityAINearestAttackableTarget;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.world.World;
import net.minecraft.world.WorldServer;
import net.narutomod.entity.EntityClone;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class ExplosionPuppetEntity extends EntityClone.Base implements ItemJutsu.IJutsu {
    private static final DataParameter<Integer> STYLE =
            EntityDataManager.func_187226_a(ExplosionPuppetEntity.class, DataSerializers.field_187192_b);
    private UUID ownerUuid;
    /**
     * Consecutive ticks with no summoner; it is reset whenever the summoner is present.
     */
    private int ownerMissingTicks;

    public ExplosionPuppetEntity(World world) {
        super(world);
        // Sizes from the default style 0 here; the real style arrives later through NBT or data
        // sync and triggers a resize.
        this.applyStyleSize();
    }

    public ExplosionPuppetEntity(EntityLivingBase summoner, int style) {
        super(summoner);
        this.ownerUuid = summoner.func_110124_au();
        this.setStyle(style);
        this.applyStyleSize();
        // Starts at full health, which is 250 from the attribute setup below.
        this.func_70606_j(this.func_110138_aP());
    }

    @Override
    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(STYLE, 0);
    }

    public int getStyle() {
        return this.field_70180_af.func_187225_a(STYLE);
    }

    private void applyStyleSize() {
        // Style 0 is the tall, narrow body (0.82 x 2.75); style 1 is wider and shorter (1.05 x
        // 2.45).
        boolean tall = this.getStyle() == 0;
        this.func_70105_a(tall ? 0.82F : 1.05F, tall ? 2.75F : 2.45F);
    }

    @Override
    public void func_184206_a(DataParameter<?> key) {
        super.func_184206_a(key);
        // Clients learn the style only through sync, so without this their hitbox would keep the
        // style-0 size.
        if (STYLE.equals(key)) {
            this.applyStyleSize();
        }
    }

    private void setStyle(int style) {
        // Masking keeps only the lowest bit, so style 3 becomes 1 and style 2 becomes 0.
        this.field_70180_af.func_187227_b(STYLE, style & 1);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110148_a(SharedMonsterAttributes.field_111267_a).func_111128_a(250.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111264_e).func_111128_a(5.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.46D);
        this.func_110148_a(SharedMonsterAttributes.field_111265_b).func_111128_a(36.0D);
        this.func_110148_a(SharedMonsterAttributes.field_188791_g).func_111128_a(6.0D);
    }

    @Override
    protected void func_184651_r() {
        super.func_184651_r();
        this.field_70714_bg.func_75776_a(2, new EntityClone.AIFollowSummoner(this, 1.05D, 4.0F));
        // Scans for a target roughly one tick in ten, requires line of sight, and filters
        // candidates through isValidTarget.
        this.field_70715_bh.func_75776_a(2, new EntityAINearestAttackableTarget<EntityLivingBase>(this, EntityLivingBase.class, 10, true, false,
                new Predicate<EntityLivingBase>() {
                    @Override
                    public boolean apply(@Nullable EntityLivingBase target) {
                        return ExplosionPuppetEntity.this.isValidTarget(target);
                    }
                }));
    }

    /**
     * With no summoner, nothing is a valid target, so an orphaned puppet stops picking fights.
     */
    private boolean isValidTarget(@Nullable EntityLivingBase target) {
        EntityLivingBase owner = this.getSummoner();
        return owner != null && target != null && target != this && target != owner && target.func_70089_S()
                && ItemJutsu.canTarget(target)
                && !SquadManager.areAllies(owner, target)
                && !(target instanceof ExplosionPuppetEntity && ((ExplosionPuppetEntity) target).getSummoner() == owner);
    }

    @Override
    public boolean func_184191_r(Entity entity) {
        EntityLivingBase owner = this.getSummoner();
        // Treats the summoner, the summoner's squad allies and puppets sharing the same summoner
        // as teammates. When the summoner is null, another puppet with no summoner also matches.
        return entity == this || entity == owner || (owner != null && SquadManager.areAllies(owner, entity))
                || (entity instanceof ExplosionPuppetEntity && ((ExplosionPuppetEntity) entity).getSummoner() == owner)
                || super.func_184191_r(entity);
    }

    @Override
    public void func_70636_d() {
        // The else branch also runs on the client, where the counter is simply held at zero.
        if (!this.field_70170_p.field_72995_K && this.getSummoner() == null) {
            this.restoreOwner();
            // Absence must last more than 100 consecutive ticks; a single successful restore
            // resets the count on the next tick.
            if (++this.ownerMissingTicks > 100) {
                ProcedureUtils.poofWithSmoke(this);
                this.func_70106_y();
                return;
            }
        } else {
            this.ownerMissingTicks = 0;
        }
        super.func_70636_d();
    }

    private void restoreOwner() {
        // Only online players are looked up by UUID, and an owner in a different dimension's world
        // is not re-attached.
        if (this.ownerUuid != null && this.field_70170_p instanceof WorldServer) {
            EntityLivingBase owner = ((WorldServer) this.field_70170_p).func_73046_m().func_184103_al()
                    .func_177451_a(this.ownerUuid);
            if (owner != null && owner.field_70170_p == this.field_70170_p) {
                this.setSummoner(owner);
            }
        }
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        compound.func_74768_a("ExplosionPuppetStyle", this.getStyle());
        EntityLivingBase owner = this.getSummoner();
        // Prefers the live summoner's UUID and falls back to the remembered one, so an owner who
        // is offline at save time is not forgotten.
        UUID uuid = owner == null ? this.ownerUuid : owner.func_110124_au();
        if (uuid != null) {
            compound.func_186854_a("ExplosionPuppetOwner", uuid);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.setStyle(compound.func_74762_e("ExplosionPuppetStyle"));
        if (compound.func_186855_b("ExplosionPuppetOwner")) {
            this.ownerUuid = compound.func_186857_a("ExplosionPuppetOwner");
        }
    }

    @Override
    public ItemJutsu.JutsuEnum.Type getJutsuType() {
        return ItemJutsu.JutsuEnum.Type.BAKUTON;
    }
}
