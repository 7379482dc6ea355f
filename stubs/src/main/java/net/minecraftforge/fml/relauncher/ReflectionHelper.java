// Stand-in for net.minecraftforge.fml.relauncher.ReflectionHelper: finds a field by any of its names.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;

public class ReflectionHelper {
    private ReflectionHelper() {}

    public static class UnableToFindFieldException extends RuntimeException {
        public UnableToFindFieldException(String[] names, Exception cause) {
            super(String.join(", ", names), cause);
        }
    }

    public static Field findField(Class<?> type, String... names) {
        Exception failure = null;
        for (String name : names) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (Exception e) {
                failure = e;
            }
        }
        throw new UnableToFindFieldException(names, failure);
    }
}
