/*
 * Plays spoken and tonal cues for a guided exercise session: text-to-speech greetings, exercise
 * names, praise and completion messages in Polish or English, plus synthesized sine beeps and a
 * bundled fanfare clip. The constructor picks the locale and starts TextToSpeech, which reports
 * readiness later through onInit. onInit configures the engine on the main looper and sets
 * ttsReady. Speech requested before then is retried every 150 ms on the main handler until ready
 * or until a deadline passes, after which the text is dropped. release() sets released, clears
 * pending handler callbacks and shuts TTS down.
 */
package com.renletro.app.domain.engine.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.renletro.app.R;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Registers itself as the init listener, so speech is possible only after onInit has run
 * successfully.
 */
public class AudioEngine implements TextToSpeech.OnInitListener {

    private static final String TAG         = "AudioEngine";
    private static final int    SAMPLE_RATE = 44100;
    /**
     * Spacing in milliseconds between the three countdown beeps.
     */
    private static final int    GAP_MS      = 550;

    /**
     * Each phrase ends in a dash and space because speakPraise appends the exercise name directly.
     */
    private static final String[] PRAISE_PL = {
            "Brawo! Następne ćwiczenie — ",
            "Świetnie! Zaraz będzie — ",
            "Doskonale! Kolejna pozycja — ",
            "Super robota! Teraz — ",
            "Znakomicie! Przygotuj się na — "
    };
    private static final String[] PRAISE_EN = {
            "Great work! Next up — ",
            "Excellent! Coming up — ",
            "Well done! Get ready for — ",
            "Brilliant! Now prepare for — ",
            "Outstanding! Next is — "
    };
    private static final String[] START_SUFFIX_PL = {
            "Skupienie i oddech. Zaczynamy!",
            "Twoje ciało ci podziękuje. No to ruszamy!",
            "Każdy ruch ma znaczenie. Startujemy!"
    };
    private static final String[] START_SUFFIX_EN = {
            "Focus and breathe. Let's begin!",
            "Your body will thank you. Here we go!",
            "Every move counts. Let's start!"
    };

    private TextToSpeech tts;
    private final Context appContext;
    /**
     * ttsReady gates every speak call; released stops pending retry loops and a late onInit from
     * touching the engine.
     */
    private final AtomicBoolean ttsReady  = new AtomicBoolean(false);
    private final AtomicBoolean released  = new AtomicBoolean(false);
    private final Handler mainHandler     = new Handler(Looper.getMainLooper());

    /**
     * Rotation counters that pick the next phrase from each pool.
     */
    private final AtomicInteger praiseIndex = new AtomicInteger(0);
    private final AtomicInteger startIndex  = new AtomicInteger(0);

    private Locale currentLocale;

    public AudioEngine(Context context) {
        // Language comes from the lang_code string resource; defaults to "pl"
        String langCode = "pl";
        // getIdentifier returns 0 when the resource is absent, and any exception also leaves the
        // default "pl"; any other value selects English.
        try {
            int id = context.getResources().getIdentifier("lang_code", "string", context.getPackageName());
            if (id != 0) langCode = context.getString(id);
        } catch (Exception ignored) {}
        currentLocale = "pl".equals(langCode) ? new Locale("pl", "PL") : Locale.ENGLISH;
        appContext    = context.getApplicationContext();
        // Initialization is asynchronous, so callers speaking right after construction depend on
        // the retry loops.
        tts = new TextToSpeech(context.getApplicationContext(), this);
    }

    @Override
    public void onInit(int status) {
        // Setup is posted to the main looper, the same thread that runs the retry loops and
        // release's callback clearing.
        mainHandler.post(() -> {
            if (released.get()) return;
            if (status == TextToSpeech.SUCCESS && tts != null) {
                int r = tts.setLanguage(currentLocale);
                // If the Polish voice is missing or unsupported the engine falls back to English.
                if (r == TextToSpeech.LANG_MISSING_DATA || r == TextToSpeech.LANG_NOT_SUPPORTED) {
                    tts.setLanguage(Locale.ENGLISH);
                }
                tts.setSpeechRate(0.92f);
                tts.setPitch(1.0f);
                ttsReady.set(true);
                Log.d(TAG, "TTS ready, locale=" + currentLocale);
            }
        });
    }

