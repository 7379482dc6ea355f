// Stand-in for net.narutomod.potion.PotionCorrosion (host stand-in, see README).
package net.narutomod.potion;

public class PotionCorrosion {
}
