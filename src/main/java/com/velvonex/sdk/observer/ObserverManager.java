/*
 * Acts as the SDK's event bus: a lazily built singleton holds the list of analytics observers and
 * sends each EventMessage to all of them. The constructor registers four observers, and every
 * dispatch reaches them in that order unless the list is changed. The helper methods put a code
 * into message.what and a payload map into message.obj. The observers read the code to pick a
 * handler and cast the map to match it. uploadRoleInfo also stores the role in UserManager, where
 * payment handling reads it later.
 */
package com.velvonex.sdk.observer;

import android.util.ArrayMap;

import com.velvonex.sdk.base.UserManager;
import com.velvonex.sdk.entity.RoleEntity;
import com.velvonex.sdk.iapi.common.IObservable;
import com.velvonex.sdk.iapi.common.IObserver;
import com.velvonex.sdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ObserverManager implements IObservable {

    private static ObserverManager mInstance;
    /**
     * The list is static, so it is shared by whichever instance exists; deleteObservers nulls it
     * together with the instance.
     */
    private static List<IObserver> mObservers;
    private Map<String, Object> data;

    /**
     * The instance is built on the first call. After deleteObservers, the next call builds a fresh
     * one with the four default observers again.
     */
    public static ObserverManager getInstance() {
        if (mInstance == null) {
            mInstance = new ObserverManager();
        }
        return mInstance;
    }

    private ObserverManager() {
        mObservers = new ArrayList<>();
        data = new ArrayMap<>();
        addObserver(new AppsFlyerObserver());
        addObserver(new VelvonexStatisticsObserver());
        addObserver(new GoogleAnalyticsObserver());
        addObserver(new TikTokObserver());
    }

    @Override
    public void addObserver(IObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }
        // Observers already in the list by equals are skipped, so one added twice is still called
        // once per event.
        synchronized (this) {
            if (!mObservers.contains(observer)) {
                mObservers.add(observer);
            }
        }
    }

    @Override
    public void deleteObserver(IObserver observer) {
        mObservers.remove(observer);
    }

    @Override
    public void deleteObservers() {
        // This clears the list and drops the instance; later callers must go through getInstance
        // to get a working instance again.
        mObservers.clear();
        mObservers = null;
        mInstance = null;
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }

    @Override
    public void notifyObservers(EventMessage message) {
        IObserver[] arrLocal;
        // The list is copied under the lock and the observers run outside it. An observer can
        // therefore add or remove observers during update without disturbing this loop, and such
        // changes take effect from the next event.
        synchronized (this) {
            arrLocal = new IObserver[mObservers.size()];
            mObservers.toArray(arrLocal);
        }
        for (IObserver observer : arrLocal) {
            observer.update(this, message);
        }
    }

    public void afTrackEvent(String afEventName) {
        Log.d("afTrackEvent----------" + afEventName);
        // Each event call has its own data map, so events sent at once keep their own values.
        Map<String, Object> data = new ArrayMap<>();
        EventMessage message = new EventMessage();
        message.what = 12;
        data.put("event_name", afEventName);
        // TikTokObserver.onTraceEvent accepts only tags 1 and 6, so this tag passes its check;
        // Firebase ignores the tag.
        data.put("event_tag", 1);
        message.obj = data;
        notifyObservers(message);
    }

    public void onCustomizeEvent(String eventName, Map<String, String> eventValue) {
        Log.d("onCustomizeEvent----------" + eventName);
        Map<String, Object> data = new ArrayMap<>();
        EventMessage message = new EventMessage();
        // TikTokObserver has no case for 16, so of the four default observers only
        // GoogleAnalyticsObserver acts on this message.
        message.what = 16;
        data.put("event_value", eventValue);
        data.put("event_name", eventName);
        data.put("event_tag", 1);
        message.obj = data;
        notifyObservers(message);
    }

    public void uploadRoleInfo(int uploadType, RoleEntity roleEntity) {
        Map<String, Object> data = new ArrayMap<>();
        // The role is stored before dispatch, even for types that send nothing, so UserManager
        // holds the latest role passed in here.
        UserManager.getInstance().setRoleInfo(roleEntity);
        EventMessage message = new EventMessage();
        data.put("role_info", roleEntity);
        message.obj = data;
        // Only 8, 9 and 11 are dispatched, with what set to uploadType; for example, 9 reaches the
        // create_role and CREATE_ROLE handlers.
        switch (uploadType) {
            case 8: {
                message.what = 8;
                getInstance().notifyObservers(message);
                break;
            }
            case 9: {
                message.what = 9;
                getInstance().notifyObservers(message);
                break;
            } case 11: {
                message.what = 11;
                getInstance().notifyObservers(message);
                break;
            }
            default: {
                break;
            }
        }
    }
}
