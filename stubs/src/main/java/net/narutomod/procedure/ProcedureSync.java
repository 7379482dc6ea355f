// Stand-in for net.narutomod.procedure.ProcedureSync: entity data changes sent to clients (one process here, so
// only the change itself is made).
package net.narutomod.procedure;

import net.minecraft.entity.Entity;

public class ProcedureSync {
    public static class EntityNBTTag {
        public static void setAndSync(Entity entity, String key, boolean value) {
            entity.getEntityData().func_74757_a(key, value);
        }

        public static void removeAndSync(Entity entity, String key) {
            entity.getEntityData().func_82580_o(key);
        }
    }
}