    public void speakSessionStart(String sessionName) {
        // Natychmiastowe powitanie z kolejnością rotowaną
        String[] pool = isPl() ? START_SUFFIX_PL : START_SUFFIX_EN;
        // getAndUpdate returns the old index and stores the next one, so with three suffixes
        // successive calls use 0, 1, 2, 0.
        int rawIdx = startIndex.getAndUpdate(i -> (i + 1) % pool.length);
        String name = (sessionName != null && !sessionName.isEmpty()) ? sessionName : "";
        // For "Yoga" this yields "Yoga. Focus and breathe. Let's begin!"; a null or empty name
        // yields just the suffix.
        String greeting = name.isEmpty() ? pool[rawIdx] : name + ". " + pool[rawIdx];

        // Retry przez max 5.5s aż TTS będzie gotowy
        long deadline = System.currentTimeMillis() + 5_500;
        speakStartWithExpiry(greeting, deadline);
    }

    public void speakStart() {
        speakSessionStart(null);
    }

    private void speakStartWithExpiry(String text, long deadline) {
        if (released.get()) return;
        if (ttsReady.get()) {
            // QUEUE_FLUSH drops anything already queued so the greeting is heard at once.
            speak(text, "start", TextToSpeech.QUEUE_FLUSH);  // flush TTS queue dla natychmiastowego powitania
        } else if (System.currentTimeMillis() < deadline) {
            mainHandler.postDelayed(() -> speakStartWithExpiry(text, deadline), 150);
        }
    }

    public void speakExercise(String name) {
        if (name == null || name.isEmpty()) return;
        // Czeka na gotowość TTS max 4s
        String uttId = "ex_" + System.currentTimeMillis();
        long deadline = System.currentTimeMillis() + 4_000;
        // The 4 s deadline is counted from the call, so the 350 ms initial delay uses part of it;
        // QUEUE_FLUSH cuts off queued speech such as praise.
        mainHandler.postDelayed(
                () -> speakWithRetryUntil(name, uttId, TextToSpeech.QUEUE_FLUSH, deadline),
                350);
    }

    public void speakPraise(String nextExerciseName) {
        String[] pool = isPl() ? PRAISE_PL : PRAISE_EN;
        // Five phrases per pool, cycled in order independently of the start suffixes.
        int rawIdx = praiseIndex.getAndUpdate(i -> (i + 1) % pool.length);
        String phrase = pool[rawIdx];
        // Blank or whitespace-only names fall back to a generic phrase; otherwise the name is used
        // untrimmed.
        String name   = (nextExerciseName != null && !nextExerciseName.trim().isEmpty())
                ? nextExerciseName
                : (isPl() ? "następne ćwiczenie" : "the next exercise");
        String full = phrase + name;

        String uttId = "praise_" + System.currentTimeMillis();
        // QUEUE_ADD lets praise wait behind current speech instead of interrupting it; the wait
        // for readiness is 3 s.
        speakWithRetry(full, uttId, TextToSpeech.QUEUE_ADD, 0);
    }

    public void speakRest(String nextExerciseName) { speakPraise(nextExerciseName); }

