// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft: the client (player, screen, window, sounds, client commands), driven by the host.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static Minecraft instance;
    public final Font f_91062_ = new Font();
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public MultiPlayerGameMode gameMode;
    private final Window window = new Window();
    private final SoundManager sounds = new SoundManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    public final List<Component> chat = new ArrayList<>(); // lines typed into chat
    public List<String> shown = List.of(); // the texts the last rendered frame showed
    private boolean paused, focused = true;
    private double mouseX, mouseY;

    public Minecraft(LocalPlayer player, MultiPlayerGameMode gameMode) {
        f_91074_ = player;
        this.gameMode = gameMode;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void m_6937_(Runnable task) { tasks.add(task); }
    public void runTasks() { for (Runnable r; (r = tasks.poll()) != null; ) r.run(); }

    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && screen != old) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        // No ScreenEvent.Opening is posted and a null screen stays null; Minecraft with Forge
        // posts Opening first, which can replace the screen, and swaps null for a title or death
        // screen.
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.guiWidth(), window.guiHeight());
    }

    public boolean m_91104_() { return paused; }
    public boolean m_91302_() { return focused; }
    public void setPaused(boolean paused) { this.paused = paused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public Window m_91268_() { return window; }
    public SoundManager m_91106_() { return sounds; }
    public CommandDispatcher<CommandSourceStack> commands() { return commands; }

    // the host posts ClientTickEvent around this
    public void tick() { if (f_91080_ != null) f_91080_.m_86600_(); }

    public BufferedImage render() {
        BufferedImage image = new BufferedImage(window.width, window.height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(image, window.guiScale);
        g.m_280509_(0, 0, window.guiWidth(), window.guiHeight(), 0xFF203040);
        Screen s = f_91080_;
        if (s != null) {
            // Only the Post render event is posted; with Forge a cancellable Render.Pre comes
            // before the screen draws and can skip it.
            s.m_88315_(g, (int) mouseX, (int) mouseY, 0F);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(s, g));
        }
        g.m_280262_();
        shown = g.texts;
        return image;
    }

    // true when a screen is open and the posted event was not canceled
    private boolean pass(Event e) { return f_91080_ != null && !MinecraftForge.EVENT_BUS.post(e); }

    // the screen's own handlers for releases, drags, scrolls and typed characters do nothing here
    public void keyPress(int key) {
        int scan = GLFW.glfwGetKeyScancode(key);
        // Modifiers are always 0 here, and no Post event follows when the screen leaves the key
        // unhandled, unlike Forge's flow.
        if (pass(new ScreenEvent.KeyPressed.Pre(f_91080_, key, scan))) f_91080_.keyPressed(key, scan, 0);
    }

    public void keyRelease(int key) { pass(new ScreenEvent.KeyReleased.Pre(f_91080_, key, GLFW.glfwGetKeyScancode(key))); }

    public void mouseMove(double x, double y) { mouseX = x; mouseY = y; }

    public void mousePress(int button, double x, double y) {
        mouseMove(x, y);
        if (pass(new ScreenEvent.MouseButtonPressed.Pre(f_91080_, x, y, button))) f_91080_.mouseClicked(x, y, button);
    }

    public void mouseRelease(int button, double x, double y) { mouseMove(x, y); pass(new ScreenEvent.MouseButtonReleased.Pre(f_91080_, x, y, button)); }


    // a client command typed into chat ("/binding x"); feedback and failures go to the player's chat
    public void typeCommand(String line) {
        chat.add(Component.literal(line));
        Consumer<Component> out = c -> f_91074_.m_5661_(c, false);
        try {
            commands.execute(line, new CommandSourceStack(out));
        } catch (CommandSyntaxException e) {
            out.accept(Component.literal(e.getMessage()));
        }
    }
}
