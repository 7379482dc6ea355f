// Stand-in for net.narutomod.item.ItemBakuton (host stand-in, see README).
package net.narutomod.item;

public class ItemBakuton {
}
