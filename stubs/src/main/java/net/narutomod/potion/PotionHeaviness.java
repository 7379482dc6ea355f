// Stand-in for net.narutomod.potion.PotionHeaviness (host stand-in, see README).
package net.narutomod.potion;

public class PotionHeaviness {
}
