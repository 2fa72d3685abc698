/*
 * Runs the on-screen part of a guided session. onCreate picks the session: a classic one matched
 * by id, a repository session trimmed to the variant's minutes, or a generated daily one. It hands
 * that session to the view model and observes the state it publishes, and renderState turns each
 * state into views, audio cues and image loads. Index and boolean fields keep one-shot cues to
 * once per exercise or rest, even when the same phase is rendered many times. Assets are decoded
 * on worker threads and applied on the UI thread. On Finished, progress is saved off the main
 * thread before the completion screen opens.
 */
package com.renletro.app.ui.session;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.renletro.app.R;
import com.renletro.app.SunriseApp;
import com.renletro.app.core.model.Exercise;
import com.renletro.app.core.model.Session;
import com.renletro.app.core.model.SessionDuration;
import com.renletro.app.core.state.SessionState;
import com.renletro.app.core.theme.ThemeManager;
import com.renletro.app.core.util.AppContainer;
import com.renletro.app.core.util.CircularTimerView;
import com.renletro.app.core.util.ExerciseDotsView;
import com.renletro.app.core.util.SessionLoader;
import com.renletro.app.data.repository.ExerciseRepository;
import com.renletro.app.domain.engine.audio.AudioEngine;
import com.renletro.app.domain.engine.session.DailyMiyogiGenerator;
import com.renletro.app.domain.usecase.SaveProgressUseCase;
import com.renletro.app.ui.completion.CompletionActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

/**
 * SessionActivity — Pantalla de la sesión en curso.
 *
 * Cada ejercicio puede tener una o varias imágenes en assets/. Se muestra
 * la primera disponible y, si hay más, se rotan en un carrusel con crossfade.
 *
 * Si no hay imagen disponible, se muestra el placeholder y solo se ven
 * el nombre y área corporal.
 *
 * Cargas de imagen On-Demand:
 * Se evita cargar todas las imágenes al inicio. Solo se carga el recurso
 * correspondiente al ejercicio actual; al transicionar se carga el nuevo asset.
 */
public class SessionActivity extends AppCompatActivity {

    /**
     * Intent extra keys: EXTRA_SESSION_ID is read in onCreate, while EXTRA_SESSION_NAME and
     * EXTRA_MINUTES are written into the intent for the completion screen.
     */
    public static final String EXTRA_SESSION_ID    = "extra_session_id";
    public static final String EXTRA_MINUTES       = "extra_minutes";
    public static final String EXTRA_SESSION_NAME  = "extra_session_name";
    public static final String EXTRA_DURATION_MINUTES = "extra_duration_minutes";

    // UI
    private View root;
    /**
     * Filled by bindViews; tvSanskritName, tvExerciseBenefit, ivExerciseImage and
     * exercisePlaceholder are null-checked where they are used, so edits touching them should keep
     * those checks.
     */
    private CircularTimerView circularTimer;
    private ExerciseDotsView exerciseDots;
    private TextView tvExerciseName;
    private TextView tvBodyArea;
    private TextView tvSanskritName;
    private TextView tvExerciseBenefit;
    private TextView tvNextExercise;
    private TextView tvPhaseLabel;
    private TextView tvTotalTimeRemaining;
    private TextView tvPauseHint;
    private View pauseOverlay;
    private ImageView ivExerciseImage;
    private View exercisePlaceholder;

    /**
     * Set in setupDependencies; audioEngine is nulled in onDestroy, which is why every audio call
     * first checks it for null.
     */
    private ThemeManager themeManager;
    private AudioEngine audioEngine;
    private SessionViewModel viewModel;
    private SaveProgressUseCase saveProgressUseCase;

