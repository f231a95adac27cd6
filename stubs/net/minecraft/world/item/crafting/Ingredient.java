// Stand-in for Minecraft's Ingredient: only the empty one, which matches nothing.
package net.minecraft.world.item.crafting;

public class Ingredient {
    public static final Ingredient f_43901_ = new Ingredient();
}
