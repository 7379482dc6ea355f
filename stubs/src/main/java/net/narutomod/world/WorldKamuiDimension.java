// Stand-in for net.narutomod.world.WorldKamuiDimension (host stand-in, see README).
package net.narutomod.world;

public class WorldKamuiDimension {
}
