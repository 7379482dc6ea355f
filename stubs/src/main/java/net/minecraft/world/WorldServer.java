// Stand-in for net.minecraft.world.WorldServer: the server world; runs tasks queued for the next tick,
// finds entities by UUID and counts particles sent to clients.
package net.minecraft.world;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import net.minecraft.entity.Entity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.EnumParticleTypes;
import net.minecraftforge.fml.standin.Host;

public class WorldServer extends World {
    private final MinecraftServer server;
    private final Queue<Runnable> scheduled = new ArrayDeque<Runnable>();

    public WorldServer(MinecraftServer server, int dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer func_73046_m() {
        return server;
    }

    @Nullable
    public Entity func_175733_a(UUID id) {
        for (Entity e : field_72996_f) if (e.func_110124_au().equals(id)) return e;
        return null;
    }

    public ListenableFuture<Object> func_152344_a(Runnable task) {
        scheduled.add(task);
        return Futures.immediateFuture(null);
    }

    public void func_175739_a(EnumParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz,
            double speed, int... args) {
        Host.countParticles(count);
    }

    /** The world's tick: queued tasks, then the entities. */
    public void func_72835_b() {
        Runnable task;
        while ((task = scheduled.poll()) != null) task.run();
        tickEntities();
    }
}
