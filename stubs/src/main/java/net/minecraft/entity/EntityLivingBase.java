// Stand-in for net.minecraft.entity.EntityLivingBase: attributes, health, damage through the Forge attack,
// hurt, damage and death events, hurt-resistance time, potion effects that tick down, knockback, item use.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.entity.ai.attributes.AbstractAttributeMap;
import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.init.MobEffects;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.fml.standin.Host;

public abstract class EntityLivingBase extends Entity {
    private AbstractAttributeMap attributeMap;
    private final Map<Potion, PotionEffect> activePotionsMap = new LinkedHashMap<Potion, PotionEffect>();
    private float health;
    private float lastDamage;
    public int field_70725_aQ;
    public int field_70737_aN;
    public float field_70733_aJ;
    public boolean field_82175_bq;
    public float field_70761_aq;
    public float field_70760_ar;
    public float field_70759_as;
    public float field_70758_at;
    public float field_70702_br;
    public float field_70701_bs;
    protected boolean field_70703_bu;
    protected ItemStack field_184627_bm = ItemStack.field_190927_a;
    protected int field_184628_bn;
    private EntityLivingBase revengeTarget;
    private int revengeTimer;
    private boolean dead;

    public EntityLivingBase(World world) {
        super(world);
        this.func_110147_ax();
        this.func_70606_j(this.func_110138_aP());
        this.field_70177_z = field_70146_Z.nextFloat() * 360.0F;
        this.field_70759_as = this.field_70177_z;
    }

    /**
     * Registers nothing in this stub and keeps health in a plain field, unlike Minecraft, which
     * registers data-manager entries such as health and hand state here.
     */
    @Override
    protected void func_70088_a() {
    }

