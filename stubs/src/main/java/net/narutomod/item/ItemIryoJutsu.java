// Stand-in for net.narutomod.item.ItemIryoJutsu (host stand-in, see README).
package net.narutomod.item;

public class ItemIryoJutsu {
    public static class HealingJutsu {
    }
}
