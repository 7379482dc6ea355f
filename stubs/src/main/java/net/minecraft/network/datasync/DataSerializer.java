// Stand-in for net.minecraft.network.datasync.DataSerializer: the value type of a data parameter.
package net.minecraft.network.datasync;

public interface DataSerializer<T> {
    DataParameter<T> func_187161_a(int id);

    T func_192717_a(T value);
}
