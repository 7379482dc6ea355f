// Stand-in for net.narutomod.procedure.ProcedureCameraShake (host stand-in, see README).
package net.narutomod.procedure;

public class ProcedureCameraShake {
}
