// Stand-in for the TikTok Business SDK (not served): standard event names.
package com.tiktok.appevents.base;

public enum EventName {
    LOGIN,
    CREATE_ROLE,
    ACHIEVE_LEVEL,
    IN_APP_AD_CLICK,
    IN_APP_AD_IMPR,
    RATE,
    UNLOCK_ACHIEVEMENT,
    COMPLETE_TUTORIAL
}
