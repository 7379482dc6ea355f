// Stand-in for net.narutomod.procedure.ProcedureAoeCommand (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureAoeCommand {
}