    /**
     * Czyta komunikat zakończenia sesji i wywołuje {@code onDone} po zakończeniu TTS.
     * Jeśli TTS jest niedostępne — wywołuje {@code onDone} od razu.
     */
    public void speakCompletionThenRun(Runnable onDone) {
        String msg = isPl()
                ? "Sesja zakończona. Świetna robota!"
                : "Session complete. Well done!";
        String uttId = "done_" + System.currentTimeMillis();

        // Without ready TTS the callback is posted immediately rather than waiting for readiness.
        if (!ttsReady.get()) {
            // Brak TTS — po prostu wywołaj onDone
            if (onDone != null) mainHandler.post(onDone);
            return;
        }

        // The listener is replaced on each call; only the utterance with this uttId triggers
        // onDone, and errors also trigger it so the caller always continues. Callbacks are posted
        // to the main thread.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override public void onStart(String u) {}
            @Override public void onDone(String u) {
                if (uttId.equals(u) && onDone != null) mainHandler.post(onDone);
            }
            @Override public void onError(String u) {
                if (uttId.equals(u) && onDone != null) mainHandler.post(onDone);
            }
        });

        speak(msg, uttId, TextToSpeech.QUEUE_FLUSH);
    }

    public void speakCompletion() { speakCompletionThenRun(null); }


    /**
     * The final tick is higher, longer and louder than the others.
     */
    public void playPreparingTick(boolean isLast) {
        if (isLast) tone(1200, 260, 0.65f);
        else        tone(880,  80,  0.55f);
    }

    /** 3-2-1 countdown — odstępy GAP_MS */
    public void playCountdownSequence() {
        // Beeps fire at 500, 1050 and 1600 ms; the last is higher and longer.
        mainHandler.postDelayed(() -> tone(880,  80,  0.55f), 500);
        mainHandler.postDelayed(() -> tone(880,  112, 0.55f), 500 + GAP_MS);
        mainHandler.postDelayed(() -> tone(1100, 300, 0.70f), 500 + GAP_MS * 2);
    }

    public void playRestEndSignal() {
        mainHandler.postDelayed(() -> tone(900, 160, 0.52f), 500);
    }

    public void playFanfare() {
        try {
            // create returns null when the clip cannot be loaded; the player releases itself when
            // playback completes.
            MediaPlayer mp = MediaPlayer.create(appContext, R.raw.fanfare);
            if (mp == null) return;
            mp.setOnCompletionListener(p -> {
                try { p.release(); } catch (Exception ignored) {}
            });
            mp.start();
        } catch (Exception e) {
            Log.e(TAG, "playFanfare error", e);
        }
    }

    // ── Internals ──────────────────────────────────────────────────

    private void tone(int freqHz, int durationMs, float gain) {
        // Each tone runs on its own thread, so overlapping tones play concurrently.
        new Thread(() -> {
            // For 880 Hz over 80 ms: n = 80 * 44100 / 1000 = 3528 samples, fadeLen = min(264, 882)
            // = 264.
            int n = durationMs * SAMPLE_RATE / 1000;
            int fadeLen = Math.min(264, n / 4);
            short[] buf = new short[n];
            for (int i = 0; i < n; i++) {
                double raw = Math.sin(2.0 * Math.PI * i * freqHz / SAMPLE_RATE);
                float env = 1f;
                // Linear ramps at both ends avoid an abrupt start or stop of the waveform.
                if (i < fadeLen)           env = (float) i / fadeLen;
                else if (i > n - fadeLen)  env = (float) (n - i) / fadeLen;
                // Samples are scaled to the 16-bit range by gain and envelope, so gain must stay
                // at or below 1 to avoid overflow.
                buf[i] = (short)(gain * raw * env * 32767);
            }
            AudioTrack track = null;
            try {
                int minBuf = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // Static mode needs the whole clip in the buffer: n samples times 2 bytes, here
                // 7056 bytes, or the platform minimum if larger.
                int bufSize = Math.max(minBuf, n * 2);
                track = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setSampleRate(SAMPLE_RATE)
                                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                                .build())
                        .setBufferSizeInBytes(bufSize)
                        .setTransferMode(AudioTrack.MODE_STATIC)
                        .build();
                track.write(buf, 0, n);
                track.play();
                // Sleeping for the tone length plus 20 ms keeps the track alive until playback
                // ends before finally stops and releases it.
                Thread.sleep(durationMs + 20L);
            } catch (Exception e) {
                Log.e(TAG, "tone error", e);
            } finally {
                if (track != null) {
                    try { track.stop(); }    catch (Exception ignored) {}
                    try { track.release(); } catch (Exception ignored) {}
                }
            }
        }).start();
    }

    private void speakWithRetry(String text, String uttId, int queueMode, int retries) {
        // Max 3s oczekiwania na gotowość TTS
        long deadline = System.currentTimeMillis() + 3_000;
        speakWithRetryUntil(text, uttId, queueMode, deadline);
    }

    /**
     * Re-posts itself every 150 ms until TTS is ready or the deadline passes; release() stops the
     * loop.
     */
    private void speakWithRetryUntil(String text, String uttId, int queueMode, long deadline) {
        if (released.get()) return;
        if (ttsReady.get()) {
            speak(text, uttId, queueMode);
        } else if (System.currentTimeMillis() < deadline) {
            mainHandler.postDelayed(() -> speakWithRetryUntil(text, uttId, queueMode, deadline), 150);
        }
    }

    private void speak(String text, String uttId, int queueMode) {
        // Speech is silently skipped when the engine is not ready or already released.
        if (tts != null && ttsReady.get()) {
            tts.speak(text, queueMode, null, uttId);
        }
    }

    private boolean isPl() {
        return currentLocale.getLanguage().equals("pl");
    }

    public void release() {
        released.set(true);
        // Removes pending retries and scheduled countdown tones.
        mainHandler.removeCallbacksAndMessages(null);
        ttsReady.set(false);
        if (tts != null) {
            try { tts.stop(); tts.shutdown(); } catch (Exception ignored) {}
            // Clearing the reference makes a late onInit skip configuration.
            tts = null;
        }
    }
}
