// Stand-in for net.narutomod.item.ItemNinjutsu (host stand-in, see README).
package net.narutomod.item;

public class ItemNinjutsu {
    public static class RangedItem extends ItemJutsu.Base {
    }
}
