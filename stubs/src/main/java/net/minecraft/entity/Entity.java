// Stand-in for net.minecraft.entity.Entity: position, motion, rotation, size, bounding box, movement that
// stops on solid blocks, data parameters, persistent NBT, save and load.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTPrimitive;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;

public abstract class Entity {
    private static int nextEntityID;

    private int entityId;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    private AxisAlignedBB boundingBox;
    public boolean field_70122_E;
    public boolean field_70123_F;
    public boolean field_70124_G;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public float field_70138_W;
    public boolean field_70145_X;
    protected Random field_70146_Z;
    public int field_70173_aa;
    private int fire;
    public int field_70172_ad;
    protected boolean field_70178_ae;
    protected EntityDataManager field_70180_af;
    public boolean field_70158_ak;
    public boolean field_70160_al;
    public int field_71093_bK;
    protected UUID field_96093_i = UUID.randomUUID();
    private NBTTagCompound customEntityData;
    private Entity ridingEntity;
    private final List<Entity> riddenByEntities = new ArrayList<Entity>();
    private boolean invulnerable;
    private boolean silent;
    private boolean noGravity;
    private boolean invisible;
    private boolean glowing;

    public Entity(World world) {
        this.entityId = ++nextEntityID;
        // The random source is seeded with the entity id in this stub, so a run repeats;
        // Minecraft's Entity uses an unseeded Random.
        this.field_70146_Z = new Random(entityId);
        this.field_70170_p = world;
        this.field_70180_af = new EntityDataManager(this);
        this.func_70107_b(0.0D, 0.0D, 0.0D);
        this.func_70088_a();
    }

    protected abstract void func_70088_a();

    protected abstract void func_70037_a(NBTTagCompound compound);

    protected abstract void func_70014_b(NBTTagCompound compound);

    public int func_145782_y() {
        return entityId;
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    public EntityDataManager func_184212_Q() {
        return field_70180_af;
    }

    public void func_184206_a(DataParameter<?> key) {
    }

    /** Forge's persistent per-entity compound, saved as ForgeData. */
    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    /**
     * Gives the registry path or the simple class name; Minecraft gives the custom name when one
     * is set, else the translated entity name.
     */
    public String func_70005_c_() {
        ResourceLocation key = EntityList.func_191301_a(this);
        return key == null ? getClass().getSimpleName() : key.func_110623_a();
    }

    protected void func_70105_a(float width, float height) {
        if (width != this.field_70130_N || height != this.field_70131_O) {
            this.field_70130_N = width;
            this.field_70131_O = height;
            double half = width / 2.0D;
            AxisAlignedBB box = func_174813_aQ();
            this.boundingBox = new AxisAlignedBB(field_70165_t - half, box.field_72338_b, field_70161_v - half,
                    field_70165_t + half, box.field_72338_b + height, field_70161_v + half);
        }
    }

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        double half = field_70130_N / 2.0D;
        this.boundingBox = new AxisAlignedBB(x - half, y, z - half, x + half, y + field_70131_O, z + half);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70142_S = x;
        this.field_70167_r = this.field_70137_T = y;
        this.field_70166_s = this.field_70136_U = z;
        this.field_70177_z = this.field_70126_B = yaw;
        this.field_70125_A = this.field_70127_C = pitch;
        this.func_70107_b(x, y, z);
    }

    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    public AxisAlignedBB func_174813_aQ() {
        return boundingBox;
    }

    @Nullable
    public AxisAlignedBB func_70046_E() {
        return null;
    }

    @Nullable
    public AxisAlignedBB func_70114_g(Entity other) {
        return null;
    }

    public AxisAlignedBB func_184177_bl() {
        return func_174813_aQ();
    }

    public boolean func_70112_a(double distanceSq) {
        double size = func_174813_aQ().func_72320_b() * 64.0D;
        return distanceSq < size * size;
    }

    public void func_70071_h_() {
        this.func_70030_z();
    }

    public void func_70030_z() {
        this.field_70169_q = field_70165_t;
        this.field_70167_r = field_70163_u;
        this.field_70166_s = field_70161_v;
        this.field_70126_B = field_70177_z;
        this.field_70127_C = field_70125_A;
        if (fire > 0) {
            if (field_70178_ae) {
                fire = Math.max(0, fire - 4);
            } else {
                if (fire % 20 == 0) func_70097_a(DamageSource.field_76370_b, 1.0F);
                --fire;
            }
        }
        if (field_70163_u < -64.0D) {
            func_70097_a(DamageSource.field_76380_i, 4.0F);
            if (!(this instanceof EntityLivingBase)) func_70106_y();
        }
        ++field_70173_aa;
    }

