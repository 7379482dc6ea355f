/*
 * Patches ProcedurePowerIncreaseOnKeyPressed as the class loads so that its executeProcedure(Map)
 * first calls SwordSkillSelectionHooks.suppressNativeSwitch and returns at once when that call
 * yields true. transform parses the bytes with ASM and hands the tree to patchSwordSelection. That
 * method edits the tree only after finding the target method and confirming it calls
 * ItemJutsu$Base.switchNextJutsu. If either check fails, or anything throws, the class keeps its
 * unmodified bytes.
 */
package com.dalnevo.jutsus.core.sword;

import net.minecraft.launchwrapper.IClassTransformer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Inserts a guard at the start of the narutomod power-increase procedure that
 * returns early when the held sword suppresses the native jutsu switch.
 */
public final class SwordSkillTransformer implements IClassTransformer {
   private static final Logger LOGGER = LogManager.getLogger("NarutoJutsuAddon/SwordSkills");
   /**
    * Dotted name, compared against transformedName. HOOKS uses the slash-separated internal form
    * that bytecode owners need.
    */
   private static final String POWER_INCREASE = "net.narutomod.procedure.ProcedurePowerIncreaseOnKeyPressed";
   private static final String HOOKS = "com/dalnevo/jutsus/core/sword/SwordSkillSelectionHooks";

   public byte[] transform(String name, String transformedName, byte[] basicClass) {
      if (basicClass != null && POWER_INCREASE.equals(transformedName)) {
         try {
            ClassReader reader = new ClassReader(basicClass);
            // 327680 is the ASM5 API level, passed as a raw int.
            ClassNode owner = new ClassNode(327680);
            reader.accept(owner, 0);
            if (!patchSwordSelection(owner)) {
               LOGGER.warn("Sword-selection hook was not applied to {}", transformedName);
               return basicClass;
            } else {
               // Passing the reader lets unchanged methods be copied as they are. Flag 1
               // (COMPUTE_MAXS) recomputes stack and local sizes but not frames, which is why the
               // guard carries its own FrameNode.
               ClassWriter writer = new ClassWriter(reader, 1);
               owner.accept(writer);
               LOGGER.info("Applied sword-selection hook to {}", transformedName);
               return writer.toByteArray();
            }
         } catch (Throwable error) {
            LOGGER.error("Sword-selection hook failed; original bytecode retained", error);
            return basicClass;
         }
      } else {
         return basicClass;
      }
   }

   private static boolean patchSwordSelection(ClassNode owner) {
      MethodNode method = find(owner, "executeProcedure", "(Ljava/util/Map;)V");
      if (method != null && method.instructions.getFirst() != null) {
         boolean found = false;

         // This scan only confirms that switchNextJutsu is called somewhere. The guard is still
         // inserted at the very start of the method, not beside that call.
         for(AbstractInsnNode instruction = method.instructions.getFirst(); instruction != null; instruction = instruction.getNext()) {
            if (instruction instanceof MethodInsnNode) {
               MethodInsnNode call = (MethodInsnNode)instruction;
               if ("net/narutomod/item/ItemJutsu$Base".equals(call.owner) && "switchNextJutsu".equals(call.name)) {
                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            return false;
         } else {
            LabelNode continueNative = new LabelNode();
            InsnList guard = new InsnList();
            // Opcode 25 is ALOAD of slot 0, which is passed to the hook as its Map argument.
            guard.add(new VarInsnNode(25, 0));
            // Opcode 184 is INVOKESTATIC. A non-interface call to the static hook leaves an int
            // boolean on the stack.
            guard.add(
               new MethodInsnNode(
                  184, HOOKS, "suppressNativeSwitch", "(Ljava/util/Map;)Z", false
               )
            );
            // Opcode 153 is IFEQ. When the hook returns 0 (false), execution jumps past the return
            // and the original code runs.
            guard.add(new JumpInsnNode(153, continueNative));
            // Opcode 177 is RETURN. The void method exits before any of its own code.
            guard.add(new InsnNode(177));
            guard.add(continueNative);
            // Type 3 is F_SAME: locals match method entry and the stack is empty. A frame is
            // required at this jump target because frames are not computed.
            guard.add(new FrameNode(3, 0, null, 0, null));
            method.instructions.insertBefore(method.instructions.getFirst(), guard);
            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Returns null when no method matches or when more than one does, so an ambiguous match leaves
    * the class unpatched.
    */
   private static MethodNode find(ClassNode owner, String name, String descriptor) {
      MethodNode result = null;

      for(MethodNode method : owner.methods) {
         if (name.equals(method.name) && descriptor.equals(method.desc)) {
            if (result != null) {
               return null;
            }

            result = method;
         }
      }

      return result;
   }
}
