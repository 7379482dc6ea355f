// Stand-in for net.narutomod.potion.PotionParalysis (host stand-in, see README).
package net.narutomod.potion;

public class PotionParalysis {
}
