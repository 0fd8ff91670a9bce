/*
 * Gives ToneEngine a carrier sine, copied to both channels and multiplied by a pulse envelope. A
 * second phase counter drives that envelope at the beat rate.
 */
package com.example.rbxproject.BeatGenerator;

/**
 * Isochronic tone: one tone at the carrier, switched on and off at the beat rate, the same in
 * both ears. Each beat period is half on and half off, and every on/off edge is a short
 * raised-cosine ramp so the pulses do not click. A beat of 0 or less gives a steady tone.
 */
public class Isochronic extends ToneEngine {

    // Length of each pulse edge, at most a quarter of the beat period.
    private static final double EDGE_SECONDS = 0.005;

    private final float carrier;
    private final float beat;

    public Isochronic(float carrier, float beat) {
        super("Isochronic");
        this.carrier = carrier;
        this.beat = beat;
    }

    /**
     * Pulse level at a point p (0 to 1) of the beat period: on for the first half with ramped
     * edges of the given length (as a fraction of the period), off for the second half.
     */
    private static double envelope(double p, double edge) {
        // Example with an edge of 0.05: p = 0.02 gives 0.5 − 0.5·cos(0.4π) ≈ 0.35, and p = 0.3
        // gives 1. p = 0.48 falls in the falling edge, because 0.5 − 0.48 = 0.02 gives the same ≈
        // 0.35. p = 0.7 gives 0.
        if (p >= 0.5) {
            return 0;
        }
        if (p < edge) {
            return 0.5 - 0.5 * Math.cos(Math.PI * p / edge);
        }
        if (p > 0.5 - edge) {
            return 0.5 - 0.5 * Math.cos(Math.PI * (0.5 - p) / edge);
        }
        return 1;
    }

    @Override
    Tone newTone() {
        return new Tone() {
            private final double toneStep = phaseStep(carrier);
            private final double pulseStep = beat > 0 ? (double) beat / SAMPLE_RATE : 0;
            // Example: a beat of 10 gives an edge of 0.05 of the period, which is 5 ms of a 100 ms
            // period. Above a beat of 50 the 0.25 cap applies, so the whole on half is ramp.
            private final double edge = beat > 0 ? Math.min(EDGE_SECONDS * beat, 0.25) : 0;
            private double tonePhase = 0;
            // Position within the beat period, 0 to 1.
            private double pulsePhase = 0;

            @Override
            public void next(double[] frame) {
                double level = pulseStep > 0 ? envelope(pulsePhase, edge) : 1;
                frame[0] = frame[1] = level * Math.sin(tonePhase);

                tonePhase += toneStep;
                if (tonePhase >= TWO_PI) {
                    tonePhase -= TWO_PI;
                }
                pulsePhase += pulseStep;
                if (pulsePhase >= 1) {
                    // floor is used instead of subtracting 1, so a step of 1 or more (a beat at or
                    // above the sample rate) still lands between 0 and 1.
                    pulsePhase -= Math.floor(pulsePhase);
                }
            }
        };
    }
}
