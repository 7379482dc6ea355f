// Stand-in for net.minecraft.entity.ai.attributes.AttributeModifier: an amount added (operation 0), or
// multiplied in (1: summed percentages, 2: each on its own).
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final int operation;
    private boolean saved = true;

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, int operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID func_111167_a() {
        return id;
    }

    public String func_111166_b() {
        return name;
    }

    public int func_111169_c() {
        return operation;
    }

    public double func_111164_d() {
        return amount;
    }

    public boolean func_111165_e() {
        return saved;
    }

    public AttributeModifier func_111168_a(boolean saved) {
        this.saved = saved;
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AttributeModifier && ((AttributeModifier) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
