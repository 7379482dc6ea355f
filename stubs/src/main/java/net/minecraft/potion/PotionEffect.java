// Stand-in for net.minecraft.potion.PotionEffect: an effect with a duration in ticks and an amplifier.
package net.minecraft.potion;

import net.minecraft.entity.EntityLivingBase;

public class PotionEffect {
    private final Potion potion;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean showParticles;

    public PotionEffect(Potion potion) {
        this(potion, 0, 0);
    }

    public PotionEffect(Potion potion, int duration) {
        this(potion, duration, 0);
    }

    public PotionEffect(Potion potion, int duration, int amplifier) {
        this(potion, duration, amplifier, false, true);
    }

    public PotionEffect(Potion potion, int duration, int amplifier, boolean ambient, boolean showParticles) {
        this.potion = potion;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    public Potion func_188419_a() {
        return potion;
    }

    public int func_76459_b() {
        return duration;
    }

    public int func_76458_c() {
        return amplifier;
    }

    /** Takes the stronger amplifier, or the longer duration at the same amplifier. */
    public boolean func_76452_a(PotionEffect other) {
        // Unlike Minecraft's merge, this one never touches the ambient or particle flags;
        // Minecraft's also clears ambient when other is not ambient, copies a differing particle
        // flag, and reports either as a change.
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && duration < other.duration) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** One tick: acts, counts down, and answers whether the effect still lasts. */
    public boolean func_76455_a(EntityLivingBase entity) {
        if (duration > 0) {
            if (potion.func_76397_a(duration, amplifier)) potion.func_76394_a(entity, amplifier);
            --duration;
        }
        return duration > 0;
    }

    @Override
    public String toString() {
        return potion + (amplifier > 0 ? " x" + (amplifier + 1) : "") + ", Duration: " + duration;
    }
}
