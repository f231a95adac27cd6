// Stand-in for Minecraft's ArmorItem: its slot, and durability from its material.
package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

public class ArmorItem extends Item {
    private final Type type;

    public ArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(durability(properties, material.m_266425_(type)));
        this.type = type;
    }

    /**
     * Stack size is left as given; Minecraft's durability also sets it to one.
     */
    private static Properties durability(Properties properties, int durability) {
        properties.maxDamage = durability;
        return properties;
    }

    public EquipmentSlot m_40402_() { return type.slot; }

    public enum Type {
        CHESTPLATE(EquipmentSlot.CHEST);

        final EquipmentSlot slot;

        Type(EquipmentSlot slot) { this.slot = slot; }
    }
}
