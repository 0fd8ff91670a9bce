/*
 * start() runs on the caller's thread: it builds and plays a streaming AudioTrack and hands it to
 * a new Player thread. stop() only clears the player's running flag. The thread then fades out,
 * writes a buffer of silence and releases the track. The synchronized methods guard the player
 * reference and the released flag, while the audio thread reads the volatile volumes at each
 * chunk. Subclasses only supply Tone objects, and each Player asks for a new one, so every
 * playback restarts its phases at zero.
 */
package com.example.rbxproject.BeatGenerator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;
import android.util.Log;

import java.util.Arrays;

/**
 * A beat player on AudioTrack, for Binaural and Isochronic, which give the tone.
 * Samples are made on a background thread and streamed to a stereo 16-bit AudioTrack. Each
 * start() opens a fresh track and the thread frees it once stopped, so an instance that is only
 * built, or stopped and dropped without release(), holds no audio resources.
 */
public abstract class ToneEngine implements BeatsEngine {

    private final String tag;

    static final int SAMPLE_RATE = 44100; //44.1kHz
    // Frames generated per write, about 23 ms.
    private static final int FRAMES_PER_CHUNK = 1024;
    // Peak level at full volume, a little under full scale.
    private static final double AMPLITUDE = 0.8;
    // Volume changes, start and stop ramp over this many samples (about 30 ms), so there are no
    // clicks.
    private static final double GAIN_STEP = 1.0 / (SAMPLE_RATE * 0.03);
    static final double TWO_PI = 2.0 * Math.PI;

    // Kept across start and stop, so a volume set before start() is used when it starts.
    private volatile float leftVolume = 1f;
    private volatile float rightVolume = 1f;

    // The running player, or null when idle. Guarded by this.
    private Player player;
    /**
     * Once release() sets it, it is never cleared, so start() refuses for the rest of the
     * instance's life.
     */
    private boolean released = false;

    ToneEngine(String tag) {
        this.tag = tag;
    }

    /**
     * The sound of one playback, from its first sample on.
     */
    abstract Tone newTone();

    interface Tone {
        /**
         * Puts the next frame's left and right samples, from -1 to 1, into frame[0] and frame[1].
         */
        void next(double[] frame);
    }

    public synchronized void start() {
        if (released) {
            Log.w(tag, "start: called after release");
            return;
        }
        // A second start() while playing is ignored, so no second track is opened.
        if (player != null && player.running) {
            return;
        }

        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Two chunks at least, 4 bytes per stereo frame.
        bufferSize = Math.max(bufferSize, FRAMES_PER_CHUNK * 4 * 2);

        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT,
                bufferSize, AudioTrack.MODE_STREAM);
        // A track that failed to initialize is freed right away and no thread starts, so the
        // engine stays idle.
        if (track.getState() != AudioTrack.STATE_INITIALIZED) {
            Log.e(tag, "start: AudioTrack could not be initialized");
            track.release();
            return;
        }
        try {
            track.play();
        } catch (IllegalStateException e) {
            Log.e(tag, "start: " + e);
            track.release();
            return;
        }

