// Stand-in for net.minecraftforge.client.event.RenderGameOverlayEvent: posted around each HUD element (nothing is drawn here).
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderGameOverlayEvent extends Event {
    private final ElementType type;

    public RenderGameOverlayEvent(ElementType type) {
        this.type = type;
    }

    public ElementType getType() {
        return type;
    }

    public enum ElementType {
        /**
         * Only three element types exist here; the game also has HEALTH, CROSSHAIRS and many more.
         */
        ALL, HOTBAR, TEXT;
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(ElementType type) {
            super(type);
        }
    }
}
