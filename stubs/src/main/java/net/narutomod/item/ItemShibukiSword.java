// Stand-in for net.narutomod.item.ItemShibukiSword (host stand-in, see README).
package net.narutomod.item;

public class ItemShibukiSword {
}
