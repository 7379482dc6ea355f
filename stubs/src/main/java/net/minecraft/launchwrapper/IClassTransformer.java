// Stand-in for net.minecraft.launchwrapper.IClassTransformer: rewrites a class's bytes as it loads.
package net.minecraft.launchwrapper;

public interface IClassTransformer {
    byte[] transform(String name, String transformedName, byte[] basicClass);
}
