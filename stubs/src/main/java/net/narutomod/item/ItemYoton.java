// Stand-in for net.narutomod.item.ItemYoton (host stand-in, see README).
package net.narutomod.item;

public class ItemYoton {
}
