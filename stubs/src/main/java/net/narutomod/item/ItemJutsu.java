// Stand-in for net.narutomod.item.ItemJutsu: jutsu items keeping the selected jutsu, XP, cooldowns and owner in
// the stack's NBT, charging power while used and casting on release; jutsu damage and targeting helpers.
package net.narutomod.item;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.EnumAction;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ActionResult;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSourceIndirect;
import net.minecraft.util.EnumActionResult;
import net.minecraft.util.EnumHand;
import net.minecraft.util.NonNullList;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.util.text.translation.I18n;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.narutomod.Chakra;
import net.narutomod.procedure.ProcedureOnLivingUpdate;

public class ItemJutsu {
    static final String INDEX_KEY = "JutsuIndexKey";
    static final String XP_KEY = "JutsuExperienceMapKey";
    static final String CD_KEY = "JutsuCDMapKey";
    static final String OWNER_KEY = "OwnerIdKey";
    private static final int USE_DURATION = 72000;

    /** The world whose clock times cooldowns set without an entity; the last one a jutsu item saw. */
    private static World clock;

    static {
        MinecraftForge.EVENT_BUS.register(new DeathListener());
    }

    /** A jutsu can be aimed at the entity: not a creative or spectator player, not made untargetable. */
    public static boolean canTarget(@Nullable Entity entity) {
        if (entity == null) return false;
        if (entity instanceof EntityPlayer && (((EntityPlayer) entity).func_184812_l_() || ((EntityPlayer) entity).func_175149_v())) {
            return false;
        }
        return !(entity instanceof EntityLivingBase) || !ProcedureOnLivingUpdate.isUntargetable((EntityLivingBase) entity);
    }

    /** Damage dealt by a jutsu: senjutsu when the source is a senjutsu jutsu entity, ninjutsu otherwise. */
    public static DamageSource causeJutsuDamage(Entity source, @Nullable Entity indirect) {
        boolean senjutsu = source instanceof IJutsu && ((IJutsu) source).getJutsuType() == JutsuEnum.Type.SENJUTSU;
        return new JutsuDamage(senjutsu ? JutsuDamage.SENJUTSU : JutsuDamage.NINJUTSU, source, indirect);
    }

    public static boolean isDamageSourceJutsu(DamageSource source) {
        return source instanceof JutsuDamage;
    }

    public static boolean isDamageSourceNinjutsu(DamageSource source) {
        return source instanceof JutsuDamage && JutsuDamage.NINJUTSU.equals(source.func_76355_l());
    }

    public static boolean isDamageSourceSenjutsu(DamageSource source) {
        return source instanceof JutsuDamage && JutsuDamage.SENJUTSU.equals(source.func_76355_l());
    }

    /** Puts the stack's selected jutsu on cooldown for the given ticks. */
    public static void setCurrentJutsuCooldown(ItemStack stack, long ticks) {
        if (stack.func_77973_b() instanceof Base) {
            Base item = (Base) stack.func_77973_b();
            JutsuEnum jutsu = item.getSelected(stack);
            if (jutsu != null) item.setJutsuCooldown(stack, jutsu, ticks);
        }
    }

    /** As above, with the ticks scaled by the item's modifier for the entity. */
    public static void setCurrentJutsuCooldown(ItemStack stack, EntityLivingBase entity, long ticks) {
        clock = entity.field_70170_p;
        if (stack.func_77973_b() instanceof Base) {
            Base item = (Base) stack.func_77973_b();
            setCurrentJutsuCooldown(stack, (long) (ticks * item.getModifier(stack, entity)));
        }
    }

