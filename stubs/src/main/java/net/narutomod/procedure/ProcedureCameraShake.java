// Stand-in for net.narutomod.procedure.ProcedureCameraShake: a client camera shake; nothing is drawn here.
package net.narutomod.procedure;

public class ProcedureCameraShake {
    public static void sendToClients(int dimension, double x, double y, double z, double range, int duration, float strength) {
    }
}
