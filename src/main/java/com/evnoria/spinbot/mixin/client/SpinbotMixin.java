/*
 * Extends class_310's render method so that each frame moves the player's values by an amount
 * proportional to the elapsed milliseconds and to rates held in the shared spinbot instance. Every
 * flag, rate, target and phase field lives on spinbot.getInstance(), so this code both reads
 * settings and writes state back, such as currentRampSpeed, spinRampFinish, angleSpinEnable,
 * spinBack and oscSwitch. The enabled modes run in a fixed order within the same frame, so several
 * of them can add to the same value at once.
 */
package com.evnoria.spinbot.mixin.client;

import com.evnoria.spinbot.spinbot;

import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Members marked Unique are added to class_310, and Shadow members bind to fields class_310
 * already has.
 */
@Mixin(class_310.class)
public abstract class SpinbotMixin {

    /**
     * Set when the target object is built, so the first delta counts from construction.
     */
    @Unique
    private long lastTime = System.currentTimeMillis();

    /**
     * May be null; the check against the local copy below guards every use.
     */
    @Shadow
    @Nullable
    public class_746 field_1724;

    /**
     * TAIL runs this after the rest of render, once per render call.
     */
    @Inject(at = @At("TAIL"), method = "render")
    public void renderInjected(CallbackInfo cb) {
        // Milliseconds since the last frame. The last line updates lastTime on every frame, even with
        // no player or the toggle off, so paused time never piles up into one jump.
        long deltaTime = System.currentTimeMillis() - lastTime;
        class_746 player = field_1724;
        if (player != null && spinbot.getInstance().spinToggle) {
            // The delta is divided as a float, so the rate is per second whatever the frame rate.
            // For example, 16 ms at spinAmount 360 gives 0.016 × 360 = 5.76 per frame.
            float increment = (deltaTime / 1000f) * spinbot.getInstance().spinAmount;
            float incrementVert = (deltaTime / 1000f) * spinbot.getInstance().spinAmountVert;
            if (spinbot.getInstance().spinEnable) {
                player.method_36456(player.method_36454() + increment);
            }
            if (spinbot.getInstance().spinVertEnable) {
                // Subtracted, so a positive spinAmountVert lowers the value read by method_36455.
                player.method_36457(player.method_36455() - incrementVert);
            }
            // currentRampSpeed steps by spinRampAmount per frame, not per second. incrementRamp is
            // computed before the step, so each frame applies the speed from before that step.
            // Example: speed 0, step 2, spinAmount 10 climbs 2, 4 … 12, and the next frame sets
            // spinRampFinish and uses increment.
            if (spinbot.getInstance().spinRampEnable) {
                float incrementRamp = (deltaTime / 1000f) * spinbot.getInstance().currentRampSpeed;
                if ((spinbot.getInstance().spinAmount > 0f) && (!spinbot.getInstance().spinRampFinish)){
                    if (spinbot.getInstance().currentRampSpeed <= spinbot.getInstance().spinAmount) {
                        spinbot.getInstance().currentRampSpeed = spinbot.getInstance().currentRampSpeed + spinbot.getInstance().spinRampAmount;
                        player.method_36456(player.method_36454() + incrementRamp);
                    } else {
                        spinbot.getInstance().spinRampFinish = true;
                        player.method_36456(player.method_36454() + increment);
                    }
                } else {
                    if (spinbot.getInstance().currentRampSpeed >= spinbot.getInstance().spinAmount) {
                        spinbot.getInstance().currentRampSpeed = spinbot.getInstance().currentRampSpeed - spinbot.getInstance().spinRampAmount;
                        player.method_36456(player.method_36454() + incrementRamp);
                    } else {
                        spinbot.getInstance().spinRampFinish = true;
                        player.method_36456(player.method_36454() + increment);
                    }
                }
            }
            // Shares currentRampSpeed, spinAmount and spinRampFinish with the block above, so with
            // both enabled the speed steps twice per frame. Its finished branch applies increment
            // rather than incrementVert.
            if (spinbot.getInstance().spinRampVertEnable) {
                float incrementRamp = (deltaTime / 1000f) * spinbot.getInstance().currentRampSpeed;
                if ((spinbot.getInstance().spinAmount > 0f) && (!spinbot.getInstance().spinRampFinish)){
                    if (spinbot.getInstance().currentRampSpeed <= spinbot.getInstance().spinAmount) {
                        spinbot.getInstance().currentRampSpeed = spinbot.getInstance().currentRampSpeed + spinbot.getInstance().spinRampAmount;
                        player.method_36457(player.method_36455() - incrementRamp);
                    } else {
                        spinbot.getInstance().spinRampFinish = true;
                        player.method_36457(player.method_36455() - increment);
                    }
                } else {
                    if (spinbot.getInstance().currentRampSpeed >= spinbot.getInstance().spinAmount) {
                        spinbot.getInstance().currentRampSpeed = spinbot.getInstance().currentRampSpeed - spinbot.getInstance().spinRampAmount;
                        player.method_36457(player.method_36455() - incrementRamp);
                    } else {
                        spinbot.getInstance().spinRampFinish = true;
                        player.method_36457(player.method_36455() - increment);
                    }
                }
            }
            // Moves toward currentYaw + spinAngle, and the sign of spinAngle picks the direction.
            // Example: currentYaw 90 and spinAngle -45 subtract until the value is at most 45,
            // possibly overshooting by one increment.
            if (spinbot.getInstance().angleSpinEnable) {
                float spinAngle = spinbot.getInstance().spinAngle;
                float currentYaw = spinbot.getInstance().currentYaw;
                if (spinAngle < 0f) {
                    if (((currentYaw + spinAngle) < player.method_36454())) {
                        player.method_36456(player.method_36454() - increment);
                    } else {
                        // Clearing the flag in the same branch skips this block on later frames,
                        // so the sound plays once.
                        spinbot.getInstance().angleSpinEnable = false;
                        if (spinbot.getInstance().soundEnable) {
                            player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 0.8f);
                        }
                    }
                } else {
                    if (((currentYaw + spinAngle) > player.method_36454())) {
                        player.method_36456(player.method_36454() + increment);
                    } else {
                        spinbot.getInstance().angleSpinEnable = false;
                        if (spinbot.getInstance().soundEnable) {
                            player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 0.8f);
                        }
                    }
                }
            }
            // Sweeps forward until the value passes currentYaw + spinAngle, then backward until it
            // drops below currentYaw - spinAngle. With currentYaw 0 and spinAngle 30, it swings
            // between about -30 and 30. The frame that sets spinBack already moves backward.
            if (spinbot.getInstance().oscSpinEnable) {
                float spinAngle = spinbot.getInstance().spinAngle;
                float currentYaw = spinbot.getInstance().currentYaw;
                if (((currentYaw + spinAngle) > player.method_36454()) && !spinbot.getInstance().spinBack) {
                    player.method_36456(player.method_36454() + increment);
                } else {
                    spinbot.getInstance().spinBack = true;
                    player.method_36456(player.method_36454() - increment);
                }
                // Checked after the move, so the frame that drops below the lower bound flips
                // direction and the next frame moves forward.
                if ((spinbot.getInstance().spinBack) && ((currentYaw - spinAngle) > player.method_36454())) {
                    spinbot.getInstance().spinBack = false;
                }
                // oscSwitch trails spinBack, so a sound plays only on the first frame after each
                // direction change, with a different last argument for each direction.
                if (spinbot.getInstance().soundEnable) {
                    if (spinbot.getInstance().spinBack && !spinbot.getInstance().oscSwitch) {
                        player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 1f);
                        spinbot.getInstance().oscSwitch = true;
                    } else if (!spinbot.getInstance().spinBack && spinbot.getInstance().oscSwitch) {
                        player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 0.8f);
                        spinbot.getInstance().oscSwitch = false;
                    }
                }
            }
            // Same pattern on currentPitch and spinAngleVert, but it adds incrementVert going
            // forward. It shares spinBack and oscSwitch with the block above, so with both enabled
            // they turn together at whichever bound is hit first.
            if (spinbot.getInstance().oscSpinVertEnable) {
                float spinAngleVert = spinbot.getInstance().spinAngleVert;
                float currentPitch = spinbot.getInstance().currentPitch;
                if (((currentPitch + spinAngleVert) > player.method_36455()) && !spinbot.getInstance().spinBack) {
                    player.method_36457(player.method_36455() + incrementVert);
                } else {
                    spinbot.getInstance().spinBack = true;
                    player.method_36457(player.method_36455() - incrementVert);
                }
                if ((spinbot.getInstance().spinBack) && ((currentPitch - spinAngleVert) > player.method_36455())) {
                    spinbot.getInstance().spinBack = false;
                }
                if (spinbot.getInstance().soundEnable) {
                    if (spinbot.getInstance().spinBack && !spinbot.getInstance().oscSwitch) {
                        player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 1.1f);
                        spinbot.getInstance().oscSwitch = true;
                    } else if (!spinbot.getInstance().spinBack && spinbot.getInstance().oscSwitch) {
                        player.method_5783(class_3414.method_47908(spinbot.getInstance().soundId), 1f, 0.9f);
                        spinbot.getInstance().oscSwitch = false;
                    }
                }
            }
        }
        lastTime = System.currentTimeMillis();
    }
}