    /** Moves by the given amounts, stopping at solid blocks unless noClip is set. */
    public void func_70091_d(MoverType type, double dx, double dy, double dz) {
        // MoverType is ignored and there is no stepping up: field_70138_W is never read, while
        // Minecraft lets an entity climb a ledge up to that height. Sneaking edge checks and web
        // slowdown are also absent.
        if (field_70145_X) {
            this.boundingBox = func_174813_aQ().func_72317_d(dx, dy, dz);
            resetPositionToBB();
            return;
        }
        double wantX = dx;
        double wantY = dy;
        double wantZ = dz;
        AxisAlignedBB box = func_174813_aQ();
        List<AxisAlignedBB> blocks = field_70170_p.func_184144_a(this, box.func_72321_a(dx, dy, dz));
        for (AxisAlignedBB b : blocks) dy = clipY(b, box, dy);
        box = box.func_72317_d(0.0D, dy, 0.0D);
        for (AxisAlignedBB b : blocks) dx = clipX(b, box, dx);
        box = box.func_72317_d(dx, 0.0D, 0.0D);
        for (AxisAlignedBB b : blocks) dz = clipZ(b, box, dz);
        box = box.func_72317_d(0.0D, 0.0D, dz);
        this.boundingBox = box;
        resetPositionToBB();
        this.field_70123_F = wantX != dx || wantZ != dz;
        this.field_70124_G = wantY != dy;
        this.field_70122_E = field_70124_G && wantY < 0.0D;
        if (wantX != dx) field_70159_w = 0.0D;
        if (wantZ != dz) field_70179_y = 0.0D;
        if (wantY != dy) field_70181_x = 0.0D;
        updateFallState(dy, field_70122_E);
    }

    private static double clipY(AxisAlignedBB b, AxisAlignedBB box, double dy) {
        if (box.field_72336_d <= b.field_72340_a || box.field_72340_a >= b.field_72336_d
                || box.field_72334_f <= b.field_72339_c || box.field_72339_c >= b.field_72334_f) return dy;
        if (dy > 0.0D && box.field_72337_e <= b.field_72338_b) return Math.min(dy, b.field_72338_b - box.field_72337_e);
        if (dy < 0.0D && box.field_72338_b >= b.field_72337_e) return Math.max(dy, b.field_72337_e - box.field_72338_b);
        return dy;
    }

    private static double clipX(AxisAlignedBB b, AxisAlignedBB box, double dx) {
        if (box.field_72337_e <= b.field_72338_b || box.field_72338_b >= b.field_72337_e
                || box.field_72334_f <= b.field_72339_c || box.field_72339_c >= b.field_72334_f) return dx;
        if (dx > 0.0D && box.field_72336_d <= b.field_72340_a) return Math.min(dx, b.field_72340_a - box.field_72336_d);
        if (dx < 0.0D && box.field_72340_a >= b.field_72336_d) return Math.max(dx, b.field_72336_d - box.field_72340_a);
        return dx;
    }

    private static double clipZ(AxisAlignedBB b, AxisAlignedBB box, double dz) {
        if (box.field_72337_e <= b.field_72338_b || box.field_72338_b >= b.field_72337_e
                || box.field_72336_d <= b.field_72340_a || box.field_72340_a >= b.field_72336_d) return dz;
        if (dz > 0.0D && box.field_72334_f <= b.field_72339_c) return Math.min(dz, b.field_72339_c - box.field_72334_f);
        if (dz < 0.0D && box.field_72339_c >= b.field_72334_f) return Math.max(dz, b.field_72334_f - box.field_72339_c);
        return dz;
    }

    private void resetPositionToBB() {
        AxisAlignedBB box = func_174813_aQ();
        this.field_70165_t = (box.field_72340_a + box.field_72336_d) / 2.0D;
        this.field_70163_u = box.field_72338_b;
        this.field_70161_v = (box.field_72339_c + box.field_72334_f) / 2.0D;
    }

    protected void updateFallState(double dy, boolean onGround) {
        if (onGround) {
            if (field_70143_R > 0.0F) func_180430_e(field_70143_R, 1.0F);
            this.field_70143_R = 0.0F;
        } else if (dy < 0.0D) {
            this.field_70143_R = (float) (field_70143_R - dy);
        }
    }

