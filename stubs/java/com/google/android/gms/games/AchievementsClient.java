// Stand-in for Google Play Games services (not served): keeps the player's achievements in memory and prints
// every change; contacts nothing.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class AchievementsClient {
    /** Steps of each achievement; an unlocked one is marked by -1. */
    private final Map<String, Integer> progress = new LinkedHashMap<>();

    AchievementsClient() {
    }

    public void unlock(String id) {
        progress.put(id, -1);
        System.out.println("[stand-in Play Games] unlocked " + id);
    }

    public void increment(String id, int numSteps) {
        Integer steps = progress.get(id);
        if (steps == null || steps >= 0) {
            progress.put(id, (steps == null ? 0 : steps) + numSteps);
        }
        System.out.println("[stand-in Play Games] increment " + id + " by " + numSteps + " -> " + progress.get(id));
    }

    /** The intent of the achievements screen; it lists the achievements as they stand. */
    public Task<Intent> getAchievementsIntent() {
        System.out.println("[stand-in Play Games] achievements " + progress);
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS")
                .putExtra("standin.achievements", progress.toString()));
    }
}