    /**
     * Guards applyThemeOnce so the theme is applied for the first non-null session only.
     */
    private boolean themeApplied       = false;
    /**
     * Index of the last exercise whose name was spoken; -1 means none yet, so the first exercise
     * always counts as new and resets the per-exercise flags.
     */
    private int     lastSpokenExerciseIndex = -1;
    /** Countdown beeps disparados para el ejercicio actual */
    private boolean exerciseBeepFired  = false;
    /** Alabanza ya dicha en el descanso actual */
    private boolean restPraiseFired    = false;
    /**
     * Rest-end signal already played in the current rest; cleared when a new exercise index
     * arrives.
     */
    private boolean restBeepFired      = false;
    /** Si el ejercicio que se está ejecutando es el ÚLTIMO de la sesión.
     *  Se actualiza en cada beep de countdown final. */
    private boolean lastExerciseActive = false;
    // Fase de preparación
    private boolean preparingBeepFired   = false;
    /**
     * Last preparing second handled; -1 means preparation has not been rendered yet, which is also
     * what triggers the rest image load on its first frame.
     */
    private int     lastPreparingSeconds = -1;

    // Id de la imagen ya cargada: no recargar si el ejercicio no cambió
    private String  lastLoadedImageId    = null;
    /**
     * Kept apart from lastSpokenExerciseIndex: labels, dots and the image refresh only when this
     * differs from the current index, while the timer updates on every render.
     */
    private int     lastRenderedExerciseIndex = -1;

    // Carrusel de imágenes para ejercicios con múltiples fotos
    private List<String> carouselPaths   = null;
    /**
     * Position in carouselPaths of the image on screen; it wraps modulo the list size.
     */
    private int          carouselIndex   = 0;
    /**
     * Bound to the main looper, so the carousel runnable runs on the UI thread, the same thread
     * that writes carouselPaths and carouselRunnable.
     */
    private android.os.Handler carouselHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * Non-null only while a carousel runs; stopCarousel nulls it, and that also stops the runnable
     * from rescheduling itself.
     */
    private Runnable     carouselRunnable = null;

    // Lifecycle //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_session);
        // Keeps the display awake for the whole session, since the user follows the timer without
        // touching the screen.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be bound and the view model created before a session starts or state is
        // observed, because renderState touches both.
        bindViews();
        setupDependencies();

        String sessionId = getIntent().getStringExtra(EXTRA_SESSION_ID);

        // ¿Es una sesión diaria generada?
        boolean isDaily = getIntent().getBooleanExtra("session_is_daily", false);
        // An absent variant falls back to "M", which takes the medium branch in both paths below.
        String variant = getIntent().getStringExtra("session_variant");
        if (variant == null) variant = "M";

        if (!isDaily) {
            // ¿Es una sesión clásica? Se busca entre las cargadas desde assets
            // para usar sus ejercicios y duración originales.
            ExerciseRepository repo = ExerciseRepository.getInstance(this);
            // Scans every classic session linearly for the id; with a null sessionId,
            // String.equals returns false, so no session matches and the fallback runs.
            List<Session> allClassic = SessionLoader.loadAllClassic(this, repo);
            Session matchedClassic = null;
            for (Session cs : allClassic) {
                if (cs.getId().equals(sessionId)) { matchedClassic = cs; break; }
            }

            // A matched classic session runs with its own exercises and length; the variant is
            // ignored here.
            if (matchedClassic != null) {
                // Usar la sesión clásica con sus ejercicios y duración reales
                viewModel.startSessionDirect(matchedClassic);
            } else {
                // Fallback: sesión desde el repositorio + trim por variante
                int minutes;
                // "S" maps to SHORT, "L" to LONG, and anything else, "M" included, to MEDIUM.
                if ("S".equals(variant)) minutes = SessionDuration.SHORT.getMinutes();
                else if ("L".equals(variant)) minutes = SessionDuration.LONG.getMinutes();
                else minutes = SessionDuration.MEDIUM.getMinutes();
                // The view model loads this id on a worker thread and trims it to the given
                // minutes; if the repository returns null, nothing is started.
                viewModel.startSession(sessionId, minutes);
            }
        } else {
            // The daily generator takes a numeric variant: "S" gives 0, "L" gives 2, and anything
            // else gives 1.
            int v = 1;
            if ("S".equals(variant)) v = 0;
            else if ("L".equals(variant)) v = 2;
            ExerciseRepository repo = ExerciseRepository.getInstance(this);
            // Generated for the current date, so the same variant can produce a different session
            // on another day.
            Session daily = DailyMiyogiGenerator.generate(repo, v, new java.util.Date());
            viewModel.startSessionDirect(daily);
        }

