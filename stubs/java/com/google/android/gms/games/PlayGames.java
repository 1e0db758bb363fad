// Stand-in for Google Play Games services (not served): hands out the achievements client.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private static final AchievementsClient ACHIEVEMENTS = new AchievementsClient();

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return ACHIEVEMENTS;
    }
}
