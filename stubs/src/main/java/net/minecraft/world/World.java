// Stand-in for net.minecraft.world.World: a flat world (stone below y=64, air above, one small fixed pond: 2x2
// water at y=63, x and z -12..-11; blocks set by code kept in a map), the entity list, spawning, ticking,
// look-ups by box and class/predicate, ray traces, sounds and particles (counted), explosions.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import com.google.common.base.Predicate;

import net.minecraft.block.state.IBlockState;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Blocks;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.EnumParticleTypes;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.chunk.Chunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.fml.standin.Host;

public abstract class World {
    public final boolean field_72995_K;
    public final List<Entity> field_72996_f = new ArrayList<Entity>();
    public final List<EntityPlayer> field_73010_i = new ArrayList<EntityPlayer>();
    public final WorldProvider field_73011_w;
    private final Map<BlockPos, IBlockState> blocks = new HashMap<BlockPos, IBlockState>();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private long totalTime;

    protected World(boolean remote, int dimension) {
        this.field_72995_K = remote;
        this.field_73011_w = new WorldProvider(dimension);
        for (int x = -12; x <= -11; ++x) {
            for (int z = -12; z <= -11; ++z) blocks.put(new BlockPos(x, 63, z), Blocks.field_150355_j.func_176223_P());
        }
    }

    public long func_82737_E() {
        return totalTime;
    }

    /** One game tick of this world: every entity updates, riders follow, dead entities leave. */
    protected void tickEntities() {
        ++totalTime;
        for (int i = 0; i < field_72996_f.size(); ++i) {
            Entity entity = field_72996_f.get(i);
            if (entity.field_70128_L) continue;
            entity.field_70142_S = entity.field_70165_t;
            entity.field_70137_T = entity.field_70163_u;
            entity.field_70136_U = entity.field_70161_v;
            if (entity.func_184187_bx() != null) entity.func_70098_U();
            else entity.func_70071_h_();
        }
        for (Entity entity : new ArrayList<Entity>(field_72996_f)) {
            if (entity.field_70128_L) {
                entity.func_184210_p();
                for (Entity rider : new ArrayList<Entity>(entity.func_184188_bt())) rider.func_184210_p();
                field_72996_f.remove(entity);
                field_73010_i.remove(entity);
            }
        }
    }

    public int func_72940_L() {
        return 256;
    }

    public GameRules func_82736_K() {
        return gameRules;
    }

    public Scoreboard func_96441_U() {
        return scoreboard;
    }

    @Nullable
    public MinecraftServer func_73046_m() {
        return null;
    }

    public IBlockState func_180495_p(BlockPos pos) {
        IBlockState state = blocks.get(pos.func_185334_h());
        if (state != null) return state;
        return pos.func_177956_o() < 64 && pos.func_177956_o() >= 0 ? Blocks.field_150348_b.func_176223_P() : Blocks.field_150350_a.func_176223_P();
    }

    public boolean func_175656_a(BlockPos pos, IBlockState state) {
        return func_180501_a(pos, state, 3);
    }

    public boolean func_180501_a(BlockPos pos, IBlockState state, int flags) {
        if (pos.func_177956_o() < 0 || pos.func_177956_o() >= 256) return false;
        // The flags are ignored here, and true comes back even for an unchanged state; the game
        // uses the flags for neighbour and client updates and returns false when nothing changed.
        blocks.put(pos.func_185334_h(), state);
        return true;
    }

    public boolean func_175698_g(BlockPos pos) {
        return func_175656_a(pos, Blocks.field_150350_a.func_176223_P());
    }

    public boolean func_175623_d(BlockPos pos) {
        return func_180495_p(pos).func_177230_c() == Blocks.field_150350_a;
    }

    public boolean func_175655_b(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored here, so nothing drops and no break effect plays, unlike the game.
        if (func_175623_d(pos)) return false;
        return func_175698_g(pos);
    }

    public boolean func_175667_e(BlockPos pos) {
        // Only the height is checked here; the game also needs the chunk to be loaded and x and z
        // to lie inside the world limits.
        return pos.func_177956_o() >= 0 && pos.func_177956_o() < 256;
    }

