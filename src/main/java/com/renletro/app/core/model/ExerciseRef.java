package com.renletro.app.core.model;

/**
 * Reference to an exercise by id, with its duration and rest time.
 */
public class ExerciseRef {

    private String exerciseId;
    private int durationSeconds;
    private int restAfterSeconds;

    public ExerciseRef() {}

    public String getExerciseId() { return exerciseId; }
    public void setExerciseId(String v) { exerciseId = v; }

    public int getDurationSeconds() { return durationSeconds; }
    public void setDurationSeconds(int v) { durationSeconds = v; }

    public int getRestAfterSeconds() { return restAfterSeconds; }
    public void setRestAfterSeconds(int v) { restAfterSeconds = v; }
}