    public void func_180430_e(float distance, float damageMultiplier) {
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70104_M() {
        return false;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (func_180431_b(source)) return false;
        this.field_70133_I = true;
        return false;
    }

    public boolean func_180431_b(DamageSource source) {
        return invulnerable && source != DamageSource.field_76380_i
                && !(source.func_76346_g() instanceof EntityPlayer && ((EntityPlayer) source.func_76346_g()).func_184812_l_());
    }

    public void func_184224_h(boolean value) {
        this.invulnerable = value;
    }

    public void func_70015_d(int seconds) {
        // Unlike Minecraft, a fire-immune entity is not set alight at all here, and no fire
        // protection shortens the time.
        int ticks = seconds * 20;
        if (!field_70178_ae && fire < ticks) fire = ticks;
    }

    public void func_70066_B() {
        this.fire = 0;
    }

    public void func_70024_g(double x, double y, double z) {
        this.field_70159_w += x;
        this.field_70181_x += y;
        this.field_70179_y += z;
        this.field_70160_al = true;
    }

    public Vec3d func_70040_Z() {
        return Vec3d.func_189986_a(field_70125_A, field_70177_z);
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    public Vec3d func_174824_e(float partialTicks) {
        // partialTicks is ignored, so this is the current eye position; Minecraft blends the
        // previous and current positions for any value other than 1.
        return new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    public BlockPos func_180425_c() {
        return new BlockPos(this);
    }

    public float func_70032_d(Entity other) {
        return (float) Math.sqrt(func_70068_e(other));
    }

    public double func_70068_e(Entity other) {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_70011_f(double x, double y, double z) {
        return Math.sqrt(func_70092_e(x, y, z));
    }

    public boolean func_70090_H() {
        AxisAlignedBB box = func_174813_aQ().func_72314_b(0.0D, -0.4D, 0.0D).func_186664_h(0.001D);
        for (BlockPos pos : BlockPos.func_177980_a(new BlockPos(box.field_72340_a, box.field_72338_b, box.field_72339_c),
                new BlockPos(box.field_72336_d, box.field_72337_e, box.field_72334_f))) {
            if (field_70170_p.func_180495_p(pos).func_185904_a() == net.minecraft.block.material.Material.field_151586_h) return true;
        }
        return false;
    }

    public boolean func_70093_af() {
        // Always false in this stub; Minecraft reads the sneaking flag from the entity's data.
        return false;
    }

    public boolean func_82150_aj() {
        return invisible;
    }

    public void func_82142_c(boolean value) {
        this.invisible = value;
    }

    public boolean func_184202_aL() {
        return glowing;
    }

    public void func_184195_f(boolean value) {
        this.glowing = value;
    }

    public void func_174810_b(boolean value) {
        this.silent = value;
    }

    public void func_189654_d(boolean value) {
        this.noGravity = value;
    }

    public boolean func_189652_ae() {
        return noGravity;
    }

    public SoundCategory func_184176_by() {
        return SoundCategory.NEUTRAL;
    }

    public void func_184185_a(SoundEvent sound, float volume, float pitch) {
        if (!silent) field_70170_p.func_184148_a(null, field_70165_t, field_70163_u, field_70161_v, sound, func_184176_by(), volume, pitch);
    }

    @Nullable
    public Team func_96124_cp() {
        return field_70170_p.func_96441_U().func_96509_i(this instanceof EntityPlayer ? func_70005_c_() : func_110124_au().toString());
    }

    public boolean func_184191_r(Entity other) {
        Team team = func_96124_cp();
        return team != null && team.func_142054_a(other.func_96124_cp());
    }

    @Nullable
    public Entity func_184187_bx() {
        return ridingEntity;
    }

    public List<Entity> func_184188_bt() {
        return riddenByEntities;
    }

    public boolean func_184205_a(Entity vehicle, boolean force) {
        // force is ignored and the vehicle is never asked whether it can take this rider; without
        // force, Minecraft also checks that the vehicle has room.
        if (vehicle == this || vehicle.func_184215_y(this)) return false;
        if (ridingEntity != null) func_184210_p();
        this.ridingEntity = vehicle;
        vehicle.riddenByEntities.add(this);
        return true;
    }

    public void func_184210_p() {
        if (ridingEntity != null) {
            ridingEntity.riddenByEntities.remove(this);
            ridingEntity = null;
        }
    }

    /** True when either entity rides the other, directly or through a chain. */
    public boolean func_184215_y(Entity other) {
        for (Entity e = this.ridingEntity; e != null; e = e.ridingEntity) if (e == other) return true;
        for (Entity e = other.ridingEntity; e != null; e = e.ridingEntity) if (e == this) return true;
        return false;
    }

    /** Keeps a rider on its vehicle; called by the world each tick. */
    public void func_70098_U() {
        Entity vehicle = ridingEntity;
        if (vehicle == null) return;
        if (vehicle.field_70128_L) {
            func_184210_p();
            return;
        }
        this.field_70159_w = this.field_70181_x = this.field_70179_y = 0.0D;
        this.func_70071_h_();
        // The rider places itself and leaves out its own y offset, which Minecraft adds when the
        // vehicle positions its passenger.
        this.func_70107_b(vehicle.field_70165_t, vehicle.field_70163_u + vehicle.func_70042_X(), vehicle.field_70161_v);
    }

    /** How far above its feet a vehicle carries its riders. */
    public double func_70042_X() {
        return field_70131_O * 0.75D;
    }

    @Nullable
    public MinecraftServer func_184102_h() {
        return field_70170_p.func_73046_m();
    }

    /** Writes the id and the whole state; false for a dead entity or one with no registry id. */
    public boolean func_70039_c(NBTTagCompound compound) {
        ResourceLocation key = EntityList.func_191301_a(this);
        if (field_70128_L || key == null || ridingEntity != null) return false;
        compound.func_74778_a("id", key.toString());
        func_189511_e(compound);
        return true;
    }

    public NBTTagCompound func_189511_e(NBTTagCompound compound) {
        // Silent, NoGravity, Glowing, Air, Dimension, CustomName, Tags and Passengers are not
        // written here, unlike Minecraft, so those states are lost on save and load.
        compound.func_74782_a("Pos", doubles(field_70165_t, field_70163_u, field_70161_v));
        compound.func_74782_a("Motion", doubles(field_70159_w, field_70181_x, field_70179_y));
        NBTTagList rotation = new NBTTagList();
        rotation.func_74742_a(new NBTPrimitive((byte) 5, Float.valueOf(field_70177_z)));
        rotation.func_74742_a(new NBTPrimitive((byte) 5, Float.valueOf(field_70125_A)));
        compound.func_74782_a("Rotation", rotation);
        compound.func_74776_a("FallDistance", field_70143_R);
        compound.func_74777_a("Fire", (short) fire);
        compound.func_74757_a("OnGround", field_70122_E);
        compound.func_74757_a("Invulnerable", invulnerable);
        compound.func_186854_a("UUID", func_110124_au());
        if (customEntityData != null) compound.func_74782_a("ForgeData", customEntityData);
        func_70014_b(compound);
        return compound;
    }

    public void func_70020_e(NBTTagCompound compound) {
        NBTTagList pos = compound.func_150295_c("Pos", 6);
        NBTTagList motion = compound.func_150295_c("Motion", 6);
        NBTTagList rotation = compound.func_150295_c("Rotation", 5);
        this.field_70159_w = number(motion, 0);
        this.field_70181_x = number(motion, 1);
        this.field_70179_y = number(motion, 2);
        this.func_70012_b(number(pos, 0), number(pos, 1), number(pos, 2), (float) number(rotation, 0), (float) number(rotation, 1));
        this.field_70143_R = compound.func_74760_g("FallDistance");
        this.fire = compound.func_74765_d("Fire");
        this.field_70122_E = compound.func_74767_n("OnGround");
        this.invulnerable = compound.func_74767_n("Invulnerable");
        if (compound.func_186855_b("UUID")) this.field_96093_i = compound.func_186857_a("UUID");
        if (compound.func_150297_b("ForgeData", 10)) customEntityData = compound.func_74775_l("ForgeData");
        func_70037_a(compound);
    }

    private static NBTTagList doubles(double... values) {
        NBTTagList list = new NBTTagList();
        for (double value : values) list.func_74742_a(new NBTPrimitive((byte) 6, Double.valueOf(value)));
        return list;
    }

    private static double number(NBTTagList list, int index) {
        return list.func_179238_g(index) instanceof NBTPrimitive ? ((NBTPrimitive) list.func_179238_g(index)).func_150286_g() : 0.0D;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s#%d(%.2f, %.2f, %.2f)", func_70005_c_(), entityId,
                field_70165_t, field_70163_u, field_70161_v);
    }
}
