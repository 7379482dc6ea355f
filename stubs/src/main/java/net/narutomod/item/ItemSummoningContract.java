// Stand-in for net.narutomod.item.ItemSummoningContract (host stand-in, see README).
package net.narutomod.item;

public class ItemSummoningContract {
    public static class EntityGenericSnake extends net.narutomod.entity.EntitySummonAnimal.EntityCustom {
        public EntityGenericSnake(net.minecraft.world.World world) {
            super(world);
        }
    }
}
