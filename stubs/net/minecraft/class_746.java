// Stand-in for Minecraft's client player (class_746): its yaw and pitch, and a sound played to it, printed.
package net.minecraft;

public class class_746 {
    private float yaw;
    private float pitch;

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Prints, unlike Minecraft, which plays the sound.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        System.out.println("sound " + sound + " volume " + volume + " pitch " + pitch);
    }
}
