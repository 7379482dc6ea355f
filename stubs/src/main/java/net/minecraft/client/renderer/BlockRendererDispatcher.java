// Stand-in for net.minecraft.client.renderer.BlockRendererDispatcher: block rendering (draws nothing).
package net.minecraft.client.renderer;

import net.minecraft.block.state.IBlockState;

public class BlockRendererDispatcher {
    public void func_175016_a(IBlockState state, float brightness) {
    }
}
