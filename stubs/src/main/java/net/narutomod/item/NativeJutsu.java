// Part of the stand-in for the net.narutomod.item jutsu items: the plain effects of the host's own (native)
// jutsus (a strike at what the caster looks at, a burst around it, an effect on itself or on its target, a fireball).
package net.narutomod.item;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.narutomod.procedure.ProcedureUtils;

final class NativeJutsu implements ItemJutsu.IJutsuCallback {
    private enum Kind { STRIKE, BURST, BUFF, HEX, FIREBALL }

    private final Kind kind;
    private final float damage;
    private final double range;
    private final Potion potion;
    private final int ticks;
    private final int amplifier;
    private final boolean fire;

    private NativeJutsu(Kind kind, float damage, double range, Potion potion, int ticks, int amplifier, boolean fire) {
        this.kind = kind;
        this.damage = damage;
        this.range = range;
        this.potion = potion;
        this.ticks = ticks;
        this.amplifier = amplifier;
        this.fire = fire;
    }

    /** Damage times power to the living entity looked at within range. */
    static NativeJutsu strike(float damage, double range) {
        return new NativeJutsu(Kind.STRIKE, damage, range, null, 0, 0, false);
    }

    static NativeJutsu fireStrike(float damage, double range) {
        return new NativeJutsu(Kind.STRIKE, damage, range, null, 0, 0, true);
    }

    /** Damage times power to every other living entity within the radius, team-mates spared. */
    static NativeJutsu burst(float damage, double radius) {
        return new NativeJutsu(Kind.BURST, damage, radius, null, 0, 0, false);
    }

    static NativeJutsu fireBurst(float damage, double radius) {
        return new NativeJutsu(Kind.BURST, damage, radius, null, 0, 0, true);
    }

    /** An effect on the caster. */
    static NativeJutsu buff(Potion potion, int ticks, int amplifier) {
        return new NativeJutsu(Kind.BUFF, 0.0F, 0.0D, potion, ticks, amplifier, false);
    }

    /** An effect on the living entity looked at within range. */
    static NativeJutsu hex(Potion potion, int ticks, int amplifier, double range) {
        return new NativeJutsu(Kind.HEX, 0.0F, range, potion, ticks, amplifier, false);
    }

    /** A big fireball along the caster's look, hurting by damage times power. */
    static NativeJutsu fireball(float damage) {
        return new NativeJutsu(Kind.FIREBALL, damage, 0.0D, null, 0, 0, true);
    }

    private boolean charged() {
        return kind == Kind.STRIKE || kind == Kind.BURST || kind == Kind.FIREBALL;
    }

    @Override
    public float getBasePower() {
        return 1.0F;
    }

    @Override
    public float getPowerupDelay() {
        return charged() ? 20.0F : 0.0F;
    }

    @Override
    public float getMaxPower() {
        return charged() ? 3.0F : 1.0F;
    }

    /** The living entity the caster looks at within range that a jutsu may hit, or null. */
    static EntityLivingBase target(EntityLivingBase caster, double range) {
        RayTraceResult trace = ProcedureUtils.objectEntityLookingAt(caster, range, 0.5D, false);
        Entity hit = trace == null ? null : trace.field_72308_g;
        return hit instanceof EntityLivingBase && hit != caster && hit.func_70089_S() && ItemJutsu.canTarget(hit)
                ? (EntityLivingBase) hit : null;
    }

    @Override
    public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
        if (caster.field_70170_p.field_72995_K) return false;
        switch (kind) {
            case STRIKE: {
                EntityLivingBase target = target(caster, range);
                if (target == null) return false;
                hurt(caster, target, power);
                return true;
            }
            case BURST: {
                for (EntityLivingBase other : caster.field_70170_p.func_72872_a(EntityLivingBase.class, caster.func_174813_aQ().func_186662_g(range))) {
                    if (other != caster && other.func_70089_S() && other.func_70032_d(caster) <= range && ItemJutsu.canTarget(other)
                            && !caster.func_184191_r(other)) {
                        hurt(caster, other, power);
                    }
                }
                return true;
            }
            case BUFF:
                caster.func_70690_d(new PotionEffect(potion, ticks, amplifier, false, true));
                return true;
            case HEX: {
                EntityLivingBase target = target(caster, range);
                if (target == null) return false;
                target.func_70690_d(new PotionEffect(potion, ticks, amplifier, false, true));
                return true;
            }
            default: {
                ItemKaton.EntityBigFireball fireball = new ItemKaton.EntityBigFireball(caster, 0.5F + 0.5F * power, true);
                fireball.setDamage(damage * power);
                Vec3d look = caster.func_70040_Z();
                fireball.func_70186_c(look.field_72450_a, look.field_72448_b, look.field_72449_c, 1.2F, 0.0F);
                return caster.field_70170_p.func_72838_d(fireball);
            }
        }
    }

    private void hurt(EntityLivingBase caster, EntityLivingBase target, float power) {
        if (fire) target.func_70015_d(5);
        target.func_70097_a(ItemJutsu.causeJutsuDamage(caster, caster), damage * power);
    }
}
