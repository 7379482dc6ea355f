// Stand-in for net.minecraft.network.datasync.DataSerializers: the serializers the mod's entities use.
package net.minecraft.network.datasync;

public class DataSerializers {
    public static final DataSerializer<Byte> field_187191_a = create();
    public static final DataSerializer<Integer> field_187192_b = create();
    public static final DataSerializer<Float> field_187193_c = create();
    public static final DataSerializer<Boolean> field_187198_h = create();

    private static <T> DataSerializer<T> create() {
        // Unlike the game's, these serializers cannot write or read values to packets.
        return new DataSerializer<T>() {
            @Override
            public DataParameter<T> func_187161_a(int id) {
                return new DataParameter<T>(id, this);
            }

            @Override
            public T func_192717_a(T value) {
                return value;
            }
        };
    }
}
