// Stand-in for net.narutomod.NarutomodModVariables: shared names of entity data flags.
package net.narutomod;

public class NarutomodModVariables {
    /** Entity data flag: the entity is drawn holding a bow pose. */
    public static final String forceBowPose = "ForceBowPose";
}
