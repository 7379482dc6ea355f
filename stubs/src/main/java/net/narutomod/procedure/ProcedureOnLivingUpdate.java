// Stand-in for net.narutomod.procedure.ProcedureOnLivingUpdate (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureOnLivingUpdate {
}
