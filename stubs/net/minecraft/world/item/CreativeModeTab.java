// Stand-in for Minecraft's CreativeModeTab: a title, an icon and the items it lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public final Component title;
    public final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator items;

    private CreativeModeTab(Builder b) {
        title = b.title;
        icon = b.icon;
        items = b.items;
    }

    public static Builder builder() { return new Builder(); }

    public List<Item> getDisplayItems() {
        List<Item> list = new ArrayList<>();
        // Passes null where Minecraft gives the generator its display parameters, and rebuilds the
        // list on each call.
        items.accept(null, item -> list.add(item.asItem()));
        return list;
    }

    public interface Output { void m_246326_(ItemLike item); }

    public interface DisplayItemsGenerator { void accept(Object parameters, Output output); }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator items;

        public Builder m_257941_(Component title) { this.title = title; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.icon = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator items) { this.items = items; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
