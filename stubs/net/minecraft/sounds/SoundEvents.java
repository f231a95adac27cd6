// Stand-in for Minecraft's SoundEvents: the generic armour equip sound.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent f_11675_ = new SoundEvent("item.armor.equip_generic");
}
