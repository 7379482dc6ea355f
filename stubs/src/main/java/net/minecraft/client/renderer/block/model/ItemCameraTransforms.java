// Stand-in for net.minecraft.client.renderer.block.model.ItemCameraTransforms (host stand-in, see README).
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public enum TransformType {
        GROUND;
    }
}
