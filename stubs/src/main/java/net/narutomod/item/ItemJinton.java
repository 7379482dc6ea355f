// Stand-in for net.narutomod.item.ItemJinton (host stand-in, see README).
package net.narutomod.item;

public class ItemJinton {
}
