/*
 * Registers a chest-slot armor item and a creative tab that lists it, both through Forge
 * DeferredRegisters. SpeakingDeviceMod attaches the registers to the mod event bus, and the
 * suppliers run at that point. The item is built from a fixed anonymous ArmorMaterial in which
 * every member returns a constant. On the client, its extension hides the parts of the humanoid
 * armor model passed in each time it is asked for a model.
 */
package org.belnevio.speaking_device;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Speaking Device zırhını oluşturan sınıf
 *
 * Dayanıklılık 100
 * Zırh olarak kullanılır ama hiçbir koruma vermez
 */
public class SpeakingDeviceItem {

    /**
     * The suppliers registered here run only after SpeakingDeviceMod attaches this register to the
     * mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, SpeakingDeviceMod.MOD_ID);

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, SpeakingDeviceMod.MOD_ID);

    /**
     * Zırh materyali - korumasız, dayanıklılık 100
     */
    public static final ArmorMaterial MATERIAL = new ArmorMaterial() {
        // The only int member that takes an ArmorItem.Type returns the same 100 for every type,
        // including the CHESTPLATE used below.
        @Override public int m_266425_(ArmorItem.Type type) { return 100; }
        @Override public int m_7366_(ArmorItem.Type type) { return 0; }
        @Override public int m_6646_() { return 0; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11675_; }
        @Override public Ingredient m_6230_() { return Ingredient.f_43901_; }
        // Resolves to "speaking_device:speaking_device", made from the mod ID.
        @Override public String m_6082_() { return SpeakingDeviceMod.MOD_ID + ":speaking_device"; }
        @Override public float m_6651_() { return 0.0F; }
        @Override public float m_6649_() { return 0.0F; }
    };

    /**
     * The supplier builds the item lazily, and SPEAKING_DEVICE.get() returns it only after
     * registration has run.
     */
    public static final RegistryObject<ArmorItem> SPEAKING_DEVICE =
            ITEMS.register("speaking_device", () ->
                    new CustomArmorItem(MATERIAL, ArmorItem.Type.CHESTPLATE,
                            new Item.Properties().m_41487_(1)));

    /**
     * The icon and display lambdas call SPEAKING_DEVICE.get() only when invoked, which is after
     * item registration has filled the RegistryObject.
     */
    public static final RegistryObject<CreativeModeTab> SPEAKING_DEVICE_TAB =
            TABS.register("speaking_device_tab", () ->
                    CreativeModeTab.builder()
                            .m_257941_(Component.m_237115_("itemGroup.speaking_device"))
                            .m_257737_(() -> new ItemStack(SPEAKING_DEVICE.get()))
                            .m_257501_((params, output) -> {
                                // The tab lists this one item and nothing else.
                                output.m_246326_(SPEAKING_DEVICE.get());
                            })
                            .m_257652_());

    /**
     * Özel zırh sınıfı - giyildiğinde zırh modeli görünmez
     */
    public static class CustomArmorItem extends ArmorItem {
        /**
         * Passes straight through to ArmorItem; the behavior that differs lives only in the client
         * hook.
         */
        public CustomArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
            super(material, type, properties);
        }

        /**
         * Forge calls this hook to attach client-side rendering extensions to the item.
         */
        @Override
        public void initializeClient(Consumer<IClientItemExtensions> consumer) {
            consumer.accept(new IClientItemExtensions() {
                // Changes the visibility flag on seven parts of the model it is given and returns
                // that same instance rather than a new model.
                @Override
                public HumanoidModel<?> getHumanoidArmorModel(LivingEntity entity, ItemStack itemStack,
                                                             EquipmentSlot equipmentSlot,
                                                             HumanoidModel<?> original) {
                    // Modelin tüm parçalarını gizle
                    original.f_102808_.f_104207_ = false;
                    original.f_102809_.f_104207_ = false;
                    original.f_102810_.f_104207_ = false;
                    original.f_102811_.f_104207_ = false;
                    original.f_102812_.f_104207_ = false;
                    original.f_102813_.f_104207_ = false;
                    original.f_102814_.f_104207_ = false;
                    return original;
                }
            });
        }
    }
}
