// Stand-in for net.narutomod.procedure.ProcedureUtils (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureUtils {
    public static class Vec2f {
    }
}
