// Stand-in for net.narutomod.item.ItemSuiton (host stand-in, see README).
package net.narutomod.item;

public class ItemSuiton {
}
