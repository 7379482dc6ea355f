// Stand-in for net.minecraft.nbt.NBTException: malformed NBT text.
package net.minecraft.nbt;

public class NBTException extends Exception {
    public NBTException(String message, String text, int position) {
        super(message + " at: " + text.substring(0, Math.min(position, text.length())) + "<--[HERE]");
    }
}
