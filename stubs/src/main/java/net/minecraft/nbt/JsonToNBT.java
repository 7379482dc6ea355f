// Stand-in for net.minecraft.nbt.JsonToNBT: reads NBT written as text ({key:value,...}, [list], [I;ints],
// numbers with a b/s/L/f/d suffix, quoted or bare strings), as /give's data tag does.
package net.minecraft.nbt;

public class JsonToNBT {
    private final String text;
    private int pos;

    private JsonToNBT(String text) {
        this.text = text;
    }

    public static NBTTagCompound func_180713_a(String text) throws NBTException {
        JsonToNBT reader = new JsonToNBT(text);
        NBTTagCompound compound = reader.compound();
        reader.skip();
        if (reader.pos != text.length()) throw reader.error("Unexpected trailing data");
        return compound;
    }

    private NBTException error(String message) {
        return new NBTException(message, text, pos);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) ++pos;
    }

    private void expect(char c) throws NBTException {
        skip();
        if (pos >= text.length() || text.charAt(pos) != c) throw error("Expected '" + c + "'");
        ++pos;
    }

    private boolean peek(char c) {
        skip();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private NBTTagCompound compound() throws NBTException {
        expect('{');
        NBTTagCompound compound = new NBTTagCompound();
        while (!peek('}')) {
            String key = string();
            expect(':');
            compound.func_74782_a(key, value());
            if (!peek(',')) break;
            ++pos;
        }
        expect('}');
        return compound;
    }

    private NBTBase value() throws NBTException {
        if (peek('{')) return compound();
        if (peek('[')) return list();
        boolean quoted = peek('"');
        String word = string();
        return quoted ? new NBTTagString(word) : literal(word);
    }

    private NBTBase list() throws NBTException {
        expect('[');
        // Only the int-array prefix is recognised; Minecraft's parser also reads [B; byte and [L;
        // long arrays, which this stub treats as ordinary list text.
        if (text.startsWith("I;", pos)) {
            pos += 2;
            java.util.List<Integer> values = new java.util.ArrayList<Integer>();
            while (!peek(']')) {
                values.add(Integer.valueOf(string()));
                if (!peek(',')) break;
                ++pos;
            }
            expect(']');
            return new NBTTagIntArray(values.stream().mapToInt(Integer::intValue).toArray());
        }
        NBTTagList list = new NBTTagList();
        while (!peek(']')) {
            list.func_74742_a(value());
            if (!peek(',')) break;
            ++pos;
        }
        expect(']');
        return list;
    }

    private String string() throws NBTException {
        skip();
        // Only double quotes open a quoted string here, whereas Minecraft's parser also accepts
        // single quotes.
        if (peek('"')) {
            ++pos;
            StringBuilder sb = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                if (c == '\\' && pos < text.length()) c = text.charAt(pos++);
                sb.append(c);
            }
            expect('"');
            return sb.toString();
        }
        int start = pos;
        while (pos < text.length() && "{}[],:\" ".indexOf(text.charAt(pos)) < 0) ++pos;
        if (start == pos) throw error("Expected a value");
        return text.substring(start, pos);
    }

    private static NBTBase literal(String word) {
        try {
            char suffix = Character.toLowerCase(word.charAt(word.length() - 1));
            String number = word.substring(0, word.length() - 1);
            switch (suffix) {
                case 'b': return new NBTPrimitive((byte) 1, Byte.valueOf(number));
                case 's': return new NBTPrimitive((byte) 2, Short.valueOf(number));
                case 'l': return new NBTPrimitive((byte) 4, Long.valueOf(number));
                case 'f': return new NBTPrimitive((byte) 5, Float.valueOf(number));
                case 'd': return new NBTPrimitive((byte) 6, Double.valueOf(number));
                default:
                    if (word.contains(".")) return new NBTPrimitive((byte) 6, Double.valueOf(word));
                    return new NBTPrimitive((byte) 3, Integer.valueOf(word));
            }
        } catch (NumberFormatException e) {
            if ("true".equals(word) || "false".equals(word)) return new NBTPrimitive((byte) 1, Byte.valueOf((byte) ("true".equals(word) ? 1 : 0)));
            return new NBTTagString(word);
        }
    }
}
