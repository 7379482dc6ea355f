// Stand-in for net.minecraft.entity.ai.attributes.AbstractAttributeMap: an entity's attributes by name.
package net.minecraft.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AbstractAttributeMap {
    private final Map<String, IAttributeInstance> attributes = new LinkedHashMap<String, IAttributeInstance>();

    public IAttributeInstance func_111150_b(IAttribute attribute) {
        if (attributes.containsKey(attribute.func_111108_a())) throw new IllegalArgumentException("Attribute is already registered!");
        // Builds a ModifiableAttributeInstance itself; in the game this map is abstract and
        // subclasses choose.
        IAttributeInstance instance = new ModifiableAttributeInstance(attribute);
        attributes.put(attribute.func_111108_a(), instance);
        return instance;
    }

    @Nullable
    public IAttributeInstance func_111151_a(IAttribute attribute) {
        return attributes.get(attribute.func_111108_a());
    }

}
