// Stand-in for net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedurePowerIncreaseOnKeyPressed {
}
