// Stand-in for net.narutomod.item.ItemRaiton (host stand-in, see README).
package net.narutomod.item;

public class ItemRaiton {
}
