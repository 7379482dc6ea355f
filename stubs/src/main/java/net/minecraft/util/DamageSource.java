// Stand-in for net.minecraft.util.DamageSource: the kind and cause of a hit.
package net.minecraft.util;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;

public class DamageSource {
    public static final DamageSource field_76370_b = new DamageSource("onFire").func_76348_h().func_76361_j();
    public static final DamageSource field_76379_h = new DamageSource("fall").func_76348_h();
    public static final DamageSource field_76380_i = new DamageSource("outOfWorld").func_76348_h().func_76359_i();
    public static final DamageSource field_76376_m = new DamageSource("magic").func_76348_h().func_82726_p();
    public static final DamageSource field_82727_n = new DamageSource("wither").func_76348_h();

    public final String field_76373_n;
    private boolean bypassesArmor;
    private boolean allowedInCreative;
    private boolean fire;
    private boolean projectile;
    private boolean magic;
    private boolean explosion;
    private boolean absolute;

    public DamageSource(String type) {
        this.field_76373_n = type;
    }

    public static DamageSource func_76358_a(EntityLivingBase mob) {
        return new EntityDamageSource("mob", mob);
    }

    public static DamageSource func_76365_a(EntityPlayer player) {
        return new EntityDamageSource("player", player);
    }

    public DamageSource func_76348_h() {
        // Only marks the source unblockable; Minecraft's also sets the hunger cost of such a hit
        // to zero.
        this.bypassesArmor = true;
        return this;
    }

    public DamageSource func_76359_i() {
        this.allowedInCreative = true;
        return this;
    }

    public DamageSource func_76361_j() {
        this.fire = true;
        return this;
    }

    public DamageSource func_76349_b() {
        this.projectile = true;
        return this;
    }

    public DamageSource func_82726_p() {
        this.magic = true;
        return this;
    }

    public DamageSource func_94540_d() {
        this.explosion = true;
        return this;
    }

    public boolean func_76363_c() {
        return bypassesArmor;
    }

    public boolean func_76357_e() {
        return allowedInCreative;
    }

    public boolean func_76347_k() {
        return fire;
    }

    public boolean func_76352_a() {
        return projectile;
    }

    public boolean func_82725_o() {
        return magic;
    }

    public boolean func_94541_c() {
        return explosion;
    }

    public String func_76355_l() {
        return field_76373_n;
    }

    /** The entity that caused the hit (the shooter of a projectile). */
    @Nullable
    public Entity func_76346_g() {
        return null;
    }

    /** The entity that touched the victim (the projectile itself). */
    @Nullable
    public Entity func_76364_f() {
        return func_76346_g();
    }

    @Override
    public String toString() {
        return field_76373_n;
    }
}
