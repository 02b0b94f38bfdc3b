// Stand-in for Minecraft's client (class_310), the class that SpinbotMixin is merged into.
package net.minecraft;

public class class_310 {
    public class_746 field_1724;

    /**
     * Empty here; Minecraft's render draws the frame.
     */
    public void render(boolean tick) {
    }
}
