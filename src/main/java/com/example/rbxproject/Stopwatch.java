/*
 * Adds up running time from SystemClock.elapsedRealtime, which keeps counting through deep sleep
 * and ignores changes to the wall clock. The time is a total from finished stretches plus, while
 * running, the stretch since startTime; pause folds that stretch into the total, and resume opens
 * a new one. Every state change and the millisecond reading are synchronized, so calls from
 * different threads see one consistent state.
 */
package com.example.rbxproject;

import android.os.SystemClock;

import java.util.Locale;

/**
 * Measures how long something ran, for analytics. Time spent paused or stopped is not counted.
 * getElapsedTimeSecs and getElapsedTimeMin are the seconds within the minute and the minutes
 * within the hour of the elapsed time; getElapsedTimeHour is the whole hours.
 */
public class Stopwatch {

    // Time already counted from earlier running stretches.
    private long elapsedBefore = 0;
    // When the current running stretch began.
    private long startTime = 0;
    private boolean running = false;

    /**
     * Starts from zero.
     */
    public synchronized void start() {
        elapsedBefore = 0;
        startTime = SystemClock.elapsedRealtime();
        running = true;
    }

    /**
     * Freezes the reading at the time of the call.
     */
    public synchronized void stop() {
        pause();
    }

    public synchronized void pause() {
        if (running) {
            // A second pause adds nothing, since running is already false.
            elapsedBefore += SystemClock.elapsedRealtime() - startTime;
            running = false;
        }
    }

    /**
     * Carries on from the paused reading. On a stopwatch that never started it starts from zero.
     */
    public synchronized void resume() {
        // Does nothing while running, so startTime is never reset in the middle of a stretch and
        // no time is lost.
        if (!running) {
            startTime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    public synchronized long getElapsedTimeMili() {
        if (running) {
            return elapsedBefore + SystemClock.elapsedRealtime() - startTime;
        }
        return elapsedBefore;
    }

    public long getElapsedTimeSecs() {
        // Example: 7,384,500 ms is 7384 s, so this gives 4, getElapsedTimeMin gives 123 % 60 = 3
        // and getElapsedTimeHour gives 2.
        return (getElapsedTimeMili() / 1000) % 60;
    }

    public long getElapsedTimeMin() {
        return (getElapsedTimeMili() / (60 * 1000)) % 60;
    }

    public long getElapsedTimeHour() {
        return getElapsedTimeMili() / (60 * 60 * 1000);
    }

    /**
     * Elapsed time as "HH:MM:SS", e.g. "01:05:09", for analytics properties.
     */
    public String toMixPanel() {
        // Reads the time once, so the three fields agree; the separate getters each read the clock
        // again and can fall on either side of a second boundary.
        long seconds = getElapsedTimeMili() / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d",
                seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }
}