        // Pausar al tocar la pantalla
        root.setOnClickListener(v -> viewModel.togglePause());

        // Observar estado
        viewModel.getSessionState().observe(this, this::renderState);
    }

    // Bindings //

    private void bindViews() {
        root                 = findViewById(R.id.root_container);
        circularTimer        = findViewById(R.id.circular_timer);
        exerciseDots         = findViewById(R.id.exercise_dots);
        tvExerciseName       = findViewById(R.id.tv_exercise_name);
        tvBodyArea           = findViewById(R.id.tv_body_area);
        tvSanskritName       = findViewById(R.id.tv_sanskrit_name);
        tvExerciseBenefit    = findViewById(R.id.tv_exercise_benefit);
        tvNextExercise       = findViewById(R.id.tv_next_exercise);
        tvPhaseLabel         = findViewById(R.id.tv_phase_label);
        tvTotalTimeRemaining = findViewById(R.id.tv_total_time_remaining);
        tvPauseHint          = findViewById(R.id.tv_pause_hint);
        pauseOverlay         = findViewById(R.id.pause_overlay);
        ivExerciseImage      = findViewById(R.id.iv_exercise_image);
        exercisePlaceholder  = findViewById(R.id.exercise_image_placeholder);
    }

    private void setupDependencies() {
        // The application's shared container supplies the repository and gamification engine; the
        // save use case is built on the same two instances the view model gets.
        AppContainer container = ((SunriseApp) getApplication()).getAppContainer();
        themeManager           = container.themeManager;
        audioEngine            = new AudioEngine(this);

        SessionViewModelFactory factory = new SessionViewModelFactory(
                container.sessionRepository,
                container.gamificationEngine
        );
        // The provider scopes the view model to this activity, and the factory supplies its
        // constructor arguments.
        viewModel = new ViewModelProvider(this, factory).get(SessionViewModel.class);
        saveProgressUseCase = new SaveProgressUseCase(
                container.sessionRepository, container.gamificationEngine);
    }

    // Renderizado de estado //

    private void applyThemeOnce(Session session) {
        if (themeApplied || session == null) return;
        themeApplied = true;

        // The session category's enum name selects the theme mode, which the background and timer
        // calls below then read.
        themeManager.setModeFromCategory(session.getCategory().name());

        // Escenario.
        themeManager.applyBackground(root,
                themeManager.getAnimDuration("screenTransition"));

        // Timer con el color del modo.
        themeManager.applyTimerTheme(circularTimer);

        // Dots: activo y completado = blanco, inactivo = blanco traslúcido.
        exerciseDots.setColors(0xFFFFFFFF, 0xFFFFFFFF, 0x66FFFFFF);
    }

    private void renderState(SessionState state) {
        // Read again on every state, because the view model may only load the session after the
        // first states arrive; the Finished branch captures this reference for saving.
        Session session = viewModel.getCurrentSession();
        if (session != null) applyThemeOnce(session);

        // Idle clears the one-shot tracking, so a following session replays its announcements and
        // beeps.
        if (state instanceof SessionState.Idle) {
            tvPhaseLabel.setText(R.string.loading);
            circularTimer.setProgress(0f);
            circularTimer.setTimeLabel("...");
            pauseOverlay.setVisibility(View.GONE);
            // Reset tracking for next session.
            lastSpokenExerciseIndex   = -1;
            exerciseBeepFired         = false;
            restPraiseFired           = false;
            restBeepFired             = false;
            lastPreparingSeconds      = -1;

        } else if (state instanceof SessionState.Preparing) {
            SessionState.Preparing s = (SessionState.Preparing) state;
            pauseOverlay.setVisibility(View.GONE);

            // Cargar imagen de descanso en cuanto empiece la preparación
            if (lastPreparingSeconds == -1) loadStaticImage("exercises/rest.webp");

            // During preparation the exercise name slot shows the same "get ready" text, and the
            // body area, next-up and total labels are blanked.
            tvPhaseLabel.setText(R.string.get_ready);
            tvExerciseName.setText(R.string.get_ready);
            tvBodyArea.setText("");
            // Preparation shows raw seconds, such as "5", not the m:ss format used elsewhere.
            circularTimer.setTimeLabel(String.valueOf(s.getSecondsLeft()));
            circularTimer.setProgress(0f);
            tvNextExercise.setText("");
            tvTotalTimeRemaining.setText("");

            themeManager.stopTimerPulse(circularTimer);

            // Secuencia de audio en los últimos segundos
            if (s.getSecondsLeft() != lastPreparingSeconds) {
                // Recorded before the audio calls, so a repeated state for the same second plays
                // nothing.
                lastPreparingSeconds = s.getSecondsLeft();
                if (audioEngine != null) {
                    // Example countdown: at 5 the session start is spoken, at 4 nothing plays, at
                    // 3 and 2 a normal tick plays, and at 1 a tick flagged as the last one plays.
                    if (s.getSecondsLeft() == 5) {
                        // Anunciar inicio de sesión, antes de los beeps
                        Session cs = viewModel.getCurrentSession();
                        // Passes null when no session is loaded yet.
                        audioEngine.speakSessionStart(cs != null ? cs.getName() : null);
                    } else if (s.getSecondsLeft() >= 1 && s.getSecondsLeft() <= 3) {
                        audioEngine.playPreparingTick(s.getSecondsLeft() == 1);
                    }
                }
            }

        } else if (state instanceof SessionState.ExercisePhase) {
            // The session is passed on so the next-up label can look ahead in its exercise list.
            renderExercisePhase((SessionState.ExercisePhase) state, session);

        } else if (state instanceof SessionState.RestPhase) {
            renderRestPhase((SessionState.RestPhase) state);

        } else if (state instanceof SessionState.Paused) {
            // Paused only shows the overlay and stops the pulse; labels and image keep their last
            // values.
            pauseOverlay.setVisibility(View.VISIBLE);
            themeManager.stopTimerPulse(circularTimer);

        } else if (state instanceof SessionState.Finished) {
            themeManager.stopTimerPulse(circularTimer);
            // Taken from the state, not from the session length, so it reflects what the engine
            // reports as completed.
            final int      finMinutes         = ((SessionState.Finished) state).getTotalMinutesCompleted();

            // Fanfarria breve → habla el resumen → carga pantalla de completación
            if (audioEngine != null) audioEngine.playFanfare();
            // With audio, saving starts only after the spoken completion finishes, so the summary
            // is heard before the screen changes.
            if (audioEngine != null) {
                audioEngine.speakCompletionThenRun(() -> {
                    // Guardar el progreso ANTES de cambiar de pantalla
                    new Thread(() -> {
                        // The save runs on a worker thread, and its result is handed back to the
                        // UI thread, where the next activity is started.
                        SaveProgressUseCase.SessionResult result = saveProgressUseCase.execute(session);
                        runOnUiThread(() -> launchCompletion(session, finMinutes, result));
                    }).start();
                });
            } else {
                // Sin audio: ir directo a completación
                new Thread(() -> {
                    // Same save-then-launch path as above, without waiting for speech.
                    SaveProgressUseCase.SessionResult result = saveProgressUseCase.execute(session);
                    runOnUiThread(() -> launchCompletion(session, finMinutes, result));
                }).start();
            }
        }
    }

    private void renderExercisePhase(SessionState.ExercisePhase s, Session session) {
        pauseOverlay.setVisibility(View.GONE);

        // Anunciar el ejercicio cuando cambia
        if (s.getExerciseIndex() != lastSpokenExerciseIndex) {
            // A new index resets the per-exercise and rest flags, stops the previous carousel and
            // nulls lastLoadedImageId, so the image check below always reloads.
            lastSpokenExerciseIndex = s.getExerciseIndex();
            exerciseBeepFired       = false;
            restPraiseFired         = false;
            restBeepFired           = false;
            lastLoadedImageId       = null;  // forzar recarga de imagen
            stopCarousel();
            if (audioEngine != null) {
                // Spoken once per exercise index, not per render.
                audioEngine.speakExercise(s.getExercise().getName());
            }
        }

        // Beeps de cuenta atrás en los últimos 3 segundos
        if (s.getSecondsLeft() == 3 && !exerciseBeepFired) {
            // Fires only if a state with exactly 3 seconds left is rendered. It also records
            // whether this is the final exercise: for example, index 4 of 5 gives true, which
            // silences the next rest-end signal.
            exerciseBeepFired     = true;
            lastExerciseActive    = (s.getExerciseIndex() == s.getTotalExercises() - 1);
            if (audioEngine != null) audioEngine.playCountdownSequence();
        }

        // Timer //
        circularTimer.setProgress(s.getProgress());
        // Per-exercise time in m:ss, with the ring driven by the state's progress fraction.
        circularTimer.setTimeLabel(formatSeconds(s.getSecondsLeft()));

        // Tiempo restante total.
        tvTotalTimeRemaining.setText(
                getString(R.string.total_remaining, formatSeconds(s.getTotalSecondsRemaining())));

        // Started on every exercise render; the preparing, rest, paused and finished branches stop
        // it.
        themeManager.startTimerPulse(circularTimer);

        // Labels con la información del ejercicio actual
        if (s.getExerciseIndex() != lastRenderedExerciseIndex) {
            lastRenderedExerciseIndex = s.getExerciseIndex();

            // Shown 1-based: index 0 of 5 exercises reads as 1 of 5, and the dots take the same
            // 0-based index.
            tvPhaseLabel.setText(getString(R.string.exercise_counter,
                    s.getExerciseIndex() + 1, s.getTotalExercises()));
            exerciseDots.setProgress(s.getExerciseIndex(), s.getTotalExercises());

            tvExerciseName.setText(s.getExercise().getName());
            tvBodyArea.setText(s.getExercise().getBodyArea().getLocalizedName());

            // Nombre sánscrito, si lo hay
            String sanskrit = s.getExercise().getSanskritName();
            // The Sanskrit line is hidden when the value is null or empty, so an earlier
            // exercise's text never stays visible.
            if (tvSanskritName != null) {
                if (sanskrit != null && !sanskrit.isEmpty()) {
                    tvSanskritName.setText(sanskrit);
                    tvSanskritName.setVisibility(View.VISIBLE);
                } else {
                    tvSanskritName.setVisibility(View.GONE);
                }
            }

            // Benefit / explanation, visible when available
            if (tvExerciseBenefit != null) {
                String benefit = s.getExercise().getBenefit();
                if (benefit != null && !benefit.isEmpty()) {
                    tvExerciseBenefit.setText(benefit);
                    tvExerciseBenefit.setVisibility(View.VISIBLE);
                } else {
                    tvExerciseBenefit.setVisibility(View.GONE);
                }
            }

            // Sin subtítulo en el timer durante el ejercicio
            circularTimer.setSubtitle("");

            // ¿Siguiente ejercicio?
            if (session != null) {
                // Example: index 4 in a 5-exercise session gives nextIdx 5, which is not below the
                // size of 5, so "almost done" is shown instead of a name.
                int nextIdx = s.getExerciseIndex() + 1;
                tvNextExercise.setText(nextIdx < session.getExercises().size()
                        ? getString(R.string.next_up, session.getExercises().get(nextIdx).getName())
                        : getString(R.string.almost_done));
            }

            tvPauseHint.setVisibility(View.VISIBLE);

            // Imagen desde assets/
            String exId = s.getExercise().getId();
            // A null id skips the load entirely and leaves the current image in place.
            if (exId != null && !exId.equals(lastLoadedImageId)) {
                lastLoadedImageId = exId;
                loadExerciseImage(s.getExercise());
            }
        }
    }

    /** Carga la primera imagen disponible. Si hay imagen alternativa,
     *  rota entre todas con un crossfade cada 6 segundos. */
    private void loadExerciseImage(Exercise exercise) {
        // Stops any running carousel first, so images from two exercises never rotate at once.
        stopCarousel();
        if (ivExerciseImage == null || exercisePlaceholder == null) return;

        List<String> candidates = exercise.getAllImagePaths();
        if (candidates == null || candidates.isEmpty()) {
            showPlaceholder();
            // Any value other than "rest" still lets the next rest phase load its image.
            lastLoadedImageId = "__no_image__";
            return;
        }

        // Obtained on the UI thread and captured by the worker lambdas below.
        final android.content.res.AssetManager assets = getAssets();

        // Existence checks and decoding run off the main thread; every view change is posted back
        // with runOnUiThread.
        new Thread(() -> {
            // Filtrar solo las imágenes que realmente existen
            List<String> existing = new java.util.ArrayList<>();
            // A path that fails to open is skipped. For [a, missing, c], a and c are used.
            for (String p : candidates) {
                try {
                    // Opening and then closing is only a probe: it keeps the candidates' order and
                    // drops paths that throw.
                    InputStream test = assets.open(p);
                    test.close();
                    existing.add(p);
                } catch (IOException ignored) {
                    // Imagen no encontrada: se omite
                }
            }

            // When no candidate exists, the placeholder is shown, just as for an empty list.
            if (existing.isEmpty()) {
                runOnUiThread(() -> {
                    showPlaceholder();
                    lastLoadedImageId = "__no_image__";
                });
                return;
            }

            // Cargar primera imagen
            final android.graphics.drawable.Drawable first = loadDrawable(assets, existing.get(0));

            // Only the first decoded image is shown now; the rest are decoded lazily, one per
            // carousel step.
            runOnUiThread(() -> {
                if (first != null) {
                    applyImageStyle(first);
                    // Si hay más de 1, iniciar carrusel
                    if (existing.size() > 1) {
                        // Written on the UI thread; the runnable and stopCarousel read and clear
                        // it there too.
                        carouselPaths = existing;
                        carouselIndex = 0;
                        carouselRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // Returns without rescheduling if the carousel was stopped before
                                // this run.
                                if (carouselPaths == null || carouselPaths.isEmpty()) return;
                                // Advances with wraparound: with 3 paths and index 2, the next
                                // index is 0.
                                carouselIndex = (carouselIndex + 1) % carouselPaths.size();
                                final String next = carouselPaths.get(carouselIndex);
                                // Each step decodes its image on a fresh worker thread, so the
                                // main thread never blocks on asset reads.
                                new Thread(() -> {
                                    android.graphics.drawable.Drawable d = loadDrawable(assets, next);
                                    runOnUiThread(() -> {
                                        // The null check drops a frame whose load finished after
                                        // stopCarousel ran.
                                        if (d != null && carouselPaths != null) crossFade(d);
                                        // Rescheduled only after the decode completes, so each
                                        // step takes 6 seconds plus the decode time, and stopping
                                        // by nulling the runnable ends the chain.
                                        if (carouselRunnable != null)
                                            carouselHandler.postDelayed(carouselRunnable, CAROUSEL_INTERVAL_MS);
                                    });
                                }).start();
                            }
                        };
                        // The first rotation comes one interval after the first image appears.
                        carouselHandler.postDelayed(carouselRunnable, CAROUSEL_INTERVAL_MS);
                    }
                } else {
                    // The first path exists but did not decode, so the placeholder is used
                    // instead.
                    showPlaceholder();
                    lastLoadedImageId = "__no_image__";
                }
            });
        }).start();
    }

    /** Carga una imagen desde assets/. Retorna null si no existe. */
    private android.graphics.drawable.Drawable loadDrawable(
            android.content.res.AssetManager assets, String path) {
        try {
            // Callers treat a null return as missing, which covers both a failed open and a stream
            // that yields no drawable.
            InputStream is = assets.open(path);
            android.graphics.drawable.Drawable d =
                    android.graphics.drawable.Drawable.createFromStream(is, null);
            is.close();
            return d;
        } catch (IOException e) {
            // A missing asset is logged and reported as null, not thrown.
            android.util.Log.w("ImageLoad", "NOT FOUND: " + path);
            return null;
        }
    }

    /** Aplica la imagen con crossfade suave. */
    private void crossFade(android.graphics.drawable.Drawable drawable) {
        if (ivExerciseImage == null) return;
        // Fades out only when an image is visible and not transparent; otherwise the new image is
        // applied at once. A full swap is 250 ms out, then 300 ms in.
        if (ivExerciseImage.getVisibility() == View.VISIBLE && ivExerciseImage.getAlpha() > 0f) {
            // Fade out → cambiar imagen → fade in
            ivExerciseImage.animate().cancel();
            ivExerciseImage.animate()
                .alpha(0f)
                .setDuration(250)
                .withEndAction(() -> applyImageStyle(drawable))
                .start();
        } else {
            applyImageStyle(drawable);
        }
    }

    private void stopCarousel() {
        if (carouselRunnable != null) {
            // Removes the pending step and nulls the runnable, so a decode already in flight won't
            // schedule another.
            carouselHandler.removeCallbacks(carouselRunnable);
            carouselRunnable = null;
        }
        carouselPaths   = null;
        carouselIndex   = 0;
    }

    /** Milisegundos entre cambios de imagen en sesión */
    private static final long CAROUSEL_INTERVAL_MS = 6000;

    /**
     * Callers check ivExerciseImage first. This method resets alpha to 0 before the 300 ms
     * fade-in, so every image appears the same way, and clears any color filter on the view.
     */
    private void applyImageStyle(android.graphics.drawable.Drawable drawable) {
        ivExerciseImage.setImageDrawable(drawable);
        ivExerciseImage.clearColorFilter();
        ivExerciseImage.setAlpha(0f);
        ivExerciseImage.setVisibility(View.VISIBLE);
        ivExerciseImage.animate().alpha(1f).setDuration(300).start();
        exercisePlaceholder.setVisibility(View.GONE);
    }

    private void showPlaceholder() {
        if (ivExerciseImage != null) {
            // Cancelling also skips a pending withEndAction, so a fade-out in progress cannot put
            // an image back after the placeholder is shown.
            ivExerciseImage.animate().cancel();
            ivExerciseImage.setImageDrawable(null);
            ivExerciseImage.setVisibility(View.GONE);
        }
        if (exercisePlaceholder != null) {
            exercisePlaceholder.setVisibility(View.VISIBLE);
        }
    }

    /** Carga una imagen estática (no animada) desde assets/. Con fade-in. */
    private void loadStaticImage(String assetPath) {
        // A single image with the same fade-in; it does not touch the carousel, so callers stop
        // the carousel themselves when needed.
        if (ivExerciseImage == null || exercisePlaceholder == null) return;
        final android.content.res.AssetManager assets = getAssets();
        new Thread(() -> {
            android.graphics.drawable.Drawable d = null;
            try {
                InputStream is = assets.open(assetPath);
                d = android.graphics.drawable.Drawable.createFromStream(is, null);
                is.close();
            } catch (IOException e) {
                // On failure, the null drawable leads to the placeholder below.
                android.util.Log.w("ImageLoad", "Static image not found: " + assetPath);
            }
            final android.graphics.drawable.Drawable fd = d;
            runOnUiThread(() -> {
                if (fd != null) {
                    ivExerciseImage.setImageDrawable(fd);
                    ivExerciseImage.setAlpha(0f);
                    ivExerciseImage.setVisibility(View.VISIBLE);
                    ivExerciseImage.animate().alpha(1f).setDuration(300).start();
                    exercisePlaceholder.setVisibility(View.GONE);
                } else {
                    showPlaceholder();
                }
            });
        }).start();
    }

    private void renderRestPhase(SessionState.RestPhase s) {
        pauseOverlay.setVisibility(View.GONE);
        themeManager.stopTimerPulse(circularTimer);

        // Alabanza sincronizada con inicio del descanso
        if (!restPraiseFired) {
            // Praise is spoken once per rest; it names the next exercise or passes null when there
            // is none.
            restPraiseFired = true;
            if (audioEngine != null) {
                audioEngine.speakPraise(s.hasNextExercise() ? s.getNextExercise().getName() : null);
            }
        }

        // "rest" marks the rest image as loaded, so it loads once per rest; a new exercise nulls
        // the marker, so the next rest loads it again.
        if (!"rest".equals(lastLoadedImageId)) {
            lastLoadedImageId = "rest";
            // The exercise's carousel would otherwise fade its frames over the rest image.
            stopCarousel();
            // The same asset that preparation loads.
            loadStaticImage("exercises/rest.webp");
        }

        // Rest reuses the exercise labels: the name slot shows rest, the body area shows breathe,
        // and the ring stays empty.
        tvPhaseLabel.setText(R.string.rest);
        tvTotalTimeRemaining.setText(
                getString(R.string.total_remaining, formatSeconds(s.getTotalSecondsRemaining())));
        tvExerciseName.setText(R.string.rest);
        tvBodyArea.setText(R.string.breathe);
        circularTimer.setTimeLabel(formatSeconds(s.getSecondsLeft()));
        circularTimer.setSubtitle(getString(R.string.breathe));
        circularTimer.setProgress(0f);

        // Señal de fin de descanso cuando quedan 3 segundos
        // Se omite si el ejercicio anterior era el último de la sesión
        if (s.getSecondsLeft() == 3 && !restBeepFired && !lastExerciseActive) {
            // Plays once, at exactly 3 seconds left, and not after the session's last exercise, as
            // recorded when that exercise's countdown began.
            restBeepFired = true;
            if (audioEngine != null) audioEngine.playRestEndSignal();
        }
        // Recomputed on every rest render from the state's next exercise.
        tvNextExercise.setText(s.hasNextExercise()
                ? getString(R.string.next_up, s.getNextExercise().getName())
                : getString(R.string.almost_done));
    }

    private void launchCompletion(Session session, int minutes,
                                    SaveProgressUseCase.SessionResult result) {
        // A null session only leaves out the name and category extras; the minutes and every
        // result field are always added.
        Intent intent = new Intent(this, CompletionActivity.class);
        if (session != null) {
            intent.putExtra(EXTRA_SESSION_NAME, session.getName());
            intent.putExtra(CompletionActivity.EXTRA_CATEGORY, session.getCategory().name());
        }
        intent.putExtra(EXTRA_MINUTES,            minutes);
        intent.putExtra(CompletionActivity.EXTRA_LOTUS_EARNED,     result.lotus);
        intent.putExtra(CompletionActivity.EXTRA_STREAK,           result.streak);
        intent.putExtra(CompletionActivity.EXTRA_WEEKLY_MINUTES,   result.weeklyMinutes);
        intent.putExtra(CompletionActivity.EXTRA_CAT_PROGRESS,     result.categoryProgressAfter);
        intent.putExtra(CompletionActivity.EXTRA_CAT_PROGRESS_BEFORE, result.categoryProgressBefore);
        intent.putExtra(CompletionActivity.EXTRA_CATEGORY_NAME,    result.category);
        intent.putExtra(CompletionActivity.EXTRA_MASTERY_LEVEL,    result.masteryLevel);
        intent.putExtra(CompletionActivity.EXTRA_TOTAL_POINTS,     result.totalCategoryPoints);
        startActivity(intent);
        // Cross-fades into the completion screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing removes the session screen, so going back does not return to a finished
        // session.
        finish();
    }

    /**
     * Splits seconds into m:ss: 125 gives "2:05" and 59 gives "0:59".
     */
    private String formatSeconds(int total) {
        return String.format(Locale.getDefault(), "%d:%02d", total / 60, total % 60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the carousel before releasing audio, and nulling the engine makes any later audio
        // call skip.
        stopCarousel();
        if (audioEngine != null) { audioEngine.release(); audioEngine = null; }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Solo pausar; no reanudar una sesión que ya estaba en pausa
        if (!(viewModel.getSessionState().getValue() instanceof SessionState.Paused)) {
            // Leaving the screen pauses a running session; resuming is left to a tap on the root
            // view.
            viewModel.togglePause();
        }
    }
}
