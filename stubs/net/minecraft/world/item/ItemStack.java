// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);
    private final Item item;

    public ItemStack(ItemLike item) { this.item = item == null ? null : item.asItem(); }

    /**
     * Only a null item counts as empty; there is no count.
     */
    public boolean m_41619_() { return item == null; }
    public Item m_41720_() { return item; }
}
