// Stand-in for net.narutomod.item.ItemJutsu (host stand-in, see README).
package net.narutomod.item;

public class ItemJutsu {
    public static class Base extends net.minecraft.item.Item {
    }
    public interface IJutsu {
    }
    public interface IJutsuCallback {
    }
    public static class JutsuEnum {
        public enum Type {
            NINJUTSU, SENJUTSU, DOTON, RAITON, SUITON, KATON, HYOTON, INTON, FUTON, JITON, YOTON, BAKUTON, FUTTON, JINTON, MOKUTON, SHIKOTSUMYAKU, OTHER;
        }
    }
}
