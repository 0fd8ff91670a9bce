/*
 * Gives ToneEngine a two-channel sine generator, with one phase accumulator per ear, each advanced
 * by its own step per sample.
 */
package com.example.rbxproject.BeatGenerator;

/**
 * Binaural beat: one pure tone per ear, the two a beat frequency apart.
 * The left ear plays the carrier and the right ear plays carrier + beat, so the carrier shown in
 * the UI is exactly what one ear hears and the difference between the ears is the beat.
 */
public class Binaural extends ToneEngine {

    private final float leftFreq;
    private final float rightFreq;

    public Binaural(float carrier, float beat) {
        super("Binaural");
        this.leftFreq = carrier;
        this.rightFreq = carrier + beat;
    }

    @Override
    Tone newTone() {
        return new Tone() {
            // Example: a carrier of 200 and a beat of 10 give steps for 200 Hz and 210 Hz, so the
            // two ears differ by 10 cycles a second.
            private final double leftStep = phaseStep(leftFreq);
            private final double rightStep = phaseStep(rightFreq);
            private double leftPhase = 0;
            private double rightPhase = 0;

            @Override
            public void next(double[] frame) {
                frame[0] = Math.sin(leftPhase);
                frame[1] = Math.sin(rightPhase);

                leftPhase += leftStep;
                // Wrapping keeps the phase below 2π so its precision does not decay over long
                // sessions. One subtraction is enough because phaseStep is always below 2π.
                if (leftPhase >= TWO_PI) {
                    leftPhase -= TWO_PI;
                }
                rightPhase += rightStep;
                if (rightPhase >= TWO_PI) {
                    rightPhase -= TWO_PI;
                }
            }
        };
    }
}
