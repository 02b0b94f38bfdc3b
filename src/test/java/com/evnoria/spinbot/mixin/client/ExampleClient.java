package com.evnoria.spinbot.mixin.client;

import com.evnoria.spinbot.spinbot;

import java.lang.reflect.Field;

import net.minecraft.class_746;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Plays the host's part: Minecraft's client with SpinbotMixin merged into it. Loads the mod, sets the
 * spinbot settings from name=value arguments, then renders about one second of 16 ms frames.
 */
public class ExampleClient extends SpinbotMixin {

    public static void main(String[] args) throws Exception {
        new spinbot().onInitialize();
        ExampleClient client = new ExampleClient();
        client.field_1724 = new class_746();
        for (String arg : args) {
            // Limit 2 keeps any later '=' in the value; an argument without '=' throws.
            String[] setting = arg.split("=", 2);
            Field field = spinbot.class.getField(setting[0]);
            // Only boolean and float fields parse; anything else is read as a float and fails.
            field.set(spinbot.getInstance(), field.getType() == boolean.class
                    ? (Object) Boolean.parseBoolean(setting[1]) : Float.parseFloat(setting[1]));
        }
        for (int frame = 1; frame <= 60; frame++) {
            // The mixin reads the real clock, so frames last at least 16 ms, often more.
            Thread.sleep(16);
            client.renderInjected(new CallbackInfo("render", false));
            if (frame % 6 == 0) {
                System.out.printf("frame %d yaw %.1f pitch %.1f%n", frame,
                        client.field_1724.method_36454(), client.field_1724.method_36455());
            }
        }
    }
}