    public Chunk func_175726_f(BlockPos pos) {
        // This stub makes a new Chunk on every call, while the game returns the loaded chunk
        // object.
        return new Chunk(this, pos.func_177958_n() >> 4, pos.func_177952_p() >> 4);
    }

    @Nullable
    public net.minecraft.tileentity.TileEntity func_175625_s(BlockPos pos) {
        // This stub never has block entities, so every position gives null.
        return null;
    }

    /** Spawns an entity unless an EntityJoinWorldEvent listener refuses it. */
    public boolean func_72838_d(Entity entity) {
        // There is no chunk check here; the game refuses an entity whose chunk is not loaded,
        // unless it is a player.
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) return false;
        field_72996_f.add(entity);
        if (entity instanceof EntityPlayer) field_73010_i.add((EntityPlayer) entity);
        Host.print("spawned", entity.toString());
        return true;
    }

    @Nullable
    public Entity func_73045_a(int id) {
        for (Entity e : field_72996_f) if (e.func_145782_y() == id) return e;
        return null;
    }

    @Nullable
    public EntityPlayer func_152378_a(UUID id) {
        for (EntityPlayer p : field_73010_i) if (p.func_110124_au().equals(id)) return p;
        return null;
    }

    public List<Entity> func_72839_b(@Nullable Entity except, AxisAlignedBB box) {
        return func_175674_a(except, box, null);
    }

    public List<Entity> func_175674_a(@Nullable Entity except, AxisAlignedBB box, @Nullable Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<Entity>();
        for (Entity e : new ArrayList<Entity>(field_72996_f)) {
            if (e != except && !e.field_70128_L && e.func_174813_aQ().func_72326_a(box) && (filter == null || filter.apply(e))) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> func_72872_a(Class<? extends T> type, AxisAlignedBB box) {
        return func_175647_a(type, box, null);
    }

    public <T extends Entity> List<T> func_175647_a(Class<? extends T> type, AxisAlignedBB box, @Nullable Predicate<? super T> filter) {
        List<T> list = new ArrayList<T>();
        for (Entity e : new ArrayList<Entity>(field_72996_f)) {
            if (!e.field_70128_L && type.isInstance(e) && e.func_174813_aQ().func_72326_a(box)) {
                T t = type.cast(e);
                if (filter == null || filter.apply(t)) list.add(t);
            }
        }
        return list;
    }

    @Nullable
    public <T extends Entity> T func_72857_a(Class<? extends T> type, AxisAlignedBB box, T closestTo) {
        T best = null;
        double bestSq = Double.MAX_VALUE;
        for (T e : func_72872_a(type, box)) {
            double d = closestTo.func_70068_e(e);
            // Spectating players are not skipped here, while the game leaves them out.
            if (e != closestTo && d <= bestSq) {
                best = e;
                bestSq = d;
            }
        }
        return best;
    }

    /** The boxes of solid blocks (and collidable entities) inside a box. */
    public List<AxisAlignedBB> func_184144_a(@Nullable Entity entity, AxisAlignedBB box) {
        List<AxisAlignedBB> list = new ArrayList<AxisAlignedBB>();
        int x0 = MathHelper.func_76128_c(box.field_72340_a), x1 = MathHelper.func_76143_f(box.field_72336_d);
        int y0 = MathHelper.func_76128_c(box.field_72338_b), y1 = MathHelper.func_76143_f(box.field_72337_e);
        int z0 = MathHelper.func_76128_c(box.field_72339_c), z1 = MathHelper.func_76143_f(box.field_72334_f);
        // This stub adds one box per block and scans no margin cell; in the game a block can add
        // several boxes, and the scan reaches one cell past the box so fences count.
        for (int x = x0; x < x1; ++x)
            for (int y = Math.max(0, y0); y < Math.min(256, y1); ++y)
                for (int z = z0; z < z1; ++z) {
                    BlockPos pos = new BlockPos(x, y, z);
                    AxisAlignedBB b = func_180495_p(pos).func_185890_d(this, pos);
                    if (b != null) {
                        AxisAlignedBB placed = b.func_72317_d(x, y, z);
                        if (placed.func_72326_a(box)) list.add(placed);
                    }
                }
        if (entity != null) {
            for (Entity other : func_72839_b(entity, box.func_186662_g(0.25D))) {
                if (entity.func_184215_y(other)) continue;
                AxisAlignedBB b = other.func_70046_E();
                if (b != null && b.func_72326_a(box)) list.add(b);
                b = entity.func_70114_g(other);
                if (b != null && b.func_72326_a(box)) list.add(b);
            }
        }
        return list;
    }

    /** Walks the blocks along the segment and returns the first solid (or liquid) one it enters. */
    @Nullable
    public RayTraceResult func_147447_a(Vec3d start, Vec3d end, boolean stopOnLiquid, boolean ignoreNoBox, boolean returnLastUncollidable) {
        double length = start.func_72438_d(end);
        // This stub samples eight points per block of length, so a segment that only clips a
        // corner of a cell can miss it; the game visits every cell.
        int steps = Math.max(1, (int) Math.ceil(length * 8.0D));
        BlockPos last = null;
        for (int i = 0; i <= steps; ++i) {
            Vec3d point = start.func_178787_e(end.func_178788_d(start).func_186678_a((double) i / steps));
            BlockPos pos = new BlockPos(point);
            if (pos.equals(last)) continue;
            last = pos;
            IBlockState state = func_180495_p(pos);
            // ignoreNoBox is not read here; the game stops on blocks without a collision box when
            // it is false.
            boolean hit = state.func_185890_d(this, pos) != null || (stopOnLiquid && state.func_185904_a().func_76224_d());
            if (hit) {
                // Hits are clipped against a full cube here, not against the block's own shape as
                // in the game.
                AxisAlignedBB box = new AxisAlignedBB(pos);
                RayTraceResult exact = box.func_72327_a(start, end);
                if (exact != null) return new RayTraceResult(exact.field_72307_f, exact.field_178784_b, pos);
                return new RayTraceResult(point, EnumFacing.UP, pos);
            }
        }
        // The miss here always sits at the segment's end, while the game gives the last cell it
        // passed through.
        return returnLastUncollidable ? new RayTraceResult(RayTraceResult.Type.MISS, end, EnumFacing.UP, new BlockPos(end)) : null;
    }

    public void func_184148_a(@Nullable EntityPlayer except, double x, double y, double z, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        Host.countSound(sound);
    }

    public void func_184133_a(@Nullable EntityPlayer except, BlockPos pos, SoundEvent sound, SoundCategory category, float volume, float pitch) {
        func_184148_a(except, pos.func_177958_n() + 0.5D, pos.func_177956_o() + 0.5D, pos.func_177952_p() + 0.5D, sound, category, volume, pitch);
    }

    public void func_175688_a(EnumParticleTypes type, double x, double y, double z, double dx, double dy, double dz, int... args) {
        Host.countParticles(1);
    }

    /** Damages and pushes the living entities within twice the strength, weaker with distance. */
    public Explosion func_72885_a(@Nullable Entity exploder, double x, double y, double z, float strength, boolean flaming, boolean smoking) {
        // This stub posts no ExplosionEvent.Start, and a remote world pushes nothing; the game
        // runs the blast after that event and also breaks blocks.
        Explosion explosion = new Explosion(this, exploder, x, y, z, strength, flaming, smoking);
        if (!field_72995_K) explosion.func_77278_a();
        return explosion;
    }

    static DamageSource explosionSource(@Nullable Entity exploder) {
        // Damage is not scaled by difficulty here, and a source is named only when the exploder is
        // living; the game scales explosion damage and also names whoever lit TNT.
        return exploder instanceof EntityLivingBase
                ? new net.minecraft.util.EntityDamageSource("explosion.player", exploder).func_94540_d()
                : new DamageSource("explosion").func_94540_d();
    }
}
