package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.observer.EventMessage;

/**
 * An event receiver; message.what tells the event, message.obj carries its data.
 */
public interface IObserver {

    void update(IObservable observable, EventMessage message);
}
