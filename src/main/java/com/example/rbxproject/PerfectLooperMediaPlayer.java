/*
 * create makes an instance and loads both players right away. start, pause, stop and reset control
 * them, and the completion callback rotates them. Every public method and the completion handler
 * are synchronized on the instance, so a swap cannot overlap a volume change or a release. The
 * state is just the two player references, both null after a release or a failed load, and the
 * stored volume pair.
 */
package com.example.rbxproject;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Gapless loop of a raw sound. Two MediaPlayers play the same resource: the current one is
 * chained to the next with setNextMediaPlayer, so the next starts the moment the current ends.
 * On completion the next becomes current and a fresh next is made and chained. The volume set
 * here is applied to every player, so it carries across the swaps.
 *
 * stop() and reset() free both players. A later start() makes new ones and plays from the top.
 */
public class PerfectLooperMediaPlayer {

    private static final String TAG = "PerfectLooperMediaPlayer";

    private final Context context;
    private final int rawResId;

    private MediaPlayer currentPlayer;
    private MediaPlayer nextPlayer;

    /**
     * Stored so that players made later by newPlayer, after a swap or a restart, use the same
     * volume; the default 1 is full volume.
     */
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    /**
     * One listener shared by every player; onPlayerCompleted checks which player fired it.
     */
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onPlayerCompleted(mp);
        }
    };

    private PerfectLooperMediaPlayer(Context context, int rawResId) {
        // The application context keeps a player from holding on to an activity.
        Context appContext = context.getApplicationContext();
        // Uses the given context if getApplicationContext returns null.
        this.context = appContext != null ? appContext : context;
        this.rawResId = rawResId;
    }

    /**
     * Never returns null. If the sound cannot be loaded the player stays silent and logs it.
     */
    public static PerfectLooperMediaPlayer create(Context context, int rawResId) {
        PerfectLooperMediaPlayer looper = new PerfectLooperMediaPlayer(context, rawResId);
        looper.preparePlayers();
        return looper;
    }

    public synchronized boolean isPlaying() {
        if (currentPlayer == null) {
            return false;
        }
        try {
            // A released or failed player can throw IllegalStateException here, which counts as
            // not playing.
            return currentPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public synchronized void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (currentPlayer != null) {
            // Missing players are skipped; the stored values still reach players made later.
            currentPlayer.setVolume(leftVolume, rightVolume);
        }
        if (nextPlayer != null) {
            nextPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Starts or resumes after pause(). After stop() or reset() the sound is loaded again and
     * plays from the beginning.
     */
    public synchronized void start() {
        if (currentPlayer == null) {
            preparePlayers();
        }
        // Checked again because preparePlayers leaves currentPlayer null if the sound fails to
        // load; start then does nothing.
        if (currentPlayer != null) {
            currentPlayer.start();
        }
    }

    public synchronized void pause() {
        // The isPlaying check means pause on a stopped or released player does nothing and does
        // not throw.
        if (isPlaying()) {
            currentPlayer.pause();
        }
    }

    public synchronized void stop() {
        // stop and reset both release everything, so the next start loads the sound again from the
        // beginning.
        releasePlayers();
    }

    public synchronized void reset() {
        releasePlayers();
    }

    private void preparePlayers() {
        currentPlayer = newPlayer();
        // MediaPlayer.create returns null when the resource cannot be prepared.
        if (currentPlayer == null) {
            Log.e(TAG, "preparePlayers: could not load sound " + rawResId);
            return;
        }
        chainNextPlayer();
    }

    private MediaPlayer newPlayer() {
        MediaPlayer player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setVolume(leftVolume, rightVolume);
            player.setOnCompletionListener(completionListener);
        }
        return player;
    }

    /**
     * Makes the next player and chains it to the current one. If that fails the current player
     * loops on its own, with the usual small gap at the seam.
     */
    private void chainNextPlayer() {
        nextPlayer = newPlayer();
        if (nextPlayer != null) {
            try {
                // On success it returns without turning on looping, because a looping player never
                // completes and so would never hand over to the next one.
                currentPlayer.setNextMediaPlayer(nextPlayer);
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "chainNextPlayer: " + e);
                nextPlayer.release();
                nextPlayer = null;
            }
        }
        // Reached when the next player could not be made or chained; the current player loops by
        // itself.
        currentPlayer.setLooping(true);
    }

    private synchronized void onPlayerCompleted(MediaPlayer mp) {
        // A player already let go by stop() or reset() may still report; it is ignored.
        if (mp != currentPlayer) {
            return;
        }
        // The chained next player has already started on its own.
        mp.release();
        // Example: A plays with B chained to it. When A ends, B starts by itself, A is released, B
        // becomes current, and a new C is chained to B.
        currentPlayer = nextPlayer;
        nextPlayer = null;
        // With no next player, currentPlayer is left null and a later start() loads the sound
        // again.
        if (currentPlayer != null) {
            chainNextPlayer();
        }
    }

    private void releasePlayers() {
        if (currentPlayer != null) {
            try {
                // stop is called only on a playing player; release below runs either way, even if
                // isPlaying throws.
                if (currentPlayer.isPlaying()) {
                    currentPlayer.stop();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "releasePlayers: " + e);
            }
            currentPlayer.release();
            currentPlayer = null;
        }
        if (nextPlayer != null) {
            nextPlayer.release();
            nextPlayer = null;
        }
    }
}
