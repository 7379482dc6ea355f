// Stand-in for net.minecraft.client.renderer.block.model.ItemCameraTransforms: how an item model is placed.
package net.minecraft.client.renderer.block.model;

public class ItemCameraTransforms {
    public enum TransformType {
        GROUND;
    }
}
