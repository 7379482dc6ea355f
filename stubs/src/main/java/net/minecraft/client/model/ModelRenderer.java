// Stand-in for net.minecraft.client.model.ModelRenderer (host stand-in, see README).
package net.minecraft.client.model;

public class ModelRenderer {
}