        // bufferSize / 4 turns bytes into stereo 16-bit frames; Player uses it to know how much
        // silence fills the buffer.
        player = new Player(track, bufferSize / 4);
        Thread thread = new Thread(player, tag);
        thread.start();
    }

    /**
     * Fades out and stops. The background thread frees the track once the fade has played. Does
     * nothing when idle.
     */
    public synchronized void stop() {
        if (player != null) {
            // Clearing running is the only signal to the thread. Dropping the reference makes
            // getIsPlaying false at once and lets start() open a new track while the old one is
            // still fading out.
            player.running = false;
            player = null;
        }
    }

    /**
     * Stops for good; the track is freed by the background thread as it finishes. start() does
     * nothing afterwards.
     */
    public synchronized void release() {
        stop();
        released = true;
    }

    public synchronized boolean getIsPlaying() {
        return player != null && player.running;
    }

    /**
     * Volumes run from 0 to 1. They can be set at any time, before or during playback.
     */
    public void setStereoVolume(float left, float right) {
        leftVolume = clamp(left);
        rightVolume = clamp(right);
    }

    /**
     * NaN fails every comparison, so it is tested for explicitly; values above 1 are capped at 1.
     */
    private static float clamp(float volume) {
        if (volume < 0f || Float.isNaN(volume)) {
            return 0f;
        }
        return Math.min(volume, 1f);
    }

    /**
     * Phase step per sample for a frequency, reduced to less than one cycle.
     */
    static double phaseStep(float freq) {
        double cycles = (double) freq / SAMPLE_RATE;
        // Example: 200 Hz gives 200/44100 ≈ 0.00454 cycles, a step of about 0.0285 rad. 44200 Hz
        // gives 1.00227 cycles, reduced to 0.00227. The step therefore stays below 2π, which the
        // tones' single-subtraction wrap depends on.
        return TWO_PI * (cycles - Math.floor(cycles));
    }

    /**
     * Generates samples and writes them to its own track until running is cleared, then fades
     * out and frees the track. Only this thread touches the track after start() hands it over.
     */
    private class Player implements Runnable {

        private final AudioTrack track;
        private final int bufferFrames;
        volatile boolean running = true;

        private final Tone tone = newTone();
        private final double[] frame = new double[2];
        // Gains start at 0 and ramp up to the set volume.
        private double leftGain = 0;
        private double rightGain = 0;

        Player(AudioTrack track, int bufferFrames) {
            this.track = track;
            this.bufferFrames = bufferFrames;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
            short[] chunk = new short[FRAMES_PER_CHUNK * 2];
            try {
                boolean ok = true;
                while (running && ok) {
                    // Volumes are read once per chunk and fill ramps toward them, so a change
                    // takes effect within about one chunk plus the 30 ms ramp.
                    fill(chunk, leftVolume, rightVolume);
                    // A negative result is an error code. It ends this loop and skips the fade.
                    ok = track.write(chunk, 0, chunk.length) >= 0;
                }
                // Ramp down to silence, then push a whole buffer of silence so the fade is played
                // before the track goes.
                while (ok && (leftGain > 0 || rightGain > 0)) {
                    fill(chunk, 0f, 0f);
                    ok = track.write(chunk, 0, chunk.length) >= 0;
                }
                Arrays.fill(chunk, (short) 0);
                // Example: a buffer of 4096 frames takes four writes of 1024 silent frames.
                for (int written = 0; ok && written < bufferFrames; written += FRAMES_PER_CHUNK) {
                    ok = track.write(chunk, 0, chunk.length) >= 0;
                }
            } catch (RuntimeException e) {
                Log.e(tag, "run: " + e);
            } finally {
                // Marked as not running on every exit path, including a write error or an
                // exception. getIsPlaying then turns false even though the engine still holds this
                // player.
                running = false;
                try {
                    track.pause();
                    track.flush();
                } catch (IllegalStateException e) {
                    Log.w(tag, "run: " + e);
                }
                // Released outside the try, so the track is still freed when pause or flush fails.
                track.release();
            }
        }

        /**
         * Fills interleaved left/right frames, moving each gain toward its target by at most
         * GAIN_STEP per frame.
         */
        private void fill(short[] chunk, float leftTarget, float rightTarget) {
            for (int i = 0; i < chunk.length; i += 2) {
                leftGain = approach(leftGain, leftTarget);
                rightGain = approach(rightGain, rightTarget);

                tone.next(frame);
                // Example: full volume and a sample of 1.0 give 32767 × 0.8 ≈ 26213, so the cast
                // to short never overflows.
                chunk[i] = (short) (32767 * AMPLITUDE * leftGain * frame[0]);
                chunk[i + 1] = (short) (32767 * AMPLITUDE * rightGain * frame[1]);
            }
        }

        private double approach(double gain, double target) {
            // Example: from 0 toward 1, the gain rises by GAIN_STEP (1/1323) each frame and
            // reaches 1 after 1323 frames. From above, it falls toward the target in the same way.
            if (gain < target) {
                return Math.min(target, gain + GAIN_STEP);
            }
            return Math.max(target, gain - GAIN_STEP);
        }
    }
}
