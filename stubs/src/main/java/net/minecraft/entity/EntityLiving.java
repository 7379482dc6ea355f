// Stand-in for net.minecraft.entity.EntityLiving: a mob with AI tasks, a navigator, look/jump/move helpers,
// senses, an attack target and equipment slots.
package net.minecraft.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.entity.ai.EntityAITasks;
import net.minecraft.entity.ai.EntityJumpHelper;
import net.minecraft.entity.ai.EntityLookHelper;
import net.minecraft.entity.ai.EntityMoveHelper;
import net.minecraft.entity.ai.EntitySenses;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.pathfinding.PathNavigate;
import net.minecraft.pathfinding.PathNavigateGround;
import net.minecraft.pathfinding.PathNodeType;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;

public abstract class EntityLiving extends EntityLivingBase {
    public final EntityAITasks field_70714_bg;
    public final EntityAITasks field_70715_bh;
    protected int field_70728_aV;
    protected EntityLookHelper field_70749_g;
    protected EntityMoveHelper field_70765_h;
    protected EntityJumpHelper field_70767_i;
    protected PathNavigate field_70699_by;
    private final EntitySenses senses;
    private EntityLivingBase attackTarget;
    private final Map<PathNodeType, Float> mapPathPriority = new EnumMap<PathNodeType, Float>(PathNodeType.class);
    private final Map<EntityEquipmentSlot, ItemStack> equipment = new EnumMap<EntityEquipmentSlot, ItemStack>(EntityEquipmentSlot.class);
    private boolean persistenceRequired;
    private boolean noAI;

    public EntityLiving(World world) {
        super(world);
        this.field_70714_bg = new EntityAITasks();
        this.field_70715_bh = new EntityAITasks();
        this.field_70749_g = new EntityLookHelper(this);
        this.field_70765_h = new EntityMoveHelper(this);
        this.field_70767_i = new EntityJumpHelper(this);
        this.field_70699_by = this.func_175447_b(world);
        this.senses = new EntitySenses(this);
        for (EntityEquipmentSlot slot : EntityEquipmentSlot.values()) equipment.put(slot, ItemStack.field_190927_a);
        if (world != null && !world.field_72995_K) this.func_184651_r();
    }

    protected void func_184651_r() {
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111265_b).func_111128_a(16.0D);
    }

    protected PathNavigate func_175447_b(World world) {
        return new PathNavigateGround(this, world);
    }

    public PathNavigate func_70661_as() {
        return field_70699_by;
    }

    public EntityLookHelper func_70671_ap() {
        return field_70749_g;
    }

    public EntityMoveHelper func_70605_aq() {
        return field_70765_h;
    }

    public EntityJumpHelper func_70683_ar() {
        return field_70767_i;
    }

    public EntitySenses func_70635_at() {
        return senses;
    }

    public float func_184643_a(PathNodeType type) {
        Float value = mapPathPriority.get(type);
        return value == null ? type.func_186289_a() : value.floatValue();
    }

    public void func_184644_a(PathNodeType type, float priority) {
        mapPathPriority.put(type, Float.valueOf(priority));
    }

    @Nullable
    public EntityLivingBase func_70638_az() {
        return attackTarget;
    }

    public void func_70624_b(@Nullable EntityLivingBase target) {
        this.attackTarget = target;
        ForgeHooks.onLivingSetAttackTarget(this, target);
    }

    public void func_110163_bv() {
        this.persistenceRequired = true;
    }

    public void func_94061_f(boolean value) {
        this.noAI = value;
    }

    public void func_70625_a(Entity target, float maxYawIncrease, float maxPitchIncrease) {
        double dx = target.field_70165_t - field_70165_t;
        double dz = target.field_70161_v - field_70161_v;
        // The target's eye height is used for every entity; Minecraft aims at the middle of the
        // bounding box when the target is not living.
        double dy = target.field_70163_u + target.func_70047_e() - (field_70163_u + func_70047_e());
        double horizontal = MathHelper.func_76133_a(dx * dx + dz * dz);
        float yaw = (float) (MathHelper.func_181159_b(dz, dx) * (180D / Math.PI)) - 90.0F;
        float pitch = (float) (-(MathHelper.func_181159_b(dy, horizontal) * (180D / Math.PI)));
        this.field_70125_A = EntityLookHelper.approach(field_70125_A, pitch, maxPitchIncrease);
        this.field_70177_z = EntityLookHelper.approach(field_70177_z, yaw, maxYawIncrease);
    }

    @Override
    public void func_70636_d() {
        // No idle counting or despawn check runs here, unlike Minecraft's mob update.
        if (!noAI && !field_70170_p.field_72995_K && func_110143_aJ() > 0.0F) {
            senses.func_75523_a();
            field_70715_bh.func_75774_a();
            field_70714_bg.func_75774_a();
            field_70699_by.func_75501_e();
            field_70765_h.func_75641_c();
            field_70749_g.func_75649_a();
            field_70767_i.func_75661_b();
        }
        super.func_70636_d();
        this.field_70703_bu = false;
        this.field_70701_bs = 0.0F;
        this.field_70702_br = 0.0F;
    }

    /** Runs the jump the jump helper asked for on this tick. */
    public void func_70637_d(boolean jumping) {
        this.field_70703_bu = jumping;
    }

    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return java.util.Arrays.asList(equipment.get(EntityEquipmentSlot.FEET), equipment.get(EntityEquipmentSlot.LEGS),
                equipment.get(EntityEquipmentSlot.CHEST), equipment.get(EntityEquipmentSlot.HEAD));
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        return equipment.get(slot);
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    public EnumHandSide func_184591_cq() {
        // Always right in this stub; Minecraft reads left-handedness from the mob's data.
        return EnumHandSide.RIGHT;
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // Only these two flags are saved here; equipment, drop chances, loot pickup, leash and
        // handedness, which Minecraft also saves, are not.
        super.func_70014_b(compound);
        compound.func_74757_a("PersistenceRequired", persistenceRequired);
        compound.func_74757_a("NoAI", noAI);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        this.persistenceRequired = compound.func_74767_n("PersistenceRequired");
        this.noAI = compound.func_74767_n("NoAI");
    }
}
