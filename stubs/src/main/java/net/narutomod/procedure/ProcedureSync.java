// Stand-in for net.narutomod.procedure.ProcedureSync (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureSync {
    public static class EntityNBTTag {
    }
}
