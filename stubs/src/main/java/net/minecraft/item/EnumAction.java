// Stand-in for net.minecraft.item.EnumAction: how an item is held while used.
package net.minecraft.item;

public enum EnumAction {
    NONE, EAT, DRINK, BLOCK, BOW;
}