    /** The player carries a stack of the item that the player owns. */
    public static boolean hasOwnerMatchingItemstack(EntityPlayer player, Item item) {
        for (NonNullList<ItemStack> list : Arrays.asList(player.field_71071_by.field_70462_a, player.field_71071_by.field_184439_c,
                player.field_71071_by.field_70460_b)) {
            for (ItemStack stack : list) {
                if (!stack.func_190926_b() && stack.func_77973_b() == item && player.func_110124_au().equals(owner(stack))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Nullable
    static java.util.UUID owner(ItemStack stack) {
        NBTTagCompound tag = stack.func_77978_p();
        return stack.func_77942_o() && tag.func_186855_b(OWNER_KEY) ? tag.func_186857_a(OWNER_KEY) : null;
    }

    static NBTTagCompound tag(ItemStack stack) {
        if (stack.func_77978_p() == null) stack.func_77982_d(new NBTTagCompound());
        return stack.func_77978_p();
    }

    static long now() {
        return clock == null ? 0L : clock.func_82737_E();
    }

    /** An entity made by a jutsu, of the jutsu's nature. */
    public interface IJutsu {
        JutsuEnum.Type getJutsuType();
    }

    /** What a jutsu does: cast on release with the charged power; the rest are optional. */
    public interface IJutsuCallback {
        boolean createJutsu(ItemStack stack, EntityLivingBase entity, float power);

        /** Called every tick while the use key is held. */
        default void onUsingTick(ItemStack stack, EntityLivingBase entity, float power) {
        }

        /** Power at the start of the charge. */
        default float getBasePower() {
            return 1.0F;
        }

        /** Ticks of holding per point of power; 0 gives the maximum at once. */
        default float getPowerupDelay() {
            return 0.0F;
        }

        default float getMaxPower() {
            return 1.0F;
        }

        /** A toggle jutsu that is on; using it again switches it off at no cost. */
        default boolean isActivated(ItemStack stack) {
            return false;
        }

        default boolean isActivated(EntityLivingBase entity) {
            return false;
        }

        default void deactivate(EntityLivingBase entity) {
        }
    }

    public static class JutsuEnum {
        public final int index;
        public final String unlocalizedName;
        public final double chakraUsage;
        public final IJutsuCallback jutsu;
        final char rank;
        /** The XP that masters this jutsu when an item is built from it (jutsuXpMap decides afterwards). */
        final int requiredXp;
        private Type type;

        public JutsuEnum(int index, String unlocalizedName, char rank, double chakraUsage, IJutsuCallback jutsu) {
            this(index, unlocalizedName, rank, rankXp(rank), chakraUsage, jutsu);
        }

        public JutsuEnum(int index, String unlocalizedName, char rank, int requiredXp, double chakraUsage, IJutsuCallback jutsu) {
            this.index = index;
            this.unlocalizedName = unlocalizedName;
            this.rank = rank;
            this.requiredXp = requiredXp;
            this.chakraUsage = chakraUsage;
            this.jutsu = jutsu;
        }

        public Type getType() {
            return type;
        }

        /** The translated name. */
        public String getName() {
            return I18n.func_74838_a(unlocalizedName);
        }

        @Override
        public String toString() {
            return unlocalizedName;
        }

        /** Cooldown after a cast, by rank (D to S). */
        long rankCooldown() {
            switch (rank) {
                case 'D': return 20L;
                case 'C': return 60L;
                case 'B': return 120L;
                case 'A': return 200L;
                default: return 400L;
            }
        }

        /** XP that masters a jutsu, by rank. */
        private static int rankXp(char rank) {
            switch (rank) {
                case 'D': return 10;
                case 'C': return 25;
                case 'B': return 50;
                case 'A': return 100;
                default: return 200;
            }
        }

        public enum Type {
            NINJUTSU, SENJUTSU, DOTON, RAITON, SUITON, KATON, HYOTON, INTON, FUTON, JITON, YOTON, BAKUTON, FUTTON, JINTON,
            MOKUTON, SHIKOTSUMYAKU, OTHER;
        }
    }

    /**
     * A jutsu item. The three lists below are read live everywhere (they may be replaced at any time): jutsuList
     * by index; defaultCooldownMap gives the cooldown after a cast and whether a jutsu starts enabled (-1: it must
     * be learned); jutsuXpMap gives the XP that masters a jutsu (negative: none).
     * Stack NBT: JutsuIndexKey the selected index; JutsuExperienceMapKey the XP per index; JutsuCDMapKey<i> the
     * world time at which jutsu i comes off cooldown, where any value >= 0 also marks it learned and -1 (or no
     * key) means "no data", so the default decides; OwnerIdKey the owner's UUID.
     */
    public static class Base extends Item {
        private List<JutsuEnum> jutsuList;
        private long[] defaultCooldownMap;
        private int[] jutsuXpMap;

        protected Base(JutsuEnum.Type type, JutsuEnum... jutsus) {
            this.func_77625_d(1);
            long[] cooldowns = new long[jutsus.length];
            int[] xp = new int[jutsus.length];
            for (int i = 0; i < jutsus.length; ++i) {
                if (jutsus[i].index != i) throw new IllegalArgumentException(jutsus[i] + " is not at index " + jutsus[i].index);
                jutsus[i].type = type;
                cooldowns[i] = jutsus[i].rankCooldown();
                xp[i] = jutsus[i].requiredXp;
            }
            this.jutsuList = Collections.unmodifiableList(new ArrayList<JutsuEnum>(Arrays.asList(jutsus)));
            this.defaultCooldownMap = cooldowns;
            this.jutsuXpMap = xp;
        }

        @Nullable
        JutsuEnum getSelected(ItemStack stack) {
            List<JutsuEnum> list = jutsuList;
            if (list.isEmpty()) return null;
            int index = stack.func_77942_o() ? stack.func_77978_p().func_74762_e(INDEX_KEY) : 0;
            return list.get(index >= 0 && index < list.size() ? index : 0);
        }

        private long storedCooldown(ItemStack stack, JutsuEnum jutsu) {
            String key = CD_KEY + jutsu.index;
            return stack.func_77942_o() && stack.func_77978_p().func_74764_b(key) ? stack.func_77978_p().func_74763_f(key) : -1L;
        }

        private long defaultCooldown(JutsuEnum jutsu) {
            long[] cooldowns = defaultCooldownMap;
            return jutsu.index >= 0 && jutsu.index < cooldowns.length ? cooldowns[jutsu.index] : -1L;
        }

        public boolean isJutsuEnabled(ItemStack stack, JutsuEnum jutsu) {
            return storedCooldown(stack, jutsu) >= 0L || defaultCooldown(jutsu) >= 0L;
        }

        /** Learning writes 0 (enabled, ready); unlearning writes -1, which leaves the default. */
        public void enableJutsu(ItemStack stack, JutsuEnum jutsu, boolean enable) {
            if (enable) {
                if (storedCooldown(stack, jutsu) < 0L) tag(stack).func_74772_a(CD_KEY + jutsu.index, 0L);
            } else {
                tag(stack).func_74772_a(CD_KEY + jutsu.index, -1L);
            }
        }

        /** Ticks until the jutsu is off cooldown, 0 when ready. */
        long cooldownLeft(ItemStack stack, JutsuEnum jutsu) {
            return Math.max(0L, storedCooldown(stack, jutsu) - now());
        }

        /** Puts an enabled jutsu on cooldown for the given ticks (never shortening one already running). */
        public void setJutsuCooldown(ItemStack stack, JutsuEnum jutsu, long ticks) {
            if (!isJutsuEnabled(stack, jutsu)) return;
            long end = now() + Math.max(0L, ticks);
            if (end > storedCooldown(stack, jutsu)) tag(stack).func_74772_a(CD_KEY + jutsu.index, end);
        }

        public int getJutsuXp(ItemStack stack, JutsuEnum jutsu) {
            int[] xp = stack.func_77942_o() ? stack.func_77978_p().func_74759_k(XP_KEY) : new int[0];
            return jutsu.index >= 0 && jutsu.index < xp.length ? xp[jutsu.index] : 0;
        }

        public void addJutsuXp(ItemStack stack, JutsuEnum jutsu, int amount) {
            if (jutsu.index < 0) return;
            int[] xp = tag(stack).func_74759_k(XP_KEY);
            if (xp.length <= jutsu.index) xp = Arrays.copyOf(xp, jutsu.index + 1);
            xp[jutsu.index] = Math.max(0, xp[jutsu.index] + amount);
            tag(stack).func_74783_a(XP_KEY, xp);
        }

        public int getRequiredXp(ItemStack stack, JutsuEnum jutsu) {
            int[] xp = jutsuXpMap;
            return jutsu.index >= 0 && jutsu.index < xp.length ? xp[jutsu.index] : -1;
        }

        /** Cooldown factor of the selected jutsu: 1 unpractised, down to 0.5 once its XP reaches the requirement. */
        public float getModifier(ItemStack stack, EntityLivingBase entity) {
            JutsuEnum jutsu = getSelected(stack);
            if (jutsu == null) return 1.0F;
            int required = getRequiredXp(stack, jutsu);
            if (required <= 0) return 1.0F;
            float mastery = Math.min(1.0F, (float) getJutsuXp(stack, jutsu) / required);
            return 1.0F - 0.5F * mastery;
        }

        public void setOwner(ItemStack stack, EntityLivingBase owner) {
            tag(stack).func_186854_a(OWNER_KEY, owner.func_110124_au());
        }

        /** Selects the next enabled jutsu after the current one and names it on the action bar. */
        public void switchNextJutsu(ItemStack stack, EntityPlayer player) {
            List<JutsuEnum> list = jutsuList;
            JutsuEnum current = getSelected(stack);
            if (current == null) return;
            for (int step = 1; step <= list.size(); ++step) {
                JutsuEnum next = list.get((current.index + step) % list.size());
                if (isJutsuEnabled(stack, next)) {
                    tag(stack).func_74768_a(INDEX_KEY, next.index);
                    player.func_146105_b(new TextComponentString(next.getName()), true);
                    return;
                }
            }
        }

        private static float power(IJutsuCallback callback, int ticksUsed) {
            float delay = callback.getPowerupDelay();
            float power = delay <= 0.0F ? callback.getMaxPower() : callback.getBasePower() + ticksUsed / delay;
            return Math.max(callback.getBasePower(), Math.min(callback.getMaxPower(), power));
        }

        private static boolean activated(JutsuEnum jutsu, ItemStack stack, EntityLivingBase entity) {
            return jutsu.jutsu.isActivated(stack) || jutsu.jutsu.isActivated(entity);
        }

        /** Why the jutsu can't be cast now, or null; a toggle that is on can always be switched off. */
        @Nullable
        private String refusal(ItemStack stack, JutsuEnum jutsu, EntityLivingBase entity) {
            if (entity instanceof EntityPlayer && owner(stack) != null && !owner(stack).equals(entity.func_110124_au())) {
                return "this scroll belongs to someone else";
            }
            if (activated(jutsu, stack, entity)) return null;
            if (!isJutsuEnabled(stack, jutsu)) return jutsu.getName() + " is not learned";
            long left = cooldownLeft(stack, jutsu);
            if (left > 0L) return jutsu.getName() + " cooldown " + (left + 19L) / 20L + "s";
            return null;
        }

        @Override
        public int func_77626_a(ItemStack stack) {
            return USE_DURATION;
        }

        @Override
        public EnumAction func_77661_b(ItemStack stack) {
            return EnumAction.BOW;
        }

        @Override
        public ActionResult<ItemStack> func_77659_a(World world, EntityPlayer player, EnumHand hand) {
            ItemStack stack = player.func_184586_b(hand);
            clock = world;
            JutsuEnum jutsu = getSelected(stack);
            String refusal = jutsu == null ? "no jutsu" : refusal(stack, jutsu, player);
            if (refusal != null) {
                if (!world.field_72995_K) player.func_146105_b(new TextComponentString(refusal), true);
                return new ActionResult<ItemStack>(EnumActionResult.FAIL, stack);
            }
            player.func_184598_c(hand);
            return new ActionResult<ItemStack>(EnumActionResult.SUCCESS, stack);
        }

        @Override
        public void onUsingTick(ItemStack stack, EntityLivingBase entity, int count) {
            clock = entity.field_70170_p;
            JutsuEnum jutsu = getSelected(stack);
            if (jutsu != null && isJutsuEnabled(stack, jutsu)) {
                jutsu.jutsu.onUsingTick(stack, entity, power(jutsu.jutsu, USE_DURATION - count));
            }
        }

        /** Release: casts the selected jutsu if it is learned, off cooldown and paid for (creative players pay nothing). */
        @Override
        public void func_77615_a(ItemStack stack, World world, EntityLivingBase entity, int timeLeft) {
            clock = world;
            JutsuEnum jutsu = getSelected(stack);
            if (world.field_72995_K || jutsu == null) return;
            float power = power(jutsu.jutsu, USE_DURATION - timeLeft);
            String refusal = refusal(stack, jutsu, entity);
            if (refusal != null) {
                if (entity instanceof EntityPlayer) ((EntityPlayer) entity).func_146105_b(new TextComponentString(refusal), true);
                return;
            }
            if (activated(jutsu, stack, entity)) {
                jutsu.jutsu.createJutsu(stack, entity, power);
                return;
            }
            boolean free = entity instanceof EntityPlayer && ((EntityPlayer) entity).func_184812_l_();
            Chakra.Pathway<?> chakra = Chakra.pathway(entity);
            if (!free && !chakra.consume(jutsu.chakraUsage)) {
                chakra.warningDisplay();
                return;
            }
            if (jutsu.jutsu.createJutsu(stack, entity, power)) {
                addJutsuXp(stack, jutsu, 1);
                long cooldown = defaultCooldown(jutsu);
                if (cooldown > 0L) setJutsuCooldown(stack, jutsu, (long) (cooldown * getModifier(stack, entity)));
            } else if (!free) {
                chakra.consume(-jutsu.chakraUsage);
            }
        }

        /** A carried stack without an owner becomes its carrier's. */
        @Override
        public void func_77663_a(ItemStack stack, World world, Entity entity, int slot, boolean selected) {
            clock = world;
            if (!world.field_72995_K && entity instanceof EntityPlayer && owner(stack) == null) {
                setOwner(stack, (EntityPlayer) entity);
            }
        }

        /** Switches off every toggle jutsu of this item that is on for the entity. */
        private void deactivateAll(ItemStack stack, EntityLivingBase entity) {
            for (JutsuEnum jutsu : jutsuList) {
                if (activated(jutsu, stack, entity)) jutsu.jutsu.deactivate(entity);
            }
        }

        /** Host plumbing for the console: selects a jutsu by its index, id or unlocalized name; false when there is none. */
        public boolean select(ItemStack stack, String name) {
            for (JutsuEnum jutsu : jutsuList) {
                if (String.valueOf(jutsu.index).equals(name) || jutsu.unlocalizedName.equals(name)
                        || jutsu.unlocalizedName.endsWith("." + name)) {
                    tag(stack).func_74768_a(INDEX_KEY, jutsu.index);
                    return true;
                }
            }
            return false;
        }
    }

    /** A dying entity's toggle jutsus are switched off. */
    private static final class DeathListener {
        @SubscribeEvent
        public void onDeath(LivingDeathEvent event) {
            EntityLivingBase entity = event.getEntityLiving();
            if (entity.field_70170_p.field_72995_K) return;
            List<ItemStack> stacks = new ArrayList<ItemStack>();
            if (entity instanceof EntityPlayer) {
                stacks.addAll(((EntityPlayer) entity).field_71071_by.field_70462_a);
                stacks.addAll(((EntityPlayer) entity).field_71071_by.field_184439_c);
            } else {
                stacks.add(entity.func_184614_ca());
                stacks.add(entity.func_184592_cb());
            }
            for (ItemStack stack : stacks) {
                if (!stack.func_190926_b() && stack.func_77973_b() instanceof Base) ((Base) stack.func_77973_b()).deactivateAll(stack, entity);
            }
        }
    }

    /** The damage of a jutsu: the jutsu (or its caster) touches, the caster is the cause. */
    static class JutsuDamage extends EntityDamageSourceIndirect {
        static final String NINJUTSU = "ninjutsu";
        static final String SENJUTSU = "senjutsu";

        JutsuDamage(String type, Entity source, @Nullable Entity indirect) {
            super(type, source, indirect);
        }
    }
}
