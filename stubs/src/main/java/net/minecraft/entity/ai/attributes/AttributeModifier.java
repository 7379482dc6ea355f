// Stand-in for net.minecraft.entity.ai.attributes.AttributeModifier: an amount added (operation 0), or
// multiplied in (1: summed percentages, 2: each on its own).
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final double amount;
    private final int operation;

    public AttributeModifier(UUID id, String name, double amount, int operation) {
        this.id = id;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID func_111167_a() {
        return id;
    }

    public int func_111169_c() {
        return operation;
    }

    public double func_111164_d() {
        return amount;
    }

    /** Whether the modifier is saved with the entity; nothing saves modifiers here, so it only chains. */
    public AttributeModifier func_111168_a(boolean saved) {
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
