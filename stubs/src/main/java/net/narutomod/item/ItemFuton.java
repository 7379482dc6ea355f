// Stand-in for net.narutomod.item.ItemFuton (host stand-in, see README).
package net.narutomod.item;

public class ItemFuton {
}
