// Stand-in for net.narutomod.Chakra: chakra per entity (amount, max, consume), kept in the entity's persistent
// data under ChakraAmount and ChakraMax.
package net.narutomod;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.TextComponentString;

public class Chakra {
    static final String AMOUNT_KEY = "ChakraAmount";
    static final String MAX_KEY = "ChakraMax";
    private static final double PLAYER_MAX = 1000.0D;

    public static Pathway<? extends EntityLivingBase> pathway(EntityLivingBase entity) {
        return entity instanceof EntityPlayer ? pathway((EntityPlayer) entity) : new Pathway<EntityLivingBase>(entity);
    }

    public static PathwayPlayer pathway(EntityPlayer player) {
        return new PathwayPlayer(player);
    }

    /** A view of one entity's chakra. Players start with 1000, other entities with 20 per point of max health. */
    public static class Pathway<T extends EntityLivingBase> {
        protected final T user;

        Pathway(T user) {
            this.user = user;
        }

        public double getMax() {
            NBTTagCompound data = user.getEntityData();
            if (data.func_150297_b(MAX_KEY, 99)) return data.func_74769_h(MAX_KEY);
            return user instanceof EntityPlayer ? PLAYER_MAX : user.func_110138_aP() * 20.0D;
        }

        public double getAmount() {
            NBTTagCompound data = user.getEntityData();
            return data.func_150297_b(AMOUNT_KEY, 99) ? data.func_74769_h(AMOUNT_KEY) : getMax();
        }

        /** Takes the amount if there is that much (true), else nothing (false); a negative amount gives chakra, up to the max. */
        public boolean consume(double amount) {
            double current = getAmount();
            if (amount > current) return false;
            double left = amount >= 0.0D ? current - amount : Math.max(current, Math.min(getMax(), current - amount));
            user.getEntityData().func_74780_a(AMOUNT_KEY, left);
            return true;
        }

        /** Tells a player there is not enough chakra. */
        public void warningDisplay() {
            if (user instanceof EntityPlayer) {
                ((EntityPlayer) user).func_146105_b(new TextComponentString(String.format(java.util.Locale.ROOT,
                        "Not enough chakra (%.0f/%.0f)", getAmount(), getMax())), true);
            }
        }
    }

    public static class PathwayPlayer extends Pathway<EntityPlayer> {
        PathwayPlayer(EntityPlayer player) {
            super(player);
        }
    }
}
