// Stand-in for net.minecraft.util.text.ITextComponent: chat text.
package net.minecraft.util.text;

public interface ITextComponent {
    /** The text as shown, translations resolved. */
    String func_150260_c();

    default String func_150261_e() {
        return func_150260_c();
    }
}
