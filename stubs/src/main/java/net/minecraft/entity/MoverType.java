// Stand-in for net.minecraft.entity.MoverType (host stand-in, see README).
package net.minecraft.entity;

public enum MoverType {
    SELF;
}
