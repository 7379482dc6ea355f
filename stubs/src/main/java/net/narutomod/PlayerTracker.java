// Stand-in for net.narutomod.PlayerTracker (host stand-in, see README).
package net.narutomod;

public class PlayerTracker {
}
