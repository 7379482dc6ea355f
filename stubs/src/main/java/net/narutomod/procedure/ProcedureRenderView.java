// Stand-in for net.narutomod.procedure.ProcedureRenderView (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureRenderView {
}
