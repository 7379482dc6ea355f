// Stand-in for net.minecraft.network.datasync.DataParameter: the key of one synchronised entity value.
package net.minecraft.network.datasync;

public final class DataParameter<T> {
    private final int id;
    private final DataSerializer<T> serializer;

    public DataParameter(int id, DataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int func_187155_a() {
        return id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DataParameter && ((DataParameter<?>) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
