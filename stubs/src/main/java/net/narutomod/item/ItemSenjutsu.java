// Stand-in for net.narutomod.item.ItemSenjutsu (host stand-in, see README).
package net.narutomod.item;

public class ItemSenjutsu {
    public static class RangedItem extends ItemJutsu.Base {
    }
    public enum Type {
        TOAD, SNAKE, SLUG;
    }
}
