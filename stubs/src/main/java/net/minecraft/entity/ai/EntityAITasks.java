// Stand-in for net.minecraft.entity.ai.EntityAITasks: runs AI behaviours by priority; two behaviours that
// share a mutex bit don't run together, and the lower priority number wins.
package net.minecraft.entity.ai;

import java.util.ArrayList;
import java.util.List;

public class EntityAITasks {
    private static final class Entry {
        final int priority;
        final EntityAIBase action;
        boolean using;

        Entry(int priority, EntityAIBase action) {
            this.priority = priority;
            this.action = action;
        }
    }

    private final List<Entry> entries = new ArrayList<Entry>();

    public void func_75776_a(int priority, EntityAIBase task) {
        entries.add(new Entry(priority, task));
    }

    /**
     * This stub tries to start idle tasks on every call, while the real class does so only every
     * third tick.
     */
    public void func_75774_a() {
        for (Entry e : entries) {
            if (e.using) {
                if (!canUse(e) || !e.action.func_75253_b()) {
                    e.using = false;
                    e.action.func_75251_c();
                }
            } else if (canUse(e) && e.action.func_75250_a()) {
                e.using = true;
                e.action.func_75249_e();
            }
        }
        for (Entry e : entries) {
            if (e.using) e.action.func_75246_d();
        }
    }

    private boolean canUse(Entry entry) {
        for (Entry other : entries) {
            if (other == entry || !other.using) continue;
            if (entry.priority >= other.priority) {
                if ((entry.action.func_75247_h() & other.action.func_75247_h()) != 0) return false;
            } else if (!other.action.func_75252_g()) {
                return false;
            }
        }
        return true;
    }
}
