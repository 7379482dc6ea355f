// Stand-in for net.narutomod.item.ItemHyoton (host stand-in, see README).
package net.narutomod.item;

public class ItemHyoton {
}
