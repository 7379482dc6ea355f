// Stand-in for net.narutomod.item.ItemInton (host stand-in, see README).
package net.narutomod.item;

public class ItemInton {
    public static class Genjutsu {
    }
}
