// Stand-in for net.narutomod.NarutomodModVariables (host stand-in, see README).
package net.narutomod;

public class NarutomodModVariables {
}
