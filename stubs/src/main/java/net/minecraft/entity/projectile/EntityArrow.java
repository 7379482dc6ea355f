// Stand-in for net.minecraft.entity.projectile.EntityArrow: an arrow with damage, knockback and a shooter;
// on an entity hit (after ProjectileImpactEvent) it deals its damage, then arrowHit; in a block it sticks.
package net.minecraft.entity.projectile;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.IProjectile;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class EntityArrow extends Entity implements IProjectile {
    public PickupStatus field_70251_a = PickupStatus.DISALLOWED;
    public Entity field_70250_c;
    protected boolean field_70254_i;
    private double damage = 2.0D;
    private int knockbackStrength;
    private boolean critical;
    private int ticksInGround;

    public EntityArrow(World world) {
        super(world);
        this.func_70105_a(0.5F, 0.5F);
    }

    public EntityArrow(World world, double x, double y, double z) {
        this(world);
        this.func_70107_b(x, y, z);
    }

    public EntityArrow(World world, EntityLivingBase shooter) {
        this(world, shooter.field_70165_t, shooter.field_70163_u + shooter.func_70047_e() - 0.1D, shooter.field_70161_v);
        // Pickup stays DISALLOWED even for a player shooter; the game's arrow sets ALLOWED when
        // its shooter is a player.
        this.field_70250_c = shooter;
    }

    @Override
    protected void func_70088_a() {
    }

    public void func_70239_b(double value) {
        this.damage = value;
    }

    public void func_70240_a(int strength) {
        this.knockbackStrength = strength;
    }

    public void func_70243_d(boolean value) {
        this.critical = value;
    }

    /** Shoots along a shooter's look, adding the shooter's motion. */
    public void func_184538_a(Entity shooter, float pitch, float yaw, float pitchOffset, float velocity, float inaccuracy) {
        ProjectileHelper.shootFrom(this, shooter, pitch, yaw, pitchOffset, velocity, inaccuracy);
    }

    @Override
    public void func_70186_c(double x, double y, double z, float velocity, float inaccuracy) {
        ProjectileHelper.aim(this, field_70146_Z, x, y, z, velocity, inaccuracy);
        this.ticksInGround = 0;
    }

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        if (field_70254_i) {
            // Once stuck, this arrow stays until it despawns; the game's arrow checks each tick
            // whether its block is still there, and falls again when it is gone.
            if (++ticksInGround >= 1200) func_70106_y();
            return;
        }
        RayTraceResult result = ProjectileHelper.func_188802_a(this, true, field_70173_aa < 5, field_70250_c);
        // This posts the base ProjectileImpactEvent, so listeners of Forge's
        // ProjectileImpactEvent.Arrow subclass are not called, unlike with the game's arrow.
        if (result != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, result))) {
            this.func_184549_a(result);
        }
        if (field_70128_L || field_70254_i) return;
        this.func_70107_b(field_70165_t + field_70159_w, field_70163_u + field_70181_x, field_70161_v + field_70179_y);
        float drag = func_70090_H() ? 0.6F : 0.99F;
        this.field_70159_w *= drag;
        this.field_70181_x *= drag;
        this.field_70179_y *= drag;
        if (!func_189652_ae()) this.field_70181_x -= 0.05D;
    }

    protected void func_184549_a(RayTraceResult result) {
        Entity hit = result.field_72308_g;
        if (hit != null) {
            float speed = MathHelper.func_76133_a(field_70159_w * field_70159_w + field_70181_x * field_70181_x + field_70179_y * field_70179_y);
            int amount = MathHelper.func_76143_f(speed * damage);
            if (critical) amount += field_70146_Z.nextInt(amount / 2 + 2);
            DamageSource source = new EntityDamageSourceIndirect("arrow", this, field_70250_c == null ? this : field_70250_c).func_76349_b();
            if (hit.func_70097_a(source, amount)) {
                if (hit instanceof EntityLivingBase) {
                    EntityLivingBase living = (EntityLivingBase) hit;
                    if (knockbackStrength > 0) {
                        float horizontal = MathHelper.func_76133_a(field_70159_w * field_70159_w + field_70179_y * field_70179_y);
                        if (horizontal > 0.0F) living.func_70024_g(field_70159_w * knockbackStrength * 0.6D / horizontal, 0.1D,
                                field_70179_y * knockbackStrength * 0.6D / horizontal);
                    }
                    this.func_184548_a(living);
                }
                this.func_70106_y();
            } else {
                // On a refused hit, the game's arrow also turns its yaw by 180 degrees; here only
                // the motion reverses.
                this.field_70159_w *= -0.1D;
                this.field_70181_x *= -0.1D;
                this.field_70179_y *= -0.1D;
            }
        } else {
            this.func_70107_b(result.field_72307_f.field_72450_a, result.field_72307_f.field_72448_b, result.field_72307_f.field_72449_c);
            this.field_70159_w = this.field_70181_x = this.field_70179_y = 0.0D;
            this.field_70254_i = true;
            this.critical = false;
        }
    }

    protected void func_184548_a(EntityLivingBase living) {
    }

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74780_a("damage", damage);
        compound.func_74757_a("inGround", field_70254_i);
        compound.func_74774_a("pickup", (byte) field_70251_a.ordinal());
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        this.damage = compound.func_74769_h("damage");
        this.field_70254_i = compound.func_74767_n("inGround");
        this.field_70251_a = PickupStatus.values()[Math.max(0, Math.min(2, compound.func_74771_c("pickup")))];
    }

    public enum PickupStatus {
        DISALLOWED, ALLOWED, CREATIVE_ONLY;
    }
}
