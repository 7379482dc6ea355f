// Stand-in for net.minecraft.util.text.TextComponentTranslation: chat text looked up by key.
package net.minecraft.util.text;

import net.minecraft.util.text.translation.I18n;

public class TextComponentTranslation implements ITextComponent {
    private final String key;
    private final Object[] args;

    public TextComponentTranslation(String key, Object... args) {
        this.key = key;
        this.args = args;
    }

    @Override
    public String func_150260_c() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; ++i) {
            shown[i] = args[i] instanceof ITextComponent ? ((ITextComponent) args[i]).func_150260_c() : args[i];
        }
        return I18n.func_74837_a(key, shown);
    }

    @Override
    public String toString() {
        // This stub gives the resolved text, while the game's toString shows the key, args,
        // siblings and style.
        return func_150260_c();
    }
}
