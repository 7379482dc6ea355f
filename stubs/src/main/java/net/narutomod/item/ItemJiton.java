// Stand-in for net.narutomod.item.ItemJiton (host stand-in, see README).
package net.narutomod.item;

public class ItemJiton {
    public enum Type {
        SAND;
    }
}
