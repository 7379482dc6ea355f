// Stand-in for net.narutomod.item.ItemDoton (host stand-in, see README).
package net.narutomod.item;

public class ItemDoton {
}
