// Stand-in for net.narutomod.item.ItemZabuzaSword (host stand-in, see README).
package net.narutomod.item;

public class ItemZabuzaSword {
}
