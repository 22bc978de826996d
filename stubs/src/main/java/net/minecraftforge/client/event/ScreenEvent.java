// Stand-in for Forge 47's net.minecraftforge.client.event.ScreenEvent: screen closing, rendering and input events (input .Pre ones cancelable).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) { this.screen = screen; }

    public Screen getScreen() { return screen; }

    public static class Closing extends ScreenEvent {
        public Closing(Screen screen) { super(screen); }
    }

    public abstract static class Render extends ScreenEvent {
        private final GuiGraphics graphics;

        /**
         * Carries only the graphics; Forge's Render also has mouse position and partial tick.
         */
        protected Render(Screen screen, GuiGraphics graphics) { super(screen); this.graphics = graphics; }

        public GuiGraphics getGuiGraphics() { return graphics; }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics graphics) { super(screen, graphics); }
        }
    }

    /** Mouse events: position and button (-1 for scrolling). */
    public abstract static class MouseInput extends ScreenEvent {
        /**
         * Stored but never readable here: Forge's MouseInput has getMouseX and getMouseY.
         */
        private final double mouseX, mouseY;
        private final int button;

        MouseInput(Screen screen, double x, double y, int button) { super(screen); mouseX = x; mouseY = y; this.button = button; }

        public int getButton() { return button; }
    }

    public abstract static class MouseButtonPressed extends MouseInput {
        MouseButtonPressed(Screen s, double x, double y, int button) { super(s, x, y, button); }

        @Cancelable public static class Pre extends MouseButtonPressed {
            public Pre(Screen s, double x, double y, int button) { super(s, x, y, button); }
        }
    }

    public abstract static class MouseButtonReleased extends MouseInput {
        MouseButtonReleased(Screen s, double x, double y, int button) { super(s, x, y, button); }

        @Cancelable public static class Pre extends MouseButtonReleased {
            public Pre(Screen s, double x, double y, int button) { super(s, x, y, button); }
        }
    }

    public abstract static class MouseDragged extends MouseInput {
        MouseDragged(Screen s, double x, double y, int button) { super(s, x, y, button); }

        @Cancelable public static class Pre extends MouseDragged {
            public Pre(Screen s, double x, double y, int button) { super(s, x, y, button); }
        }
    }

    public abstract static class MouseScrolled extends MouseInput {
        private final double delta;

        /**
         * The delta has no getter, unlike Forge's getScrollDelta.
         */
        MouseScrolled(Screen s, double x, double y, double delta) { super(s, x, y, -1); this.delta = delta; }


        @Cancelable public static class Pre extends MouseScrolled {
            public Pre(Screen s, double x, double y, double delta) { super(s, x, y, delta); }
        }
    }

    public abstract static class KeyInput extends ScreenEvent {
        /**
         * No modifier flags are carried, unlike Forge's getModifiers.
         */
        private final int keyCode, scanCode;

        KeyInput(Screen s, int keyCode, int scanCode) { super(s); this.keyCode = keyCode; this.scanCode = scanCode; }

        public int getKeyCode() { return keyCode; }
        public int getScanCode() { return scanCode; }
    }

    public abstract static class KeyPressed extends KeyInput {
        KeyPressed(Screen s, int key, int scan) { super(s, key, scan); }

        @Cancelable public static class Pre extends KeyPressed {
            public Pre(Screen s, int key, int scan) { super(s, key, scan); }
        }
    }

    public abstract static class KeyReleased extends KeyInput {
        KeyReleased(Screen s, int key, int scan) { super(s, key, scan); }

        @Cancelable public static class Pre extends KeyReleased {
            public Pre(Screen s, int key, int scan) { super(s, key, scan); }
        }
    }

    public abstract static class CharacterTyped extends ScreenEvent {
        /**
         * The typed character has no getter, unlike Forge's getCodePoint.
         */
        private final char codePoint;

        CharacterTyped(Screen s, char codePoint) { super(s); this.codePoint = codePoint; }


        @Cancelable public static class Pre extends CharacterTyped {
            public Pre(Screen s, char codePoint) { super(s, codePoint); }
        }
    }
}
