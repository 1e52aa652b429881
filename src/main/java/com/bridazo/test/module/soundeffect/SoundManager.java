/*
 * Plays one tone at a time through a single ToneGenerator on the music stream. play() first stops
 * whatever is playing, then beeps once. When looping, it reposts the same beep on a main-thread
 * handler every REPEAT_MS until stop() removes the pending beeps and releases the generator.
 */
package com.bridazo.test.module.soundeffect;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's sound effects, played as system tones: "CleanSound" is a short chirp, repeated every
 * second while looping, until stop().
 */
public class SoundManager {
    private static final SoundManager INSTANCE = new SoundManager();
    private static final int REPEAT_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ToneGenerator toneGenerator;

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    public void play(String soundName, boolean loop) {
        stop();
        // Any name other than "CleanSound" plays TONE_PROP_BEEP.
        final int tone = "CleanSound".equals(soundName) ? ToneGenerator.TONE_PROP_BEEP2 : ToneGenerator.TONE_PROP_BEEP;
        try {
            // The volume is 60 on ToneGenerator's 0 to 100 scale; the constructor throws a
            // RuntimeException when the generator cannot be created, and play then stays silent.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
        } catch (RuntimeException e) {
            // No audio output to play on.
            return;
        }
        Runnable beep = new Runnable() {
            @Override
            public void run() {
                // Once stop() has released the generator, a beep that still runs ends here without
                // reposting.
                if (toneGenerator == null) {
                    return;
                }
                // Each tone lasts 200 ms, so a loop gives 200 ms of sound and 800 ms of silence
                // per second.
                toneGenerator.startTone(tone, 200);
                if (loop) {
                    handler.postDelayed(this, REPEAT_MS);
                }
            }
        };
        beep.run();
    }

    public void stop() {
        // Passing null clears every pending post on this handler, which only ever carries beeps.
        handler.removeCallbacksAndMessages(null);
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
