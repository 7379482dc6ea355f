// Stand-in for net.narutomod.entity.EntityBijuManager (host stand-in, see README).
package net.narutomod.entity;

public class EntityBijuManager {
}
