package com.velvonex.sdk.iapi.common;

import com.velvonex.sdk.observer.EventMessage;

/**
 * The event source: holds the observers and hands every event to each of them.
 */
public interface IObservable {

    void addObserver(IObserver observer);

    void deleteObserver(IObserver observer);

    void deleteObservers();

    void notifyObservers();

    void notifyObservers(EventMessage message);
}
