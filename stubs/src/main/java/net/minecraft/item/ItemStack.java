// Stand-in for net.minecraft.item.ItemStack: an item, a count, damage and an NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.util.ITooltipFlag;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int stackSize;
    private int itemDamage;
    private NBTTagCompound stackTagCompound;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int damage) {
        this.item = item;
        this.stackSize = count;
        // Negative damage is kept as given; the game's constructor raises it to 0.
        this.itemDamage = damage;
    }

    /** Reads a stack written by func_77955_b. */
    public ItemStack(NBTTagCompound compound) {
        this(ForgeRegistries.ITEMS.getValue(new ResourceLocation(compound.func_74779_i("id"))), compound.func_74771_c("Count"),
                Math.max(0, compound.func_74765_d("Damage")));
        if (compound.func_150297_b("tag", 10)) this.stackTagCompound = compound.func_74775_l("tag");
    }

    public boolean func_190926_b() {
        // The game's stack also counts as empty when its damage is below -32768 or above 65535;
        // this one does not.
        return this == field_190927_a || item == null || item == Items.field_190931_a || stackSize <= 0;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Items.field_190931_a : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : stackSize;
    }

    public void func_190920_e(int count) {
        this.stackSize = count;
    }

    public void func_190917_f(int amount) {
        func_190920_e(stackSize + amount);
    }

    public void func_190918_g(int amount) {
        func_190917_f(-amount);
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public void func_77964_b(int damage) {
        this.itemDamage = Math.max(0, damage);
    }

    public void func_77972_a(int amount, EntityLivingBase entity) {
        // Unbreaking enchantments and an Unbreakable tag are ignored here, and no break animation
        // or statistic follows, unlike with the game's stack.
        if (func_77973_b().func_77612_l() <= 0) return;
        if (entity instanceof EntityPlayer && ((EntityPlayer) entity).func_184812_l_()) return;
        func_77964_b(itemDamage + amount);
        if (itemDamage > func_77973_b().func_77612_l()) {
            func_190918_g(1);
            itemDamage = 0;
        }
    }

    public int func_77988_m() {
        return func_77973_b().func_77626_a(this);
    }

    public boolean func_77942_o() {
        return !func_190926_b() && stackTagCompound != null;
    }

    @Nullable
    public NBTTagCompound func_77978_p() {
        return stackTagCompound;
    }

    public void func_77982_d(@Nullable NBTTagCompound compound) {
        this.stackTagCompound = compound;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, stackSize, itemDamage);
        if (stackTagCompound != null) copy.stackTagCompound = stackTagCompound.func_74737_b();
        return copy;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound compound) {
        ResourceLocation id = func_77973_b().getRegistryName();
        compound.func_74778_a("id", id == null ? "minecraft:air" : id.toString());
        compound.func_74774_a("Count", (byte) stackSize);
        compound.func_74777_a("Damage", (short) itemDamage);
        if (stackTagCompound != null) compound.func_74782_a("tag", stackTagCompound.func_74737_b());
        return compound;
    }

    public String func_82833_r() {
        // A custom name from the display tag is ignored here; the game's stack shows it.
        return func_77973_b().func_77653_i(this);
    }

    /** The tooltip lines: the name, the item's lines, then what ItemTooltipEvent listeners add. */
    public List<String> func_82840_a(@Nullable EntityPlayer player, ITooltipFlag flag) {
        List<String> lines = new ArrayList<String>();
        lines.add(func_82833_r());
        func_77973_b().func_77624_a(this, player == null ? null : player.field_70170_p, lines, flag);
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        return a.stackTagCompound == null ? b.stackTagCompound == null : a.stackTagCompound.equals(b.stackTagCompound);
    }

    @Override
    public String toString() {
        return func_190916_E() + "x" + func_77973_b() + (stackTagCompound != null ? " " + stackTagCompound : "");
    }
}
