// Stand-in for net.narutomod.entity.EntityBijuManager: which player holds which tailed beast.
package net.narutomod.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;

public class EntityBijuManager {
    private static final Map<Class<? extends Entity>, UUID> JINCHURIKI = new HashMap<Class<? extends Entity>, UUID>();

    public static boolean isJinchurikiOf(EntityPlayer player, Class<? extends Entity> biju) {
        // Nothing in this stub ever fills JINCHURIKI, so this always returns false, while the real
        // manager records which player holds each tailed beast.
        return player.func_110124_au().equals(JINCHURIKI.get(biju));
    }
}