    protected void func_110147_ax() {
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111267_a);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111266_c);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111263_d);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188791_g);
        func_110140_aT().func_111150_b(SharedMonsterAttributes.field_189429_h);
    }

    public AbstractAttributeMap func_110140_aT() {
        if (attributeMap == null) attributeMap = new AbstractAttributeMap();
        return attributeMap;
    }

    public IAttributeInstance func_110148_a(IAttribute attribute) {
        return func_110140_aT().func_111151_a(attribute);
    }

    public Random func_70681_au() {
        return field_70146_Z;
    }

    public float func_110143_aJ() {
        return health;
    }

    public void func_70606_j(float value) {
        this.health = MathHelper.func_76131_a(value, 0.0F, func_110138_aP());
    }

    public final float func_110138_aP() {
        return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
    }

    /**
     * Heals without posting the Forge heal event, unlike Minecraft, which lets a listener change
     * or cancel the amount first.
     */
    public void func_70691_i(float amount) {
        if (health > 0.0F) func_70606_j(health + amount);
    }

    @Override
    public boolean func_70089_S() {
        return !this.field_70128_L && this.health > 0.0F;
    }

    @Override
    public boolean func_70067_L() {
        return !this.field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return func_70089_S();
    }

    @Override
    public void func_70071_h_() {
        if (ForgeHooks.onLivingUpdate(this)) return;
        super.func_70071_h_();
        this.updateActiveHand();
        this.func_70636_d();
        this.field_70760_ar = this.field_70761_aq;
        this.field_70761_aq = this.field_70177_z;
    }

    @Override
    public void func_70030_z() {
        this.field_70758_at = this.field_70759_as;
        super.func_70030_z();
        if (this.field_70172_ad > 0) --this.field_70172_ad;
        if (this.field_70737_aN > 0) --this.field_70737_aN;
        if (this.health <= 0.0F) {
            if (++this.field_70725_aQ >= 20) this.func_70106_y();
        }
        // A dead revenge target stays set until the 100-tick timer runs out, unlike Minecraft,
        // which also clears it as soon as that target is no longer alive.
        if (this.revengeTarget != null && ++this.revengeTimer > 100) this.func_70604_c(null);
        this.updatePotionEffects();
    }

    private void updatePotionEffects() {
        Iterator<Potion> it = new ArrayList<Potion>(activePotionsMap.keySet()).iterator();
        while (it.hasNext()) {
            Potion potion = it.next();
            PotionEffect effect = activePotionsMap.get(potion);
            if (effect != null && !effect.func_76455_a(this)) {
                activePotionsMap.remove(potion);
                potion.func_111187_a(this, func_110140_aT(), effect.func_76458_c());
                if (potion == MobEffects.field_188423_x) func_184195_f(false);
            }
        }
    }

    /** Living movement: gravity, drag and ground friction applied to the motion, then moved. */
    public void func_70636_d() {
        // Simplified movement with no jump cooldown and no water, lava or ladder handling, unlike
        // Minecraft's living update and travel step.
        if (Math.abs(field_70159_w) < 0.003D) field_70159_w = 0.0D;
        if (Math.abs(field_70181_x) < 0.003D) field_70181_x = 0.0D;
        if (Math.abs(field_70179_y) < 0.003D) field_70179_y = 0.0D;
        if (field_70703_bu && field_70122_E) {
            field_70181_x = 0.42D;
            if (func_70644_a(MobEffects.field_76430_j)) field_70181_x += (func_70660_b(MobEffects.field_76430_j).func_76458_c() + 1) * 0.1F;
            field_70160_al = true;
        }
        if (field_70701_bs != 0.0F || field_70702_br != 0.0F) {
            float speed = (float) func_110148_a(SharedMonsterAttributes.field_111263_d).func_111126_e() * (field_70122_E ? 0.216F : 0.02F);
            float yaw = field_70177_z * 0.017453292F;
            field_70159_w += (field_70702_br * Math.cos(yaw) - field_70701_bs * Math.sin(yaw)) * speed;
            field_70179_y += (field_70701_bs * Math.cos(yaw) + field_70702_br * Math.sin(yaw)) * speed;
        }
        this.func_70091_d(MoverType.SELF, field_70159_w, field_70181_x, field_70179_y);
        if (!func_189652_ae()) field_70181_x -= 0.08D;
        field_70181_x *= 0.98D;
        double friction = field_70122_E ? 0.546D : 0.91D;
        field_70159_w *= friction;
        field_70179_y *= friction;
        if (health > 0.0F && !field_70145_X) this.func_85033_bc();
    }

    protected void func_85033_bc() {
        for (Entity other : field_70170_p.func_72839_b(this, func_174813_aQ())) {
            if (other.func_70104_M() && !other.func_184215_y(this)) {
                double dx = other.field_70165_t - field_70165_t;
                double dz = other.field_70161_v - field_70161_v;
                double d = Math.max(Math.abs(dx), Math.abs(dz));
                if (d >= 0.01D) {
                    d = Math.sqrt(d);
                    double push = Math.min(1.0D, 1.0D / d) * 0.05D;
                    // an entity that is being ridden is not pushed
                    if (other.func_184188_bt().isEmpty()) other.func_70024_g(dx / d * push, 0.0D, dz / d * push);
                    if (this.func_184188_bt().isEmpty()) this.func_70024_g(-dx / d * push, 0.0D, -dz / d * push);
                }
            }
        }
    }

    @Override
    public void func_180430_e(float distance, float damageMultiplier) {
        float[] result = ForgeHooks.onLivingFall(this, distance, damageMultiplier);
        if (result == null) return;
        PotionEffect jump = func_70660_b(MobEffects.field_76430_j);
        float reduce = jump == null ? 0.0F : jump.func_76458_c() + 1;
        int damage = MathHelper.func_76123_f((result[0] - 3.0F - reduce) * result[1]);
        if (damage > 0) func_70097_a(DamageSource.field_76379_h, damage);
    }

    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (!ForgeHooks.onLivingAttack(this, source, amount)) return false;
        if (func_180431_b(source) || field_70170_p.field_72995_K || health <= 0.0F) return false;
        if (source.func_76347_k() && func_70644_a(MobEffects.field_76426_n)) return false;
        // Shield blocking and helmet wear from falling blocks are absent here, and no totem check
        // comes before death, unlike Minecraft.
        boolean fresh = true;
        if (field_70172_ad > 10) {
            if (amount <= lastDamage) return false;
            func_70665_d(source, amount - lastDamage);
            lastDamage = amount;
            fresh = false;
        } else {
            lastDamage = amount;
            field_70172_ad = 20;
            func_70665_d(source, amount);
            field_70737_aN = 10;
        }
        Entity attacker = source.func_76346_g();
        if (attacker instanceof EntityLivingBase) func_70604_c((EntityLivingBase) attacker);
        if (fresh) {
            field_70133_I = true;
            Entity pusher = source.func_76364_f();
            if (pusher != null && pusher != this) {
                double dx = pusher.field_70165_t - field_70165_t;
                double dz = pusher.field_70161_v - field_70161_v;
                while (dx * dx + dz * dz < 1.0E-4D) {
                    dx = (field_70146_Z.nextDouble() - field_70146_Z.nextDouble()) * 0.01D;
                    dz = (field_70146_Z.nextDouble() - field_70146_Z.nextDouble()) * 0.01D;
                }
                func_70653_a(pusher, 0.4F, dx, dz);
            }
        }
        if (health <= 0.0F) func_70645_a(source);
        return true;
    }

    protected void func_70665_d(DamageSource source, float amount) {
        if (func_180431_b(source)) return;
        amount = ForgeHooks.onLivingHurt(this, source, amount);
        if (amount <= 0.0F) return;
        if (!source.func_76363_c()) {
            float armor = (float) func_110148_a(SharedMonsterAttributes.field_188791_g).func_111126_e();
            float toughness = (float) func_110148_a(SharedMonsterAttributes.field_189429_h).func_111126_e();
            float reduced = MathHelper.func_76131_a(armor - amount / (2.0F + toughness / 4.0F), armor * 0.2F, 20.0F);
            amount = amount * (1.0F - reduced / 25.0F);
        }
        PotionEffect resistance = func_70660_b(MobEffects.field_76429_m);
        if (resistance != null && source != DamageSource.field_76380_i) {
            amount = amount * Math.max(0, 25 - (resistance.func_76458_c() + 1) * 5) / 25.0F;
        }
        // Enchantment protection and absorption hearts are not applied before this point, unlike
        // Minecraft's damage step.
        amount = ForgeHooks.onLivingDamage(this, source, amount);
        if (amount != 0.0F) {
            float before = health;
            func_70606_j(health - amount);
            Host.print("hurt", String.format(java.util.Locale.ROOT, "%s took %.2f from %s (%.2f -> %.2f)", this, amount,
                    source.func_76355_l() + (source.func_76346_g() != null ? " by " + source.func_76346_g() : ""), before, health));
        }
    }

    /**
     * Only marks the entity dead and logs it, unlike Minecraft, which also drops loot and
     * experience and notifies the killer.
     */
    public void func_70645_a(DamageSource cause) {
        if (ForgeHooks.onLivingDeath(this, cause)) return;
        if (dead) return;
        dead = true;
        Host.print("died", this + " (" + cause.func_76355_l() + ")");
    }

    public void func_70653_a(Entity attacker, float strength, double xRatio, double zRatio) {
        if (field_70146_Z.nextDouble() >= func_110148_a(SharedMonsterAttributes.field_111266_c).func_111126_e()) {
            field_70160_al = true;
            double d = Math.sqrt(xRatio * xRatio + zRatio * zRatio);
            field_70159_w /= 2.0D;
            field_70179_y /= 2.0D;
            field_70159_w -= xRatio / d * strength;
            field_70179_y -= zRatio / d * strength;
            if (field_70122_E) {
                field_70181_x /= 2.0D;
                field_70181_x += strength;
                if (field_70181_x > 0.4D) field_70181_x = 0.4D;
            }
        }
    }

    /**
     * Deals the attack-damage attribute as mob damage, unlike Minecraft's EntityLivingBase, which
     * only records the target and returns false, leaving the hit to subclasses.
     */
    public boolean func_70652_k(Entity target) {
        float damage = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        return target.func_70097_a(DamageSource.func_76358_a(this), damage);
    }

    @Nullable
    public EntityLivingBase func_70643_av() {
        return revengeTarget;
    }

    public void func_70604_c(@Nullable EntityLivingBase target) {
        this.revengeTarget = target;
        this.revengeTimer = 0;
    }

    public boolean func_70685_l(Entity other) {
        return field_70170_p.func_147447_a(new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v),
                new Vec3d(other.field_70165_t, other.field_70163_u + other.func_70047_e(), other.field_70161_v), false, true, false) == null;
    }

    public boolean func_70644_a(Potion potion) {
        return activePotionsMap.containsKey(potion);
    }

    @Nullable
    public PotionEffect func_70660_b(Potion potion) {
        return activePotionsMap.get(potion);
    }

    public Collection<PotionEffect> func_70651_bq() {
        return activePotionsMap.values();
    }

    public void func_70690_d(PotionEffect effect) {
        PotionEffect current = activePotionsMap.get(effect.func_188419_a());
        if (current == null) {
            activePotionsMap.put(effect.func_188419_a(), effect);
            effect.func_188419_a().func_111185_a(this, func_110140_aT(), effect.func_76458_c());
        } else if (current.func_76452_a(effect)) {
            effect.func_188419_a().func_111185_a(this, func_110140_aT(), current.func_76458_c());
        }
        if (effect.func_188419_a() == MobEffects.field_188423_x) func_184195_f(true);
    }

    @Nullable
    public PotionEffect func_184596_c(@Nullable Potion potion) {
        return activePotionsMap.remove(potion);
    }

    public void func_184589_d(Potion potion) {
        PotionEffect effect = func_184596_c(potion);
        if (effect != null) {
            potion.func_111187_a(this, func_110140_aT(), effect.func_76458_c());
            if (potion == MobEffects.field_188423_x) func_184195_f(false);
        }
    }

    public abstract Iterable<ItemStack> func_184193_aE();

    public abstract ItemStack func_184582_a(EntityEquipmentSlot slot);

    public abstract void func_184201_a(EntityEquipmentSlot slot, ItemStack stack);

    public abstract EnumHandSide func_184591_cq();

    public ItemStack func_184614_ca() {
        return func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    public ItemStack func_184586_b(EnumHand hand) {
        return hand == EnumHand.MAIN_HAND ? func_184614_ca() : func_184592_cb();
    }

    public void func_184611_a(EnumHand hand, ItemStack stack) {
        func_184201_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND, stack);
    }

    /**
     * Always false in this stub, unlike Minecraft, which reads the elytra-flying flag.
     */
    public boolean func_184613_cA() {
        return false;
    }

    public boolean func_184587_cr() {
        return !field_184627_bm.func_190926_b();
    }

    public ItemStack func_184607_cu() {
        return field_184627_bm;
    }

    /** Starts using the stack in the hand when it has a use duration and the Start event allows it. */
    public void func_184598_c(EnumHand hand) {
        ItemStack stack = func_184586_b(hand);
        if (!stack.func_190926_b() && !func_184587_cr()) {
            int duration = ForgeHooks.onItemUseStart(this, stack, stack.func_77988_m());
            if (duration <= 0) return;
            this.field_184627_bm = stack;
            this.field_184628_bn = duration;
        }
    }

    private void updateActiveHand() {
        if (!func_184587_cr()) return;
        ItemStack held = func_184614_ca() == field_184627_bm ? func_184614_ca() : func_184592_cb();
        if (held != field_184627_bm) {
            func_184602_cy();
            return;
        }
        field_184628_bn = ForgeHooks.onItemUseTick(this, field_184627_bm, field_184628_bn);
        if (field_184628_bn > 0) field_184627_bm.func_77973_b().onUsingTick(field_184627_bm, this, field_184628_bn);
        if (--field_184628_bn <= 0 && !field_70170_p.field_72995_K) {
            // The result replaces the held stack without the Forge finish event, unlike Minecraft,
            // where a listener may change the result.
            ItemStack result = field_184627_bm.func_77973_b().func_77654_b(field_184627_bm, field_70170_p, this);
            func_184611_a(func_184614_ca() == field_184627_bm ? EnumHand.MAIN_HAND : EnumHand.OFF_HAND, result);
            func_184602_cy();
        }
    }

    /** Releases the use key: the item hears how many ticks were left. */
    public void func_184597_cx() {
        if (!field_184627_bm.func_190926_b()) {
            ItemStack stack = field_184627_bm;
            int left = field_184628_bn;
            if (!MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Stop(this, stack, left))) {
                stack.func_77973_b().func_77615_a(stack, field_70170_p, this, left);
            }
        }
        func_184602_cy();
    }

    public void func_184602_cy() {
        this.field_184627_bm = ItemStack.field_190927_a;
        this.field_184628_bn = 0;
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // Saves only health, hurt time and death time, unlike Minecraft, which also writes
        // attributes, active effects and absorption.
        compound.func_74776_a("Health", health);
        compound.func_74777_a("HurtTime", (short) field_70737_aN);
        compound.func_74777_a("DeathTime", (short) field_70725_aQ);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("Health", 99)) func_70606_j(compound.func_74760_g("Health"));
        this.field_70737_aN = compound.func_74765_d("HurtTime");
        this.field_70725_aQ = compound.func_74765_d("DeathTime");
    }

    @Override
    public String toString() {
        return super.toString() + String.format(java.util.Locale.ROOT, " hp %.1f/%.1f", health, func_110138_aP());
    }
}
