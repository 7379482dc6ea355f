// Stand-in for net.minecraft.tileentity.TileEntity: the flat world has no block entities.
package net.minecraft.tileentity;

public abstract class TileEntity {
}
