package com.velvonex.sdk.observer;

/**
 * One event for the observers: what is its code (1 init, 4 purchase, 5 login, 8 enter game,
 * 9 create role, 11 role update, 12 trace, 15 checkout, 16 custom), obj its data.
 */
public class EventMessage {

    public int what;

    public Object obj;

    public EventMessage() {
    }

    public EventMessage(int what) {
        this.what = what;
    }
}
