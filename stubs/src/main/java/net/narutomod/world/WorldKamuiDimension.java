// Stand-in for net.narutomod.world.WorldKamuiDimension: the id of the Kamui dimension (never loaded here).
package net.narutomod.world;

public class WorldKamuiDimension {
    public static final int DIMID = 2;
}
