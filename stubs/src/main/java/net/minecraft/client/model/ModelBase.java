// Stand-in for net.minecraft.client.model.ModelBase (host stand-in, see README).
package net.minecraft.client.model;

public class ModelBase {
}
