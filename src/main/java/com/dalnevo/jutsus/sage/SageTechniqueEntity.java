/*
 * Runs the server-side logic for a set of Sage Mode techniques as one entity type, where the
 * synced KIND value picks the behaviour each tick. Static factories build and position an
 * unspawned instance for each technique and fill in the synced POWER, RADIUS, TARGET and LIFETIME
 * values. Each server tick checks absolute expiry and owner liveness, then hands off to one update
 * method that damages, moves or anchors entities. Removal goes through setDead, so predator and
 * stomach kinds undo their effects on the owner. Owner and target are held both as synced entity
 * ids and as saved UUIDs, and the UUIDs are used to find them again after a reload.
 */
package com.dalnevo.jutsus.sage;

import com.dalnevo.jutsus.NarutoJutsuAddon;
import com.dalnevo.jutsus.elemental.EarthShotEntity;
import com.dalnevo.jutsus.nature.NatureJutsuContent;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.UUID;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.MoverType;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.MobEffects;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvent;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.math.Vec3d;
import net.minecraft.world.World;
import net.narutomod.Chakra;
import net.narutomod.Particles;
import net.narutomod.entity.EntityGamabunta;
import net.narutomod.entity.EntityWaterStream;
import net.narutomod.item.ItemJutsu;
import net.narutomod.potion.PotionCorrosion;
import net.narutomod.procedure.ProcedureOnLivingUpdate;

/**
 * Server entities owning Sage Mode's custom battlefield behavior.
 */
public final class SageTechniqueEntity extends Entity {
    /**
     * Kind codes stored in the synced KIND value and matched by the tick switch; any other value
     * makes the entity remove itself on its next server tick.
     */
    public static final int OIL_SWAMP = 0;
    public static final int ACID_DIVISION = 1;
    public static final int INORGANIC_REANIMATION = 2;
    public static final int OIL_BULLET = 3;
    public static final int UNDERGROUND_PREDATOR = 4;
    public static final int SHEDDING = 5;
    public static final int OIL_SPLASH = 6;
    public static final int ACID_SPLASH = 7;
    public static final int TOAD_STOMACH = 8;
    public static final int GOEMON = 9;
    /**
     * Length in blocks of the Goemon cone, shared by the hit test in updateGoemon and the particle
     * spray so both cover the same distance.
     */
    public static final double GOEMON_REACH = 20d;
    private static final float GOEMON_DAMAGE = 42f;
    /**
     * Chakra taken from a non-creative player owner every 20 ticks while the stomach lasts; if
     * consume reports failure the stomach ends.
     */
    private static final double STOMACH_UPKEEP = 45d;

