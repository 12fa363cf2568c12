/*
 * Stand-in for the Play Games Services v2 achievements client (the SDK is outside the project):
 * keeps the player's unlocked achievements and incremented steps in UNLOCKED and STEPS (keyed
 * "playerId/achievementId"), and gives the intent of the achievements screen.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public static final Set<String> UNLOCKED = new CopyOnWriteArraySet<>();
    public static final Map<String, Integer> STEPS = new ConcurrentHashMap<>();

    private final String playerId;

    AchievementsClient(String playerId) {
        this.playerId = playerId;
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS).putExtra("playerId", playerId));
    }

    public void unlock(String id) {
        UNLOCKED.add(playerId + "/" + id);
    }

    public void increment(String id, int numSteps) {
        STEPS.merge(playerId + "/" + id, numSteps, Integer::sum);
    }
}
