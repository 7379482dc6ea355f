// Stand-in for net.minecraft.util.EnumHandSide.
package net.minecraft.util;

public enum EnumHandSide {
    LEFT, RIGHT;

}
