// Stand-in for net.minecraft.client.renderer.culling.ICamera: the view frustum test.
package net.minecraft.client.renderer.culling;

import net.minecraft.util.math.AxisAlignedBB;

public interface ICamera {
    boolean func_78546_a(AxisAlignedBB box);
}
