package com.dalnevo.jutsus.core.ocular;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.math.Vec3d;
import net.narutomod.entity.EntitySandBind;

/**
 * Keeps, for each sand bind that a dying sand clone spawned, the point the sand came from. Entries
 * go away with their bind.
 */
public final class SandCloneOriginHooks {
    private static final Map<EntitySandBind.EC, Vec3d> ORIGINS = new WeakHashMap<EntitySandBind.EC, Vec3d>();

    private SandCloneOriginHooks() {}

    public static synchronized void registerCloneOrigin(EntitySandBind.EC bind, Vec3d origin) {
        ORIGINS.put(bind, origin);
    }
}
