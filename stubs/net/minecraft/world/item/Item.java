// Stand-in for Minecraft's Item: stack size and durability, and Forge's client extension hook.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    public Item asItem() { return this; }
    public int getMaxStackSize() { return maxStackSize; }
    public int getMaxDamage() { return maxDamage; }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {}

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        /**
         * No check against durability, while Minecraft throws when a damageable item is given a
         * stack size.
         */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }
    }
}
