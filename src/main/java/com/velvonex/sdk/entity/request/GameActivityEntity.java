/*
 * Gson writes the two ids as game_activity_id and task_id; a setter never called leaves its field
 * null, and default Gson leaves that key out.
 */
package com.velvonex.sdk.entity.request;

import com.google.gson.annotations.SerializedName;

/**
 * A completed task of a game activity.
 */
public class GameActivityEntity {

    @SerializedName("game_activity_id")
    private String gameActivityId;

    @SerializedName("task_id")
    private String taskId;

    public void setGameActivityId(String gameActivityId) {
        this.gameActivityId = gameActivityId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
