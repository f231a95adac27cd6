// Stand-in for Forge's RegistryObject: the entry a DeferredRegister creates at registration.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> {
    final ResourceLocation name;
    T value;

    RegistryObject(ResourceLocation name) { this.name = name; }

    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }
}
