/*
 * Tests the spin behaviour that SpinbotMixin adds to the client render hook, driving it through
 * ExampleClient one frame at a time. Each test first resets the shared spinbot singleton to a
 * fresh instance's public field values. It then attaches a player whose yaw and pitch start at
 * zero and captures System.out, so sounds printed by the player can be read back. frame() fakes
 * elapsed time by rewinding the mixin's private lastTime before rendering, so results do not
 * depend on real sleeps.
 */
package com.evnoria.spinbot.mixin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnoria.spinbot.spinbot;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class SpinbotMixinTest {

    /**
     * This is the singleton the mixin reads, so every setting a test writes here takes effect, and
     * it persists between tests unless reset.
     */
    private final spinbot settings = spinbot.getInstance();
    private final ExampleClient client = new ExampleClient();
    private final class_746 player = new class_746();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private final PrintStream out = System.out;

    @BeforeEach
    void setUp() throws Exception {
        // Copying each public field from a new instance undoes the last test's changes; only
        // public fields are covered by getFields.
        spinbot defaults = new spinbot();
        for (Field field : spinbot.class.getFields()) {
            field.set(settings, field.get(defaults));
        }
        client.field_1724 = player;
        System.setOut(new PrintStream(printed, true));
    }

    @AfterEach
    void restoreOut() {
        System.setOut(out);
    }

    /**
     * Setting lastTime to now minus millis makes the mixin see that many milliseconds pass; for
     * example, frame(500) at spinAmount 360 is expected to give 180 degrees.
     */
    private void frame(long millis) throws Exception {
        Field lastTime = SpinbotMixin.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(client, System.currentTimeMillis() - millis);
        client.renderInjected(new CallbackInfo("render", false));
    }

    private List<String> sounds() {
        List<String> sounds = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            // The last space-separated token is the pitch argument, e.g. "... volume 1.0 pitch
            // 0.8" gives "0.8"; volume is not checked.
            if (line.startsWith("sound minecraft:block.note_block.pling")) {
                sounds.add(line.substring(line.lastIndexOf(' ') + 1));
            }
        }
        return sounds;
    }

    private static void assertNear(float expected, float actual) {
        // Tolerance is at least half a degree or 3% of expected (5.4 at 180), absorbing the few
        // real milliseconds between rewinding lastTime and rendering.
        assertEquals(expected, actual, Math.max(0.5f, Math.abs(expected) * 0.03f));
    }

    private static JsonObject resource(String name) {
        return new Gson().fromJson(new InputStreamReader(
                SpinbotMixinTest.class.getClassLoader().getResourceAsStream(name)), JsonObject.class);
    }

    @Test
    void fabricLoadsTheEntrypointAndTheMixinConfig() throws Exception {
        JsonObject mod = resource("fabric.mod.json");
        // Only the first main entrypoint and the first mixin config are checked.
        String main = mod.getAsJsonObject("entrypoints").getAsJsonArray("main").get(0).getAsString();
        Object entrypoint = Class.forName(main).getDeclaredConstructor().newInstance();
        assertTrue(entrypoint instanceof ModInitializer);
        ((ModInitializer) entrypoint).onInitialize();

        JsonObject mixins = resource(mod.getAsJsonArray("mixins").get(0).getAsString());
        assertEquals(SpinbotMixin.class.getPackageName(), mixins.get("package").getAsString());
        assertEquals("SpinbotMixin", mixins.getAsJsonArray("client").get(0).getAsString());
    }

    @Test
    void constantSpinsTurnYawAndLowerPitchByTheirRatesPerSecond() throws Exception {
        settings.spinEnable = true;
        settings.spinAmount = 360f;
        settings.spinVertEnable = true;
        settings.spinAmountVert = 90f;
        frame(500);
        assertNear(180f, player.method_36454());
        // Vertical spin lowers the pitch value: 90 per second over 0.5 s gives -45.
        assertNear(-45f, player.method_36455());
    }

    @Test
    void nothingTurnsWithTheToggleOffOrNoPlayerAndPausedTimeDoesNotPileUp() throws Exception {
        settings.spinEnable = true;
        settings.spinAmount = 360f;
        settings.spinToggle = false;
        frame(1000);
        assertEquals(0f, player.method_36454());

        client.field_1724 = null;
        settings.spinToggle = true;
        // With no player the frame must still complete without turning anything.
        frame(1000);

        client.field_1724 = player;
        // No rewind here, so yaw stays under 10 only if the 1000 ms from the player-less frame was
        // not carried into this one.
        client.renderInjected(new CallbackInfo("render", false));
        assertTrue(player.method_36454() < 10f);
    }

    private void frames(int count, long millis) throws Exception {
        for (int i = 0; i < count; i++) {
            frame(millis);
        }
    }

    @Test
    void rampStepsOncePerFrameUntilPastSpinAmountThenHoldsOrStepsDownAndTurnsPitchVertically() throws Exception {
        settings.spinRampEnable = true;
        settings.spinAmount = 10f;
        settings.spinRampAmount = 4f;
        frames(3, 1000);
        // Steps of 4 give 4, 8, 12, so the speed ends past spinAmount 10 rather than clamped to
        // it.
        assertEquals(12f, settings.currentRampSpeed);
        assertNear(12f, player.method_36454());
        frames(3, 1000);
        assertTrue(settings.spinRampFinish);
        float before = player.method_36454();
        frame(1000);
        // Once spinRampFinish is set, a 1 s frame turns by spinAmount itself, 10 degrees.
        assertNear(10f, player.method_36454() - before);

        settings.spinRampFinish = false;
        settings.currentRampSpeed = 0f;
        settings.spinAmount = -10f;
        player.method_36456(0f);
        frames(3, 1000);
        // A negative spinAmount makes the ramp step downwards by the same amount.
        assertEquals(-12f, settings.currentRampSpeed);
        assertNear(-12f, player.method_36454());

        settings.spinRampEnable = false;
        settings.spinRampVertEnable = true;
        settings.currentRampSpeed = 0f;
        settings.spinAmount = 10f;
        frames(3, 1000);
        assertEquals(12f, settings.currentRampSpeed);
        assertNear(-12f, player.method_36455());
    }

    @Test
    void angleSpinTurnsToTheAngleEitherWayThenStopsWithOneSound() throws Exception {
        settings.soundEnable = true;
        settings.spinAmount = 180f;
        for (float angle : new float[] {90f, -90f}) {
            player.method_36456(0f);
            settings.spinAngle = angle;
            settings.angleSpinEnable = true;
            // Six 100 ms frames at 180 per second would cover 108 degrees, more than the 90-degree
            // target, so the spin must stop at the angle by itself.
            frames(6, 100);
            assertFalse(settings.angleSpinEnable);
            assertNear(angle, player.method_36454());
        }
        assertEquals(List.of("0.8", "0.8"), sounds());
    }

    private void assertSwing(Supplier<Float> angle, float centre, float spinAngle, String back, String forward)
            throws Exception {
        float min = centre;
        float max = centre;
        // Fifty 20 ms frames move 180 degrees at 180 per second: out 45, back 90 through centre,
        // then into the next swing, which gives exactly two reversals.
        for (int i = 0; i < 50; i++) {
            frame(20);
            min = Math.min(min, angle.get());
            max = Math.max(max, angle.get());
        }
        // Each extreme may overshoot spinAngle by up to 5 degrees but never fall short; one
        // frame's step is 3.6 degrees.
        assertEquals(centre + spinAngle + 2.5f, max, 2.5f);
        assertEquals(centre - spinAngle - 2.5f, min, 2.5f);
        assertEquals(List.of(back, forward), sounds());
    }

    @Test
    void oscillationSwingsYawAroundCurrentYawWithASoundAtEachReversal() throws Exception {
        settings.oscSpinEnable = true;
        settings.soundEnable = true;
        settings.spinAmount = 180f;
        settings.spinAngle = 45f;
        settings.currentYaw = 90f;
        player.method_36456(90f);
        // Yaw swings around settings.currentYaw, 90 here, so the player starts at that centre.
        assertSwing(player::method_36454, 90f, 45f, "1.0", "0.8");
    }

    @Test
    void verticalOscillationSwingsPitchAroundCurrentPitchWithASoundAtEachReversal() throws Exception {
        settings.oscSpinVertEnable = true;
        settings.soundEnable = true;
        settings.spinAmountVert = 180f;
        settings.spinAngleVert = 45f;
        // Pitch reversals use their own sound pitches, 1.1 and 0.9, distinct from yaw's.
        assertSwing(player::method_36455, 0f, 45f, "1.1", "0.9");
    }
}
