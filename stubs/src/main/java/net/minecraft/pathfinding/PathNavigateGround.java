// Stand-in for net.minecraft.pathfinding.PathNavigateGround: ground navigation with its swim and door switches.
package net.minecraft.pathfinding;

import net.minecraft.entity.EntityLiving;
import net.minecraft.world.World;

public class PathNavigateGround extends PathNavigate {
    /**
     * These switches are only stored; navigation here never reads them, unlike Minecraft's path
     * search.
     */
    private boolean canSwim;
    private boolean enterDoors;
    private boolean breakDoors;

    public PathNavigateGround(EntityLiving entity, World world) {
        super(entity, world);
    }

    public void func_179693_d(boolean value) {
        this.canSwim = value;
    }

    public boolean func_179684_h() {
        return canSwim;
    }

    public void func_179691_c(boolean value) {
        this.enterDoors = value;
    }

    public boolean func_179686_g() {
        return enterDoors;
    }

}
