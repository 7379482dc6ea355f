/*
 * Provides the Puppet Control jutsu. initializeJutsu creates one shared JutsuEnum on its first
 * call. Its callback runs only for a player caster when the world's field_72995_K flag is false.
 * It ray-traces up to 32.0 for a NarutoMod puppet the player owns; on a hit it calls func_184205_a
 * with that puppet and sets a cooldown of 20. Ownership is checked by reflection.
 */
package com.dalnevo.jutsus.coral;

import java.lang.reflect.Method;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraft.util.math.RayTraceResult;
import net.minecraft.util.text.TextComponentString;
import net.narutomod.entity.EntityPuppet;
import net.narutomod.item.ItemJutsu;
import net.narutomod.procedure.ProcedureUtils;

public final class PuppetContent {
  public static ItemJutsu.JutsuEnum PUPPET_CONTROL_JUTSU;

  private PuppetContent() {}

  /**
   * Later calls must pass the same index. For example, initializeJutsu(5) twice returns one
   * instance, while a later initializeJutsu(6) throws.
   */
  public static synchronized ItemJutsu.JutsuEnum initializeJutsu(int index) {
    if (PUPPET_CONTROL_JUTSU == null) {
      PUPPET_CONTROL_JUTSU =
          new ItemJutsu.JutsuEnum(
              index, "jutsu.naruto_jutsu_addon.puppet_control", 'C', 0.5, new ControlCallback());
    } else if (PUPPET_CONTROL_JUTSU.index != index) {
      throw new IllegalStateException("Puppet Control index changed after initialization");
    }
    return PUPPET_CONTROL_JUTSU;
  }

  private static final class ControlCallback implements ItemJutsu.IJutsuCallback {
    @Override
    public boolean createJutsu(ItemStack stack, EntityLivingBase caster, float power) {
      if (!(caster instanceof EntityPlayer) || caster.field_70170_p.field_72995_K) return false;
      EntityPlayer player = (EntityPlayer) caster;
      RayTraceResult trace =
          ProcedureUtils.objectEntityLookingAt(
              player,
              32.0D,
              1.25D,
              true,
              false,
              entity -> entity instanceof EntityPuppet.Base && isOwnedBy((EntityPuppet.Base) entity, player));
      // The trace can be null or hit a block, so the entity is null-checked and the type and owner
      // are tested again before use.
      Entity hit = trace == null ? null : trace.field_72308_g;
      if (hit instanceof EntityPuppet.Base && isOwnedBy((EntityPuppet.Base) hit, player)) {
        player.func_184205_a(hit, true);
        player.func_146105_b(new TextComponentString("Puppet Control: " + hit.func_70005_c_()), true);
        ItemJutsu.setCurrentJutsuCooldown(stack, caster, 20L);
        return true;
      }
      // Every miss shows a message and returns false without setting a cooldown.
      player.func_146105_b(
          new TextComponentString("Mire em uma marionete nativa do NarutoMod que pertenca a voce."),
          true);
      return false;
    }
  }

  /**
   * Tries a public isOwner(EntityPlayer) first and then a public getOwner() compared by identity,
   * and returns false if neither works. An exception thrown inside isOwner arrives as
   * InvocationTargetException, which also falls through to the getOwner path.
   */
  private static boolean isOwnedBy(EntityPuppet.Base puppet, EntityPlayer player) {
    try {
      Method method = puppet.getClass().getMethod("isOwner", EntityPlayer.class);
      return Boolean.TRUE.equals(method.invoke(puppet, player));
    } catch (ReflectiveOperationException ignored) {
      try {
        Method method = puppet.getClass().getMethod("getOwner");
        return method.invoke(puppet) == player;
      } catch (ReflectiveOperationException ignoredAgain) {
        return false;
      }
    }
  }
}
