/*
 * Plays a steady sine tone by writing one wave period into a static AudioTrack and looping it. The
 * constructor builds a track at the minimum buffer size. setWave must run before start, so that
 * the track holds samples and sampleCount is set; start then reloads that data and loops it until
 * stop.
 */
package com.example.rbxproject.BeatGenerator;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PlayWave  {
    private final  int SAMPLE_RATE = 44100; //44.1kHz


    private AudioTrack mAudio;
    private int sampleCount;

    int buffsize = 0;

    public PlayWave() {


        // Minimum buffer for mono 16-bit output at this rate; it is the starting capacity of the
        // static track and grows when a wave period needs more.
        buffsize =   AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);

        mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                buffsize, AudioTrack.MODE_STATIC);

    }

    public void setWave(int freq) {

        // The period is truncated to whole samples: at 440 Hz, 44100 / 440 gives 100, so the
        // looped tone plays at 44100 / 100 = 441 Hz.
        sampleCount = (int) ((float) SAMPLE_RATE / freq);
        short[] data = new short[sampleCount];
        // 8 * atan(1) equals 2 pi.
        double twopi = 8.0 * Math.atan(1.0);
        double phase = 0.0;

        // fill out the array
        for (int i = 0; i < sampleCount; ++i) {
            data[i] = (short) (32767 * Math.sin(phase));
            phase += twopi * freq / SAMPLE_RATE;
        }

        // Each 16-bit sample takes two bytes; if one period does not fit, the old track is
        // released and a larger one is built.
        if (sampleCount * 2 > buffsize) {
            mAudio.release();
            buffsize = sampleCount * 2;
            mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    buffsize, AudioTrack.MODE_STATIC);
        }
        mAudio.write(data, 0, sampleCount);
    }

    public void start() {
        mAudio.reloadStaticData();
        // A loop count of -1 repeats frames 0 to sampleCount without end.
        mAudio.setLoopPoints(0, sampleCount, -1);
        mAudio.play();
    }

    public void stop() {
        mAudio.stop();
    }

}
