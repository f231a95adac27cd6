// Stand-in for the game that loads the mod (Minecraft 1.20.1 with Forge, which can't be had here):
// loads the mod as Forge would, then takes one command a line and prints what the player would see.
package standin;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.lwjgl.glfw.GLFW;

public class Host {
    public static final String MOD_CLASS = "org.belnevio.speaking_device.SpeakingDeviceMod";

    public final Minecraft mc = new Minecraft(640, 480);
    public final MinecraftServer server = new MinecraftServer();
    public final LocalPlayer player;
    public final RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
    public final Object mod;

    public Host(Path configDir) throws ReflectiveOperationException {
        FMLPaths.CONFIGDIR.dir = configDir;
        MinecraftForge.EVENT_BUS.clear();
        player = new LocalPlayer(join("Dev", 0, 64, 0));
        mc.f_91074_ = player;

        IEventBus modBus = new IEventBus();
        new FMLJavaModLoadingContext(modBus);
        Class<?> modClass = Class.forName(MOD_CLASS);
        if (!modClass.isAnnotationPresent(Mod.class)) throw new IllegalStateException(MOD_CLASS + " is no @Mod");
        mod = modClass.getConstructor().newInstance();
        modBus.post(new RegisterEvent());
        modBus.post(keys);
        modBus.post(new FMLClientSetupEvent());
    }

    public ServerPlayer join(String name, double x, double y, double z) {
        ServerPlayer joined = new ServerPlayer(server, name);
        joined.setPos(x, y, z);
        server.m_6846_().m_11314_().add(joined);
        return joined;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    public GuiGraphics render(BufferedImage image, int scale) {
        GuiGraphics graphics = new GuiGraphics(image, scale);
        mc.f_91080_.m_88315_(graphics, -1, -1, 0);
        return graphics;
    }

    // Runs one command; returns false on quit.
    public boolean command(String line) throws IOException, InterruptedException {
        String[] a = line.trim().split("\\s+", 2);
        String[] n = a.length > 1 ? a[1].split("\\s+") : new String[0];
        if (List.of("type", "click", "scroll", "shot").contains(a[0]) && mc.f_91080_ == null) {
            System.out.println("[host] no screen is open");
            return true;
        }
        switch (a[0]) {
            case "wear", "unwear" -> {
                ItemStack stack = a[0].equals("wear")
                        ? new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("speaking_device", "speaking_device")))
                        : ItemStack.EMPTY;
                player.setItemSlot(EquipmentSlot.CHEST, stack);
                player.serverPlayer.setItemSlot(EquipmentSlot.CHEST, stack);
            }
            case "tick" -> {
                for (int i = n.length > 0 ? Integer.parseInt(n[0]) : 1; i > 0; i--) tick();
            }
            case "key" -> {
                for (KeyMapping key : keys.keys) if (key.key == GLFW.GLFW_KEY_V) key.press();
                tick();
            }
            case "chat" -> {
                if (!a[1].startsWith("/")) System.out.println("<Dev> " + a[1]);
                MinecraftForge.EVENT_BUS.post(new ClientChatEvent(a[1]));
            }
            case "type" -> {
                for (AbstractWidget widget : mc.f_91080_.widgets) {
                    if (widget instanceof EditBox box && box.visible) {
                        box.m_94144_(a.length > 1 ? a[1] : "");
                        break;
                    }
                }
            }
            case "click" -> mc.f_91080_.m_6375_(Double.parseDouble(n[0]), Double.parseDouble(n[1]), 0);
            case "scroll" -> mc.f_91080_.m_6050_(Double.parseDouble(n[0]), Double.parseDouble(n[1]),
                    Double.parseDouble(n[2]));
            case "shot" -> {
                BufferedImage image = new BufferedImage(mc.width * 2, mc.height * 2, BufferedImage.TYPE_INT_ARGB);
                render(image, 2);
                ImageIO.write(image, "png", new File(a[1]));
                System.out.println("[shot] " + a[1]);
            }
            case "lang" -> mc.m_91102_().selected = a[1];
            case "join" -> join(n[0], Double.parseDouble(n[1]), Double.parseDouble(n[2]), Double.parseDouble(n[3]));
            case "move" -> {
                double x = Double.parseDouble(n[0]), y = Double.parseDouble(n[1]), z = Double.parseDouble(n[2]);
                player.setPos(x, y, z);
                player.serverPlayer.setPos(x, y, z);
            }
            case "sleep" -> Thread.sleep(Long.parseLong(n[0]));
            case "quit" -> {
                return false;
            }
            default -> System.out.println("Commands: " + List.of("wear", "unwear", "tick [n]", "key", "chat <text>",
                    "type <text>", "click <x> <y>", "scroll <x> <y> <delta>", "shot <file.png>", "lang <code>",
                    "join <name> <x> <y> <z>", "move <x> <y> <z>", "sleep <ms>", "quit"));
        }
        return true;
    }

    public static void main(String[] args) throws Exception {
        Host host = new Host(FMLPaths.CONFIGDIR.dir);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) continue;
            try {
                if (!host.command(line)) break;
            } catch (RuntimeException e) {
                System.out.println("[host] " + e);
            }
        }
        System.exit(0);
    }
}
