/*
 * Doubles addon jutsu base damage, with float and double overloads; scale(5.0F) returns 10.
 */
package com.dalnevo.jutsus.elemental;

public final class AddonJutsuDamage {
    public static final float MULTIPLIER = 2.0F;

    private AddonJutsuDamage() {
    }

    public static float scale(float baseDamage) {
        return baseDamage * MULTIPLIER;
    }

    public static double scale(double baseDamage) {
        return baseDamage * MULTIPLIER;
    }
}
