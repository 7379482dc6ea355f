// Stand-in for net.minecraft.entity.player.InventoryPlayer: 36 main slots (0-8 the hotbar), 4 armour, 1 off hand.
package net.minecraft.entity.player;

import net.minecraft.item.ItemStack;
import net.minecraft.util.NonNullList;

public class InventoryPlayer {
    public final NonNullList<ItemStack> field_70462_a = NonNullList.func_191197_a(36, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_70460_b = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
    public final NonNullList<ItemStack> field_184439_c = NonNullList.func_191197_a(1, ItemStack.field_190927_a);
    public int field_70461_c;
    public EntityPlayer field_70458_d;

    public InventoryPlayer(EntityPlayer player) {
        this.field_70458_d = player;
    }

    public ItemStack func_70448_g() {
        return field_70461_c >= 0 && field_70461_c < 9 ? field_70462_a.get(field_70461_c) : ItemStack.field_190927_a;
    }

    public int func_70302_i_() {
        return 41;
    }

    public int func_70447_i() {
        for (int i = 0; i < field_70462_a.size(); ++i) {
            if (field_70462_a.get(i).func_190926_b()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks first, then the first free slot; false when nothing fit. */
    public boolean func_70441_a(ItemStack stack) {
        if (stack.func_190926_b()) return false;
        for (ItemStack slot : field_70462_a) {
            if (!slot.func_190926_b() && slot.func_77973_b() == stack.func_77973_b() && ItemStack.func_77970_a(slot, stack)
                    && slot.func_190916_E() < slot.func_77976_d()) {
                int move = Math.min(stack.func_190916_E(), slot.func_77976_d() - slot.func_190916_E());
                slot.func_190917_f(move);
                stack.func_190918_g(move);
                if (stack.func_190926_b()) return true;
            }
        }
        int free = func_70447_i();
        // This stub returns false even after part of the stack has merged, while the real
        // inventory returns true when any part fit, also tries the off hand, and lets a creative
        // player take everything.
        if (free < 0) return false;
        field_70462_a.set(free, stack.func_77946_l());
        stack.func_190920_e(0);
        return true;
    }

    /** Ticks every carried stack (Item.onUpdate) and drops the empty ones. */
    public void func_70429_k() {
        for (NonNullList<ItemStack> list : java.util.Arrays.asList(field_70462_a, field_70460_b, field_184439_c)) {
            for (int i = 0; i < list.size(); ++i) {
                ItemStack stack = list.get(i);
                if (!stack.func_190926_b()) {
                    // This stub never calls an armour piece's onArmorTick, while the real
                    // inventory does so each tick.
                    stack.func_77973_b().func_77663_a(stack, field_70458_d.field_70170_p, field_70458_d, i,
                            list == field_70462_a && i == field_70461_c);
                }
                if (stack.func_190926_b() && stack != ItemStack.field_190927_a) list.set(i, ItemStack.field_190927_a);
            }
        }
    }

    /**
     * Empty here, while the real inventory counts each change.
     */
    public void func_70296_d() {
    }
}
