// Stand-in for net.narutomod.item.ItemNuibariSword (host stand-in, see README).
package net.narutomod.item;

public class ItemNuibariSword {
}