    /**
     * Synced with clients: kind code, owner and target entity ids (-1 when unset), power, radius
     * and lifetime in ticks. Ids are not saved to NBT, so after a reload OWNER and TARGET stay -1
     * until owner() and target() find the entities again by UUID.
     */
    private static final DataParameter<Integer> KIND =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> OWNER =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Integer> TARGET =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187192_b);
    private static final DataParameter<Float> POWER =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Float> RADIUS =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187193_c);
    private static final DataParameter<Integer> LIFETIME =
            EntityDataManager.func_187226_a(SageTechniqueEntity.class, DataSerializers.field_187192_b);

    /**
     * Saved UUIDs for owner and target; owner() and target() compare against them so that a reused
     * entity id is not taken for the right entity.
     */
    private UUID ownerUuid;
    private UUID targetUuid;
    /**
     * Absolute world time at which the entity expires; 0 means not yet computed, and the tick then
     * fills it in from lifetime and age.
     */
    private long expiresAt;
    /**
     * Owner position at creation; the inorganic and predator kinds interpolate from here toward
     * the target.
     */
    private double startX;
    private double startY;
    private double startZ;
    /**
     * Set once a one-shot hit has fired, so the predator strike is guarded against running twice;
     * it is also saved to NBT.
     */
    private boolean resolved;
    /**
     * Owner's invisibility before tunnelling, passed to SageExpansionHandler.endPredator when the
     * predator ends.
     */
    private boolean ownerWasInvisible;
    /**
     * Static, so the water-stream incompatibility warning is logged at most once for all instances
     * rather than once per entity.
     */
    private static boolean waterStreamCompatibilityWarning;

    /**
     * Used when the world rebuilds a saved instance: sets a 0.65 box, turns off gravity and block
     * collision, and makes it immune to fire. Kind-specific data then comes from
     * readEntityFromNBT.
     */
    public SageTechniqueEntity(World world) {
        super(world);
        this.func_70105_a(0.65f, 0.65f);
        this.func_189654_d(true);
        this.field_70145_X = true;
        this.field_70178_ae = true;
    }

    /**
     * Shared base for all factories: records kind, owner id and UUID, lifetime, absolute expiry
     * (current world time plus lifetime) and the owner's current position as the start point.
     */
    private SageTechniqueEntity(EntityLivingBase owner, int kind, int lifetime) {
        this(owner.field_70170_p);
        this.field_70180_af.func_187227_b(KIND, kind);
        this.field_70180_af.func_187227_b(OWNER, owner.func_145782_y());
        this.field_70180_af.func_187227_b(LIFETIME, lifetime);
        this.ownerUuid = owner.func_110124_au();
        this.expiresAt = owner.field_70170_p.func_82737_E() + lifetime;
        this.startX = owner.field_70165_t;
        this.startY = owner.field_70163_u;
        this.startZ = owner.field_70161_v;
    }

    /**
     * Swamp lasts 200 ticks at the given center; the hitbox is widened to the full diameter but
     * kept 0.2 high. Example: radius 4 gives an 8 by 0.2 box.
     */
    public static SageTechniqueEntity oilSwamp(EntityLivingBase owner, Vec3d center, float radius) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, OIL_SWAMP, 200);
        entity.field_70180_af.func_187227_b(RADIUS, radius);
        entity.func_70107_b(center.field_72450_a, center.field_72448_b, center.field_72449_c);
        entity.func_70105_a(radius * 2f, 0.2f);
        entity.play("waterstream", 1.15f, 0.65f);
        return entity;
    }

    /**
     * Places a homing acid blob 0.8 blocks from the owner in the direction of angle (radians in
     * the XZ plane). The angle is stored in POWER, where updateAcid uses it as the phase of its
     * wobble, so blobs launched at different angles wobble out of step.
     */
    public static SageTechniqueEntity acidDivision(EntityLivingBase owner, EntityLivingBase target, double angle) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, ACID_DIVISION, 90);
        entity.setTarget(target);
        entity.func_70107_b(owner.field_70165_t + Math.cos(angle) * 0.8, owner.field_70163_u + 0.25,
                owner.field_70161_v + Math.sin(angle) * 0.8);
        entity.field_70180_af.func_187227_b(POWER, (float) angle);
        return entity;
    }

    /**
     * Mass is stored as POWER and sets both damage and strike radius. Example: mass 10 gives
     * radius 2.4 + 1.8 = 4.2; any mass above about 11.7 hits the 4.5 cap.
     */
    public static SageTechniqueEntity inorganic(EntityLivingBase owner, EntityLivingBase target, float mass) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, INORGANIC_REANIMATION, 54);
        entity.setTarget(target);
        entity.field_70180_af.func_187227_b(POWER, mass);
        entity.field_70180_af.func_187227_b(RADIUS, Math.min(4.5f, 2.4f + mass * 0.18f));
        entity.func_70107_b(owner.field_70165_t, owner.field_70163_u + 0.05, owner.field_70161_v);
        entity.play("rocks", 1.2f, 0.72f);
        return entity;
    }

    /**
     * Fires from 0.9 blocks in front of the eyes, lowered by 0.18, moving along the normalized
     * look vector. Example: heat 5 gives speed 0.72 + 0.175 = 0.895 and radius 0.75 + 0.25 = 1.0.
     * Speed caps at 1.08 from heat of about 10.3, and radius caps at 1.3 from heat 11.
     */
    public static SageTechniqueEntity oilBullet(EntityLivingBase owner, float heat) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, OIL_BULLET, 70);
        entity.field_70180_af.func_187227_b(POWER, heat);
        Vec3d look = owner.func_70040_Z().func_72432_b();
        Vec3d src = owner.func_174824_e(1f).func_178787_e(look.func_186678_a(0.9));
        entity.func_70107_b(src.field_72450_a, src.field_72448_b - 0.18, src.field_72449_c);
        double speed = 0.72 + Math.min(0.36, heat * 0.035);
        entity.field_70159_w = look.field_72450_a * speed;
        entity.field_70181_x = look.field_72448_b * speed;
        entity.field_70179_y = look.field_72449_c * speed;
        entity.field_70180_af.func_187227_b(RADIUS, 0.75f + Math.min(0.55f, heat * 0.05f));
        entity.play("waterstream", 0.95f, 0.75f);
        return entity;
    }

    /**
     * Invisibility must be read here, before updatePredator hides the owner, so the original state
     * can be restored. Starts 0.65 below the owner's feet and lives 28 ticks, long enough for the
     * 21-tick tunnel to finish.
     */
    public static SageTechniqueEntity predator(EntityLivingBase owner, EntityLivingBase target) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, UNDERGROUND_PREDATOR, 28);
        entity.ownerWasInvisible = owner.func_82150_aj();
        entity.setTarget(target);
        entity.func_70107_b(owner.field_70165_t, owner.field_70163_u - 0.65, owner.field_70161_v);
        entity.field_70180_af.func_187227_b(RADIUS, 2.8f);
        entity.play("rocks", 0.9f, 0.9f);
        return entity;
    }

    public static SageTechniqueEntity shedding(EntityLivingBase owner) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, SHEDDING, 22);
        entity.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
        entity.field_70180_af.func_187227_b(RADIUS, Math.max(1f, owner.field_70130_N * 1.4f));
        entity.play("teleport", 0.8f, 1.15f);
        return entity;
    }

    /**
     * Spawns the toad itself with AI off at the owner's position. If the world refuses the spawn,
     * null is returned and callers must handle it. The toad becomes the TARGET, and RADIUS is half
     * its height.
     */
    public static SageTechniqueEntity toadStomach(EntityLivingBase owner, int lifetime) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, TOAD_STOMACH, lifetime);
        entity.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
        EntityGamabunta.EntityCustom toad = new EntityGamabunta.EntityCustom(owner);
        toad.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
        toad.func_94061_f(true);
        if (!owner.field_70170_p.func_72838_d(toad))
            return null;
        entity.setTarget(toad);
        entity.field_70180_af.func_187227_b(RADIUS, toad.field_70131_O * 0.5f);
        entity.play("waterstream", 1.1f, 0.55f);
        return entity;
    }

    /**
     * Rotation, including the previous-tick values, is copied from the owner because lookVector
     * reads this entity's own yaw and pitch. Example: heat 5 gives a cone width scale of 3 + 1.1 =
     * 4.1, capped at 5 from heat of about 9.1.
     */
    public static SageTechniqueEntity goemon(EntityLivingBase owner, float heat) {
        SageTechniqueEntity entity = new SageTechniqueEntity(owner, GOEMON, 46);
        entity.field_70180_af.func_187227_b(POWER, heat);
        entity.field_70180_af.func_187227_b(RADIUS, 3.0f + Math.min(2f, heat * 0.22f));
        Vec3d eye = owner.func_174824_e(1f);
        entity.func_70107_b(eye.field_72450_a, eye.field_72448_b - 0.25, eye.field_72449_c);
        entity.field_70177_z = owner.field_70177_z;
        entity.field_70125_A = owner.field_70125_A;
        entity.field_70126_B = entity.field_70177_z;
        entity.field_70127_C = entity.field_70125_A;
        entity.play("explosion", 1.3f, 0.65f);
        return entity;
    }

    /**
     * Linear scan of all loaded entities for a live stomach whose resolved owner is this same
     * object; returns the first found, or null.
     */
    public static SageTechniqueEntity stomachFor(EntityLivingBase owner) {
        for (Object object : owner.field_70170_p.field_72996_f) {
            if (object instanceof SageTechniqueEntity && !((Entity) object).field_70128_L) {
                SageTechniqueEntity entity = (SageTechniqueEntity) object;
                if (entity.getKind() == TOAD_STOMACH && entity.owner() == owner)
                    return entity;
            }
        }
        return null;
    }

    /**
     * Same scan as stomachFor, but it only reports whether a live predator exists for this owner.
     */
    public static boolean hasPredatorFor(EntityLivingBase owner) {
        for (Object object : owner.field_70170_p.field_72996_f) {
            if (object instanceof SageTechniqueEntity && !((Entity) object).field_70128_L) {
                SageTechniqueEntity entity = (SageTechniqueEntity) object;
                if (entity.getKind() == UNDERGROUND_PREDATOR && entity.owner() == owner)
                    return true;
            }
        }
        return false;
    }

    @Override
    protected void func_70088_a() {
        this.field_70180_af.func_187214_a(KIND, 0);
        this.field_70180_af.func_187214_a(OWNER, -1);
        this.field_70180_af.func_187214_a(TARGET, -1);
        this.field_70180_af.func_187214_a(POWER, 1f);
        this.field_70180_af.func_187214_a(RADIUS, 1f);
        this.field_70180_af.func_187214_a(LIFETIME, 20);
    }

    @Override
    public void func_70071_h_() {
        // Clients run only the base update; every technique effect below is server-side and
        // reaches clients through synced data and entity state.
        super.func_70071_h_();
        if (this.field_70170_p.field_72995_K)
            return;
        // Loaded or otherwise uninitialised instances have no expiry yet, so it is rebuilt from
        // the remaining lifetime, at least one tick. Example: lifetime 200 at age 50 expires 150
        // ticks from now.
        if (this.expiresAt <= 0L)
            this.expiresAt = this.field_70170_p.func_82737_E() + Math.max(1, this.getLifetime() - this.field_70173_aa);
        // Expiry or a dead or missing owner ends every kind, so each update method below starts
        // with a live owner.
        if (this.field_70170_p.func_82737_E() >= this.expiresAt || this.owner() == null || !this.owner().func_70089_S()) {
            this.func_70106_y();
            return;
        }
        switch (this.getKind()) {
            case OIL_SWAMP:
                this.updateSwamp();
                break;
            case ACID_DIVISION:
                this.updateAcid();
                break;
            case INORGANIC_REANIMATION:
                this.updateInorganic();
                break;
            case OIL_BULLET:
                this.updateOilBullet();
                break;
            case UNDERGROUND_PREDATOR:
                this.updatePredator();
                break;
            case SHEDDING:
                this.updateShedding();
                break;
            case TOAD_STOMACH:
                this.updateStomach();
                break;
            case GOEMON:
                this.updateGoemon();
                break;
            // Splash kinds have no server logic here and just last out their 16-tick lifetime.
            case OIL_SPLASH:
            case ACID_SPLASH:
                break;
            default:
                this.func_70106_y();
        }
    }

    /**
     * Keeps the owner inside the toad. The entity follows the toad, the owner's fall distance and
     * fire are cleared, and the owner is pulled back to the belly point (34% up the toad) whenever
     * it strays beyond squared distance 1.4. Horizontal motion is zeroed and downward motion is
     * blocked every tick.
     */
    private void updateStomach() {
        EntityLivingBase owner = this.owner();
        EntityLivingBase toad = this.target();
        if (toad == null || !toad.func_70089_S()) {
            this.func_70106_y();
            return;
        }
        this.func_70107_b(toad.field_70165_t, toad.field_70163_u, toad.field_70161_v);
        SageExpansionHandler.shelter(owner, 5);
        owner.field_70143_R = 0f;
        owner.func_70066_B();
        double belly = toad.field_70163_u + toad.field_70131_O * 0.34;
        if (owner.func_70092_e(toad.field_70165_t, belly, toad.field_70161_v) > 1.4)
            anchor(owner, toad.field_70165_t, belly, toad.field_70161_v);
        owner.field_70179_y = 0d;
        owner.field_70159_w = 0d;
        owner.field_70181_x = Math.max(owner.field_70181_x, 0d);
        // Upkeep is charged every 20 ticks; creative players and non-player owners are never
        // charged.
        if (this.field_70173_aa % 20 == 0 && owner instanceof EntityPlayer
                && !((EntityPlayer) owner).func_184812_l_()
                && !Chakra.pathway(owner).consume(STOMACH_UPKEEP))
            this.func_70106_y();
    }

    /**
     * Players are moved through their network connection so the client takes the new position;
     * other entities use a position update. Fall distance is reset afterwards so the move causes
     * no fall damage.
     */
    private static void anchor(EntityLivingBase entity, double x, double y, double z) {
        if (entity instanceof EntityPlayerMP)
            ((EntityPlayerMP) entity).field_71135_a.func_147364_a(x, y, z, entity.field_70177_z, entity.field_70125_A);
        else
            entity.func_70634_a(x, y, z);
        entity.field_70143_R = 0f;
    }

    /** Drops the caster on top of the toad and dismisses it. */
    private void releaseStomach() {
        EntityLivingBase toad = this.target();
        EntityLivingBase owner = this.owner();
        // Runs from setDead, so the owner is placed 0.2 above the toad's head before the toad is
        // removed.
        if (owner != null && toad != null)
            anchor(owner, toad.field_70165_t, toad.field_70163_u + toad.field_70131_O + 0.2, toad.field_70161_v);
        if (toad != null && toad.func_70089_S())
            toad.func_70106_y();
    }

    /**
     * Each tick the entity rides at the owner's eyes, lowered 0.25. Companion attacks fire once,
     * particles every other tick, and damage every fifth tick to targets inside a cone that widens
     * from a quarter of RADIUS at the mouth to the full RADIUS at 20 blocks.
     */
    private void updateGoemon() {
        EntityLivingBase owner = this.owner();
        Vec3d mouth = owner.func_174824_e(1f);
        this.func_70107_b(mouth.field_72450_a, mouth.field_72448_b - 0.25, mouth.field_72449_c);
        if (this.field_70173_aa == 1)
            this.launchGoemonCompanionAttacks(owner, mouth);

        if (this.field_70173_aa % 2 == 0)
            this.spewBurningOil(mouth, this.lookVector(), this.getRadius());

        if (this.field_70173_aa % 5 != 0)
            return;
        Vec3d look = this.lookVector();
        double halfAngle = this.getRadius();
        // Candidates come from a 24-block box around this entity, a little wider than the 20-block
        // reach, and then get the exact cone test.
        for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class,
                this.func_174813_aQ().func_186662_g(24.0))) {
            if (victim == owner || !NatureJutsuContent.canAffect(owner, victim)) continue;
            Vec3d offset = victim.func_174791_d().func_72441_c(0d, victim.field_70131_O * 0.5, 0d)
                    .func_178788_d(mouth);
            // forward is the projection of the offset onto the look direction; a negative value
            // means the victim is behind the mouth.
            double forward = offset.func_72430_b(look);
            if (forward < 0d || forward > GOEMON_REACH) continue;
            // Example: RADIUS 4 and a victim 10 blocks ahead give maxWidth 4 * (0.25 + 0.375) =
            // 2.5, so the victim is hit if its centre lies within 2.5 plus half its width of the
            // axis.
            double maxWidth = halfAngle * (0.25 + 0.75 * (forward / GOEMON_REACH));
            if (offset.func_178788_d(look.func_186678_a(forward)).func_72433_c()
                    > maxWidth + victim.field_70130_N * 0.5) continue;
            SageExpansionHandler.oil(victim, 80);
            // Clearing hurt resistance lets this hit land even if the victim was hurt in the last
            // few ticks; the other jutsu hits in this class use the same reset.
            victim.field_70172_ad = 0;
            victim.func_70097_a(jutsuDamage(owner), GOEMON_DAMAGE);
            // Sets the victim on fire for 9 seconds.
            victim.func_70015_d(9);
        }
    }

    /**
     * Builds a horizontal right vector perpendicular to the look direction. Two launch points sit
     * 0.28 forward, 0.54 to either side and 0.18 down from the mouth: one for the water stream and
     * one for the earth shot.
     */
    private void launchGoemonCompanionAttacks(EntityLivingBase owner, Vec3d mouth) {
        Vec3d forward = this.lookVector();
        Vec3d right = new Vec3d(-forward.field_72449_c, 0d, forward.field_72450_a);
        // Looking straight up or down leaves no horizontal component, so the right vector is taken
        // from the owner's yaw instead.
        if (right.func_189985_c() < 1.0E-6) {
            float yaw = (float) Math.toRadians(owner.field_70177_z);
            right = new Vec3d(-Math.cos(yaw), 0d, -Math.sin(yaw));
        } else
            right = right.func_72432_b();
        Vec3d fukasakuMouth = mouth.func_178787_e(forward.func_186678_a(0.28))
                .func_178787_e(right.func_186678_a(0.54))
                .func_72441_c(0d, -0.18, 0d);
        Vec3d shimaMouth = mouth.func_178787_e(forward.func_186678_a(0.28))
                .func_178788_d(right.func_186678_a(0.54))
                .func_72441_c(0d, -0.18, 0d);

        // Example: POWER 5 gives water power 5 + 2.25 = 7.25 and an earth-shot size of 0.85 + 0.8
        // = 1.65, capped at 2.25.
        float waterPower = 5f + Math.min(4f, this.getPower() * 0.45f);
        EntityWaterStream.EC wave = createCompatibleWaterStream(owner, waterPower, 14);
        // A null result from the reflective factory only skips this shot; Goemon itself carries
        // on.
        if (wave != null)
            wave.func_70107_b(fukasakuMouth.field_72450_a, fukasakuMouth.field_72448_b,
                    fukasakuMouth.field_72449_c);

        EarthShotEntity droplet = new EarthShotEntity(owner, Math.min(2.25f, 0.85f + this.getPower() * 0.16f));
        droplet.func_70107_b(shimaMouth.field_72450_a, shimaMouth.field_72448_b, shimaMouth.field_72449_c);
        this.field_70170_p.func_72838_d(droplet);
    }

    /** Calls the water stream factory reflectively so an incompatible API only skips the shot. */
    private EntityWaterStream.EC createCompatibleWaterStream(EntityLivingBase owner, float power, int lifetime) {
        try {
            Class<?> jutsu = EntityWaterStream.EC.Jutsu.class;
            Method factory = jutsu.getMethod("createJutsu", EntityLivingBase.class, float.class, int.class);
            // Handles both a static factory and an instance one; the instance case needs a public
            // no-argument constructor on the Jutsu class.
            Object receiver = Modifier.isStatic(factory.getModifiers()) ? null : jutsu.getDeclaredConstructor().newInstance();
            Object created = factory.invoke(receiver, owner, power, lifetime);
            // A return value of any other type is treated as failure.
            return created instanceof EntityWaterStream.EC ? (EntityWaterStream.EC) created : null;
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            // The flag is set only when a logger exists, so a missing logger means the warning is
            // checked again on later failures.
            if (!waterStreamCompatibilityWarning && NarutoJutsuAddon.logger != null) {
                waterStreamCompatibilityWarning = true;
                NarutoJutsuAddon.logger.warn("Native Water Stream API is incompatible; skipping Fukasaku's companion shot without stopping Goemon", ex);
            }
            return null;
        }
    }

    /** Server-side oil and flame particles along the same cone used for hits. */
    private void spewBurningOil(Vec3d mouth, Vec3d forward, double maxHalfAngle) {
        // Oil particles cover the first 4 blocks and flames the rest of the 20-block reach, with
        // flame spread taken from the same widening-cone formula as the hit test.
        Particles.Renderer spray = new Particles.Renderer(this.field_70170_p, 128d);
        double clearNear = 4.0;
        for (int i = 0; i < 6; i++) {
            // Each of the six oil points is jittered inside its own sixth of the first 4 blocks;
            // for example, i = 2 lands between about 1.33 and 2.0 blocks.
            double range = clearNear * ((i + this.field_70146_Z.nextDouble()) / 6.0);
            Vec3d slick = mouth.func_178787_e(forward.func_186678_a(range));
            spray.spawnParticles(Particles.Types.SUSPENDED, slick.field_72450_a, slick.field_72448_b,
                    slick.field_72449_c, 2, 0.12, 0.12, 0.12, forward.field_72450_a * 0.4,
                    forward.field_72448_b * 0.4, forward.field_72449_c * 0.4,
                    new int[]{0xC0FFF4D0, 9, 4, 14});
        }
        for (int i = 0; i < 26; i++) {
            // Flame points are placed at random between 4 and 20 blocks; their spread and the last
            // int argument grow with the cone width at that range.
            double range = clearNear + (GOEMON_REACH - clearNear) * this.field_70146_Z.nextDouble();
            double progress = range / GOEMON_REACH;
            double halfAngle = maxHalfAngle * (0.25 + 0.75 * progress);
            Vec3d flame = mouth.func_178787_e(forward.func_186678_a(range));
            // Random value from 64 to 203, shifted into the colour int so each flame gets a
            // slightly different tint.
            int orange = 64 + this.field_70146_Z.nextInt(140);
            spray.spawnParticles(Particles.Types.FLAME, flame.field_72450_a, flame.field_72448_b,
                    flame.field_72449_c, 3, halfAngle * 0.55, halfAngle * 0.5, halfAngle * 0.55,
                    forward.field_72450_a * 0.32, forward.field_72448_b * 0.32 + 0.02,
                    forward.field_72449_c * 0.32, new int[]{0xFFFF0000 | orange << 8, 16 + (int) (halfAngle * 5.0)});
            // Smoke is added on every fourth flame, seven in all, raised by half the local cone
            // width.
            if (i % 4 == 0) {
                spray.spawnParticles(Particles.Types.SMOKE, flame.field_72450_a,
                        flame.field_72448_b + halfAngle * 0.5, flame.field_72449_c, 1,
                        halfAngle * 0.4, halfAngle * 0.3, halfAngle * 0.4, forward.field_72450_a * 0.16,
                        0.09, forward.field_72449_c * 0.16, new int[]{0x60302418, 22, 10, 34});
            }
        }
        // Particles are collected in the renderer and sent together in one batch.
        spray.send();
    }

    /**
     * Converts this entity's yaw and pitch to a unit direction: yaw 0 and pitch 0 point along +Z,
     * and positive pitch points downward.
     */
    private Vec3d lookVector() {
        float yaw = (float) Math.toRadians(this.field_70177_z);
        float pitch = (float) Math.toRadians(this.field_70125_A);
        double cos = Math.cos(pitch);
        return new Vec3d(-Math.sin(yaw) * cos, -Math.sin(pitch), Math.cos(yaw) * cos).func_72432_b();
    }

    /**
     * Acts every 10 ticks. Victims need their feet within -0.24 to +0.55 of the swamp surface and
     * a horizontal distance within RADIUS; the squared-distance check uses the victim's own Y.
     * Each pass slows them (amplifier 2, 30 ticks) and oils them, and passes that land on a
     * multiple of 20 ticks also deal 18 damage.
     */
    private void updateSwamp() {
        if (this.field_70173_aa % 10 != 0)
            return;
        EntityLivingBase owner = this.owner();
        float radius = this.getRadius();
        AxisAlignedBB area = new AxisAlignedBB(this.field_70165_t - radius, this.field_70163_u - 1d,
                this.field_70161_v - radius, this.field_70165_t + radius, this.field_70163_u + 0.65,
                this.field_70161_v + radius);
        for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class, area)) {
            double feet = victim.func_174813_aQ().field_72338_b;
            if (victim == owner || !NatureJutsuContent.canAffect(owner, victim) || feet < this.field_70163_u - 0.24
                    || feet > this.field_70163_u + 0.55
                    || victim.func_70092_e(this.field_70165_t, victim.field_70163_u, this.field_70161_v) > radius * radius)
                continue;
            victim.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 30, 2, false, true));
            SageExpansionHandler.oil(victim, 50);
            if (this.field_70173_aa % 20 == 0) {
                victim.field_70172_ad = 0;
                victim.func_70097_a(jutsuDamage(owner), 18f);
            }
        }
    }

    /**
     * Homes on the target's centre, at 42% of its height. Within 1.15 blocks it deals 27 damage,
     * adds corrosion when that potion is registered and slowness, spawns an acid splash and
     * removes itself. Otherwise it moves 0.48 per tick toward the target, plus a sideways sine
     * wobble of up to 0.045.
     */
    private void updateAcid() {
        EntityLivingBase target = this.target();
        EntityLivingBase owner = this.owner();
        if (target == null || !target.func_70089_S() || !NatureJutsuContent.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }
        Vec3d center = target.func_174791_d().func_72441_c(0d, target.field_70131_O * 0.42, 0d);
        Vec3d gap = center.func_178788_d(this.func_174791_d());
        if (gap.func_72433_c() < 1.15) {
            target.field_70172_ad = 0;
            target.func_70097_a(jutsuDamage(owner), 27f);
            if (PotionCorrosion.potion != null)
                target.func_70690_d(new PotionEffect(PotionCorrosion.potion, 100, 2, false, true));
            target.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 60, 1, false, true));
            this.field_70170_p.func_72838_d(splash(owner, ACID_SPLASH, target.func_174791_d()
                    .func_72441_c(0d, target.field_70131_O * 0.45, 0d), 1.35f));
            this.resolved = true;
            this.func_70106_y();
            return;
        }
        Vec3d motion = gap.func_72432_b().func_186678_a(0.48);
        double spiral = Math.sin((this.field_70173_aa + this.getPower()) * 0.42) * 0.045;
        this.field_70159_w = motion.field_72450_a + spiral;
        // Vertical speed is damped to 75%, so the blob closes height more slowly than horizontal
        // distance.
        this.field_70181_x = motion.field_72448_b * 0.75;
        this.field_70179_y = motion.field_72449_c - spiral;
        this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
    }

    /**
     * Slides from the start point to the enemy over 42 ticks at the enemy's foot level. Lifetime
     * is 54, so it sits under the enemy for the last 12 ticks. Every 8 ticks it hits everything
     * within RADIUS horizontally and 1.8 vertically.
     */
    private void updateInorganic() {
        EntityLivingBase owner = this.owner();
        EntityLivingBase enemy = this.target();
        if (enemy == null || !enemy.func_70089_S() || !NatureJutsuContent.canAffect(owner, enemy)) {
            this.func_70106_y();
            return;
        }
        Vec3d from = new Vec3d(this.startX, this.startY, this.startZ);
        Vec3d to = enemy.func_174791_d();
        // Example: at age 21, progress is 0.5, so the entity is halfway between the start point
        // and the enemy.
        double progress = Math.min(1d, this.field_70173_aa / 42.0);
        Vec3d next = from.func_178787_e(to.func_178788_d(from).func_186678_a(progress));
        this.func_70107_b(next.field_72450_a, enemy.func_174813_aQ().field_72338_b + 0.03, next.field_72449_c);
        if (this.field_70173_aa % 8 == 0) {
            float radius = this.getRadius();
            List<EntityLivingBase> victims = this.field_70170_p.func_72872_a(EntityLivingBase.class,
                    this.func_174813_aQ().func_72314_b(radius, 1.8, radius));
            for (EntityLivingBase victim : victims) {
                if (victim == owner || !NatureJutsuContent.canAffect(owner, victim)) continue;
                victim.field_70172_ad = 0;
                // Example: mass 10 deals 15 + 21 = 36 damage. Victims are pushed upward at least
                // 0.34 and flagged so the new velocity is sent to clients.
                victim.func_70097_a(jutsuDamage(owner), 15f + this.getPower() * 2.1f);
                victim.field_70181_x = Math.max(victim.field_70181_x, 0.34);
                victim.field_70133_I = true;
            }
        }
    }

    /**
     * Checks the path to the next position for blocks, and the swept box grown by 0.6 for the
     * first eligible living entity. With no hit it keeps moving; on any hit it snaps to the block
     * hit point if there is one, bursts and is removed.
     */
    private void updateOilBullet() {
        Vec3d before = this.func_174791_d();
        Vec3d after = before.func_72441_c(this.field_70159_w, this.field_70181_x, this.field_70179_y);
        RayTraceResult blockHit = this.field_70170_p.func_147447_a(before, after, false, true, false);
        EntityLivingBase entityHit = null;
        AxisAlignedBB sweep = this.func_174813_aQ().func_72321_a(this.field_70159_w, this.field_70181_x, this.field_70179_y)
                .func_186662_g(0.6);
        for (EntityLivingBase candidate : this.field_70170_p.func_72872_a(EntityLivingBase.class, sweep)) {
            if (candidate != this.owner() && NatureJutsuContent.canAffect(this.owner(), candidate)) {
                entityHit = candidate;
                break;
            }
        }
        if (blockHit == null && entityHit == null) {
            this.func_70091_d(MoverType.SELF, this.field_70159_w, this.field_70181_x, this.field_70179_y);
            return;
        }
        if (blockHit != null && blockHit.field_72307_f != null)
            this.func_70107_b(blockHit.field_72307_f.field_72450_a, blockHit.field_72307_f.field_72448_b,
                    blockHit.field_72307_f.field_72449_c);
        // oilImpact must run before setDead, while the entity still sits at the impact point.
        this.oilImpact();
        this.func_70106_y();
    }

    /**
     * Example: POWER 5 gives radius 3.4 + 0.6 = 4.0 and 55 + 25 = 80 damage, plus slowness and 200
     * ticks of oil, for victims within radius plus their width. An oil splash of that radius is
     * then spawned.
     */
    private void oilImpact() {
        EntityLivingBase owner = this.owner();
        float radius = 3.4f + Math.min(1.4f, this.getPower() * 0.12f);
        for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class,
                this.func_174813_aQ().func_186662_g(radius))) {
            if (victim == owner || !NatureJutsuContent.canAffect(owner, victim)) continue;
            double distance = victim.func_70011_f(this.field_70165_t, this.field_70163_u, this.field_70161_v);
            if (distance <= radius + victim.field_70130_N) {
                victim.field_70172_ad = 0;
                victim.func_70097_a(jutsuDamage(owner), 55f + this.getPower() * 5f);
                victim.func_70690_d(new PotionEffect(MobEffects.field_76421_d, 100, 1, false, true));
                SageExpansionHandler.oil(victim, 200);
            }
        }
        this.field_70170_p.func_72838_d(splash(owner, OIL_SPLASH, this.func_174791_d(), radius));
        this.play("waterstream", 1.1f, 0.55f);
    }

    /**
     * Tunnels the hidden, untargetable owner from the start point to the target over 21 ticks,
     * 0.72 below the lower of start height and target feet, while this entity tracks the surface
     * above. At tick 21 it surfaces the owner at the target, restores visibility and hits
     * everything within 3 horizontally and 1.8 vertically of the target for 68 damage and an
     * upward launch of at least 0.72.
     */
    private void updatePredator() {
        EntityLivingBase owner = this.owner();
        EntityLivingBase target = this.target();
        if (target == null || !target.func_70089_S() || !NatureJutsuContent.canAffect(owner, target)) {
            this.func_70106_y();
            return;
        }
        // Renewed each tick for 3 ticks, so the untargetable state lapses soon after the tunnel
        // ends.
        ProcedureOnLivingUpdate.setUntargetable(owner, 3);
        owner.func_82142_c(true); // hide the caster while tunnelling
        owner.field_70145_X = true;
        // Example: at age 7 the owner is a third of the way across.
        double progress = Math.min(1d, this.field_70173_aa / 21.0);
        double x = this.startX + (target.field_70165_t - this.startX) * progress;
        double z = this.startZ + (target.field_70161_v - this.startZ) * progress;
        double y = Math.min(this.startY, target.func_174813_aQ().field_72338_b) - 0.72;
        this.relocate(owner, x, y, z);
        this.func_70107_b(x, target.func_174813_aQ().field_72338_b + 0.02, z);
        // resolved keeps the surfacing strike from running twice.
        if (this.field_70173_aa >= 21 && !this.resolved) {
            this.resolved = true;
            this.relocate(owner, target.field_70165_t, target.func_174813_aQ().field_72338_b + 0.08,
                    target.field_70161_v);
            this.restorePredator(owner);
            for (EntityLivingBase victim : this.field_70170_p.func_72872_a(EntityLivingBase.class,
                    target.func_174813_aQ().func_72314_b(3.0, 1.8, 3.0))) {
                if (victim == owner || !NatureJutsuContent.canAffect(owner, victim)) continue;
                victim.field_70172_ad = 0;
                victim.func_70097_a(jutsuDamage(owner), 68f);
                victim.field_70181_x = Math.max(0.72, victim.field_70181_x + 0.35);
                victim.field_70133_I = true;
            }
            this.play("rocks", 1.25f, 1.1f);
            this.func_70106_y();
        }
    }

    /**
     * Only follows the owner; shedding does nothing else on the server.
     */
    private void updateShedding() {
        EntityLivingBase owner = this.owner();
        if (owner != null)
            this.func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
    }

    /**
     * Splash entities are returned unspawned with a 16-tick lifetime; both callers spawn them.
     */
    private static SageTechniqueEntity splash(EntityLivingBase owner, int kind, Vec3d at, float radius) {
        SageTechniqueEntity splash = new SageTechniqueEntity(owner, kind, 16);
        splash.field_70180_af.func_187227_b(RADIUS, radius);
        splash.func_70107_b(at.field_72450_a, at.field_72448_b, at.field_72449_c);
        return splash;
    }

    /**
     * Zeroes motion and fall distance before moving. Players are moved through their connection
     * and other entities by position, and the velocity flag makes clients pick up the change.
     */
    private void relocate(EntityLivingBase entity, double x, double y, double z) {
        entity.field_70143_R = 0f;
        entity.field_70179_y = 0d;
        entity.field_70181_x = 0d;
        entity.field_70159_w = 0d;
        if (entity instanceof EntityPlayerMP)
            ((EntityPlayerMP) entity).field_71135_a.func_147364_a(x, y, z, entity.field_70177_z, entity.field_70125_A);
        else
            entity.func_70107_b(x, y, z);
        entity.field_70133_I = true;
    }

    /**
     * A null owner is tolerated because setDead may run after the owner is gone.
     */
    private void restorePredator(EntityLivingBase owner) {
        if (owner == null)
            return;
        SageExpansionHandler.endPredator(owner, this.ownerWasInvisible);
    }

    /**
     * The owner is both the source and the direct attacker of every jutsu hit.
     */
    private DamageSource jutsuDamage(EntityLivingBase owner) {
        return ItemJutsu.causeJutsuDamage(owner, owner);
    }

    private void setTarget(EntityLivingBase target) {
        this.field_70180_af.func_187227_b(TARGET, target.func_145782_y());
        this.targetUuid = target.func_110124_au();
    }

    /**
     * Fast path by synced id, accepted only if the UUID matches the saved one or none is saved;
     * otherwise falls back to a UUID scan.
     */
    public EntityLivingBase owner() {
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(OWNER).intValue());
        if (entity instanceof EntityLivingBase && (this.ownerUuid == null || this.ownerUuid.equals(entity.func_110124_au())))
            return (EntityLivingBase) entity;
        return resolve(this.ownerUuid, OWNER);
    }

    public EntityLivingBase target() {
        Entity entity = this.field_70170_p.func_73045_a(this.field_70180_af.func_187225_a(TARGET).intValue());
        if (entity instanceof EntityLivingBase && (this.targetUuid == null || this.targetUuid.equals(entity.func_110124_au())))
            return (EntityLivingBase) entity;
        return resolve(this.targetUuid, TARGET);
    }

    /**
     * Scans loaded entities for the UUID. On the server it writes the found entity's current id
     * back, so later lookups take the fast path. Returns null if the UUID is null or not loaded.
     */
    private EntityLivingBase resolve(UUID uuid, DataParameter<Integer> parameter) {
        if (uuid == null)
            return null;
        for (Object object : this.field_70170_p.field_72996_f) {
            if (object instanceof EntityLivingBase && uuid.equals(((Entity) object).func_110124_au())) {
                if (!this.field_70170_p.field_72995_K)
                    this.field_70180_af.func_187227_b(parameter, ((Entity) object).func_145782_y());
                return (EntityLivingBase) object;
            }
        }
        return null;
    }

    public int getKind() {
        return this.field_70180_af.func_187225_a(KIND).intValue();
    }

    public float getPower() {
        return this.field_70180_af.func_187225_a(POWER).floatValue();
    }

    public float getRadius() {
        return this.field_70180_af.func_187225_a(RADIUS).floatValue();
    }

    public int getLifetime() {
        return this.field_70180_af.func_187225_a(LIFETIME).intValue();
    }

    /**
     * Fraction of the lifetime elapsed, for smooth rendering. Example: age 45, partial 0.5 and
     * lifetime 90 give 0.506; the divisor is at least 1 and the result caps at 1.
     */
    public float getLifeProgress(float partial) {
        return Math.min(1f, (this.field_70173_aa + partial) / Math.max(1f, this.getLifetime()));
    }

    @Override
    public AxisAlignedBB func_184177_bl() {
        // The render box grows with RADIUS, to at least 2. For the travelling kinds it spans both
        // this entity and the target, so it stays drawn while either end is in view.
        double size = Math.max(2d, this.getRadius() + 1d);
        if (this.getKind() == INORGANIC_REANIMATION || this.getKind() == UNDERGROUND_PREDATOR) {
            EntityLivingBase target = this.target();
            if (target != null)
                return this.func_174813_aQ().func_111270_a(target.func_174813_aQ()).func_186662_g(size);
        }
        return this.func_174813_aQ().func_72314_b(size, Math.max(3d, size), size);
    }

    @Override
    public boolean func_70112_a(double distance) {
        // Receives a squared distance, so the entity renders up to 128 blocks away.
        return distance < 16384d;
    }

    @Override
    public void func_70106_y() {
        // Returns early when already dead so cleanup runs once. On the server, predator and
        // stomach kinds release the owner whatever ended the technique.
        if (this.field_70128_L)
            return;
        if (!this.field_70170_p.field_72995_K && this.getKind() == UNDERGROUND_PREDATOR)
            this.restorePredator(this.owner());
        if (!this.field_70170_p.field_72995_K && this.getKind() == TOAD_STOMACH)
            this.releaseStomach();
        super.func_70106_y();
    }

    private void play(String sound, float volume, float pitch) {
        // Looks the sound up in the registry under the narutomod namespace; an unregistered name
        // plays nothing.
        SoundEvent event = SoundEvent.field_187505_a.func_82594_a(new ResourceLocation("narutomod", sound));
        if (event != null)
            this.field_70170_p.func_184148_a(null, this.field_70165_t, this.field_70163_u, this.field_70161_v,
                    event, SoundCategory.PLAYERS, volume, pitch);
    }

    @Override
    protected void func_70037_a(NBTTagCompound compound) {
        // Entity ids are not read back, so OWNER and TARGET keep -1 until they are resolved by
        // UUID. Lifetime is clamped to at least 1, and ExpiresAt stays an absolute world time.
        this.field_70180_af.func_187227_b(KIND, compound.func_74762_e("Kind"));
        this.field_70180_af.func_187227_b(POWER, compound.func_74760_g("Power"));
        this.field_70180_af.func_187227_b(RADIUS, compound.func_74760_g("Radius"));
        this.field_70180_af.func_187227_b(LIFETIME, Math.max(1, compound.func_74762_e("Lifetime")));
        this.expiresAt = compound.func_74763_f("ExpiresAt");
        this.startX = compound.func_74769_h("StartX");
        this.startY = compound.func_74769_h("StartY");
        this.startZ = compound.func_74769_h("StartZ");
        this.resolved = compound.func_74767_n("Resolved");
        this.ownerWasInvisible = compound.func_74767_n("OwnerWasInvisible");
        if (compound.func_186855_b("Owner"))
            this.ownerUuid = compound.func_186857_a("Owner");
        if (compound.func_186855_b("Target"))
            this.targetUuid = compound.func_186857_a("Target");
    }

    @Override
    protected void func_70014_b(NBTTagCompound compound) {
        // Saves expiry as an absolute world time, and writes the UUIDs only when they are set.
        compound.func_74768_a("Kind", this.getKind());
        compound.func_74776_a("Power", this.getPower());
        compound.func_74776_a("Radius", this.getRadius());
        compound.func_74768_a("Lifetime", this.getLifetime());
        compound.func_74772_a("ExpiresAt", this.expiresAt);
        compound.func_74780_a("StartX", this.startX);
        compound.func_74780_a("StartY", this.startY);
        compound.func_74780_a("StartZ", this.startZ);
        compound.func_74757_a("Resolved", this.resolved);
        compound.func_74757_a("OwnerWasInvisible", this.ownerWasInvisible);
        if (this.ownerUuid != null)
            compound.func_186854_a("Owner", this.ownerUuid);
        if (this.targetUuid != null)
            compound.func_186854_a("Target", this.targetUuid);
    }
}
