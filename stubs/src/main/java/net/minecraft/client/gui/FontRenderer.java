// Stand-in for net.minecraft.client.gui.FontRenderer: text widths (six pixels a glyph); drawing draws nothing.
package net.minecraft.client.gui;

public class FontRenderer {
    private static final int GLYPH_WIDTH = 6;

    /**
     * Every glyph counts six pixels here; Minecraft reads each character's width from the font.
     */
    public int func_78256_a(String text) {
        if (text == null) return 0;
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                ++i;
            } else {
                width += GLYPH_WIDTH;
            }
        }
        return width;
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return x + func_78256_a(text);
    }

    public int func_175063_a(String text, float x, float y, int color) {
        return (int) x + func_78256_a(text) + 1;
    }
}
