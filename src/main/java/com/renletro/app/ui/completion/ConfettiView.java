package com.renletro.app.ui.completion;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * ConfettiView — lightweight particle system for the CompletionActivity.
 *
 * <p>Renders small solid-coloured rectangles and circles that fall from the
 * top of the screen with slight horizontal drift and spin. The effect lasts
 * 4.5 seconds and fades out over its last 30%. No third-party dependencies.
 *
 * <p>Usage:
 * <pre>
 *   confettiView.start();           // waits for layout if needed
 * </pre>
 */
public class ConfettiView extends View {

    // ── Configuration ────────────────────────────────────────────────────────

    private static final int    PARTICLE_COUNT   = 120;
    /**
     * Also the reference point for the fade: fading begins at 0.7 × 4500 = 3150 ms.
     */
    private static final long   DURATION_MS      = 4500;

    // Particle colours
    private static final int[]  COLORS = {
        0xFFFFD700,  // gold
        0xFFFF6B6B,  // soft coral
        0xFF4ECDC4,  // teal
        0xFFA8E6CF,  // mint
        0xFFFFAFA3,  // peach
        0xFF6C63FF,  // indigo
        0xFFFFFFFF   // white sparkle
    };

    // ── State ─────────────────────────────────────────────────────────────────

    private final List<Particle>  particles = new ArrayList<>();
    private final Paint           paint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random          random    = new Random();

    /**
     * -1 means not started, and onDraw draws nothing until start sets this.
     */
    private long startTime = -1;
    private boolean running = false;

    // ── Constructors ──────────────────────────────────────────────────────────

    public ConfettiView(Context context) { super(context); }
    public ConfettiView(Context context, AttributeSet attrs) { super(context, attrs); }

    // ── Public control ────────────────────────────────────────────────────────

    public void start() {
        // Clearing first lets start be called again to restart with a fresh set of particles.
        particles.clear();
        int w = getWidth();
        int h = getHeight();
        // Size is 0 before layout, so start retries on each main-loop pass until the view has a
        // size.
        if (w == 0 || h == 0) {
            post(this::start); // wait until laid out
            return;
        }
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particles.add(new Particle(w, h));
        }
        startTime = System.currentTimeMillis();
        running = true;
        // Made visible here because onDraw sets the view to GONE when the effect ends.
        setVisibility(VISIBLE);
        invalidate();
    }

    // ── Drawing loop ──────────────────────────────────────────────────────────

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || startTime < 0) return;

        // Positions come from total elapsed time rather than per-frame steps, so dropped frames do
        // not slow the fall.
        long elapsed = System.currentTimeMillis() - startTime;
        float progress = (float) elapsed / DURATION_MS;

        // At 4500 ms the effect stops, the view hides, and no further frame is requested.
        if (progress >= 1f) {
            running = false;
            setVisibility(GONE);
            return;
        }

        for (Particle p : particles) {
            // Fade out in last 30% of animation
            float alpha = progress < 0.7f ? 1f : 1f - ((progress - 0.7f) / 0.3f);

            // Physics — gravity + slight horizontal wind + spin
            float dx = p.x + p.vx * elapsed;
            // Example: at 2000 ms the gravity term adds 1200 px on top of 300 to 800 px from vy.
            float dy = p.y + p.vy * elapsed + 0.0003f * elapsed * elapsed; // slight gravity acceleration
            float dRotation = p.rotation + p.rotationSpeed * elapsed;

            canvas.save();
            canvas.translate(dx, dy);
            canvas.rotate(dRotation);
            paint.setColor(p.color);
            // Alpha after colour, since setColor resets it
            paint.setAlpha((int)(alpha * 255));

            if (p.isRect) {
                // Rectangles are size wide and three times size tall, centred on the particle.
                canvas.drawRect(-p.size / 2f, -p.size * 1.5f,
                                 p.size / 2f,  p.size * 1.5f, paint);
            } else {
                canvas.drawCircle(0, 0, p.size, paint);
            }
            canvas.restore();
        }

        // Invalidate next frame
        postInvalidateOnAnimation();
    }

    // ── Particle ──────────────────────────────────────────────────────────────

    private class Particle {
        float x, y;           // position
        float vx, vy;         // velocity (pixels per ms)
        float rotation;       // current rotation degrees
        float rotationSpeed;  // degrees per ms
        float size;           // base size
        int   color;
        boolean isRect;

        Particle(int screenW, int screenH) {
            x = random.nextFloat() * screenW;
            // Starting heights spread from 0 to 30% of the height above the top edge, so particles
            // enter at different times.
            y = -random.nextFloat() * screenH * 0.3f; // start above screen with spread
            // vx lies in ±0.06 px/ms, rotationSpeed in ±0.15°/ms, and size in 6 to 14 px.
            vx = (random.nextFloat() - 0.5f) * 0.12f;
            vy = 0.15f + random.nextFloat() * 0.25f;
            rotation = random.nextFloat() * 360f;
            rotationSpeed = (random.nextFloat() - 0.5f) * 0.3f;
            size = 6f + random.nextFloat() * 8f;
            color = COLORS[random.nextInt(COLORS.length)];
            isRect = random.nextBoolean();
        }
    }
}
