// Stand-in for net.minecraft.entity.player.EntityPlayer: inventory with hotbar, off hand and armour,
// creative flag, chat and action-bar messages, openGui through the registered IGuiHandler, melee hits.
package net.minecraft.entity.player;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.inventory.Container;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHandSide;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.World;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.fml.common.network.NetworkRegistry;
import net.minecraftforge.fml.standin.Host;

public abstract class EntityPlayer extends EntityLivingBase {
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    public InventoryPlayer field_71071_by = new InventoryPlayer(this);
    public PlayerCapabilities field_71075_bZ = new PlayerCapabilities();
    public Container field_71069_bz = new Container() {
    };
    public Container field_71070_bA = field_71069_bz;
    private final String name;

    public EntityPlayer(World world, String name) {
        super(world);
        this.name = name;
        // The id is always the offline-mode one derived from the name, while the real player takes
        // it from its game profile.
        this.field_96093_i = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8));
        this.func_70105_a(0.6F, 1.8F);
    }

    @Override
    protected void func_110147_ax() {
        super.func_110147_ax();
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_111264_e).func_111128_a(1.0D);
        this.func_110148_a(SharedMonsterAttributes.field_111263_d).func_111128_a(0.1D);
        this.func_110140_aT().func_111150_b(SharedMonsterAttributes.field_188790_f);
    }

    @Override
    public String func_70005_c_() {
        return name;
    }

    @Override
    public float func_70047_e() {
        return func_70093_af() ? 1.54F : 1.62F;
    }

    @Override
    public SoundCategory func_184176_by() {
        return SoundCategory.PLAYERS;
    }

    public boolean func_184812_l_() {
        return field_71075_bZ.field_75098_d;
    }

    public boolean func_175149_v() {
        // Always false here, while the real player reports spectator mode from its game type.
        return false;
    }

    public void func_71016_p() {
    }

    public void func_146105_b(ITextComponent message, boolean actionBar) {
        Host.print(actionBar ? "actionbar" : "chat", name + ": " + message.func_150260_c());
    }

    public void openGui(Object mod, int id, World world, int x, int y, int z) {
        NetworkRegistry.INSTANCE.openGui(this, mod, id, world, x, y, z);
    }

    /** Creative players take only the damage allowed in creative mode. */
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_71075_bZ.field_75102_a && !source.func_76357_e()) return false;
        return super.func_70097_a(source, amount);
    }

    /** A melee hit with the held item: posts AttackEntityEvent, then damages and knocks back. */
    public void func_71059_n(Entity target) {
        if (!ForgeHooks.onPlayerAttackTarget(this, target)) return;
        ItemStack held = func_184614_ca();
        if (!held.func_190926_b() && held.func_77973_b().onLeftClickEntity(held, this, target)) return;
        float damage = (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e();
        // Sword damage is added by hand here, while the real player gets it from the held item's
        // attribute modifier and also applies cooldown, critical hits and enchantments.
        if (held.func_77973_b() instanceof ItemSword) damage += ((ItemSword) held.func_77973_b()).func_150931_i();
        if (target.func_70097_a(DamageSource.func_76365_a(this), damage) && target instanceof EntityLivingBase && !held.func_190926_b()) {
            held.func_77973_b().func_77644_a(held, (EntityLivingBase) target, this);
        }
    }

    @Override
    public Iterable<ItemStack> func_184193_aE() {
        return field_71071_by.field_70460_b;
    }

    @Override
    public ItemStack func_184582_a(EntityEquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return field_71071_by.func_70448_g();
            case OFFHAND: return field_71071_by.field_184439_c.get(0);
            default: return field_71071_by.field_70460_b.get(slot.func_188454_b());
        }
    }

    @Override
    public void func_184201_a(EntityEquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: field_71071_by.field_70462_a.set(field_71071_by.field_70461_c, stack); break;
            case OFFHAND: field_71071_by.field_184439_c.set(0, stack); break;
            default: field_71071_by.field_70460_b.set(slot.func_188454_b(), stack);
        }
    }

    @Override
    public EnumHandSide func_184591_cq() {
        // Always the right hand here, while the real player reads its chosen main hand.
        return EnumHandSide.RIGHT;
    }

    @Override
    public void func_70071_h_() {
        Host.postPlayerTick(this, true);
        super.func_70071_h_();
        field_71071_by.func_70429_k();
        Host.postPlayerTick(this, false);
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        // Only the selected slot is saved here, while the real player also saves inventory,
        // abilities and experience.
        compound.func_74768_a("SelectedItemSlot", field_71071_by.field_70461_c);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        field_71071_by.field_70461_c = compound.func_74762_e("SelectedItemSlot");
    }

}
