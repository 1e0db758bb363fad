package com.velvonex.mvvm.bus;

import com.velvonex.mvvm.binding.command.BindingConsumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * In-process message bus. A recipient registers an action for a token and a message class; send
 * runs, on the sending thread, every action registered for that token whose class accepts the
 * message. A registration lapses once its recipient has been garbage collected.
 */
public class Messenger {
    private static volatile Messenger sDefault;

    private final List<Registration<?>> mRegistrations = new ArrayList<>();

    public static Messenger getDefault() {
        if (sDefault == null) {
            synchronized (Messenger.class) {
                if (sDefault == null) {
                    sDefault = new Messenger();
                }
            }
        }
        return sDefault;
    }

    public <T> void register(Object recipient, Object token, Class<T> tClass, BindingConsumer<T> action) {
        synchronized (mRegistrations) {
            mRegistrations.add(new Registration<>(recipient, token, tClass, action));
        }
    }

    /**
     * Delivers message to the actions registered under token, e.g. send(result,
     * "token_login_callback").
     */
    public void send(Object message, Object token) {
        List<Registration<?>> targets = new ArrayList<>();
        synchronized (mRegistrations) {
            Iterator<Registration<?>> iterator = mRegistrations.iterator();
            while (iterator.hasNext()) {
                Registration<?> registration = iterator.next();
                if (registration.recipient.get() == null) {
                    iterator.remove();
                } else if (registration.token.equals(token) && registration.tClass.isInstance(message)) {
                    targets.add(registration);
                }
            }
        }
        // Actions run outside the lock, so one of them may register or send in turn.
        for (Registration<?> registration : targets) {
            registration.deliver(message);
        }
    }

    private static class Registration<T> {
        final WeakReference<Object> recipient;
        final Object token;
        final Class<T> tClass;
        final BindingConsumer<T> action;

        Registration(Object recipient, Object token, Class<T> tClass, BindingConsumer<T> action) {
            this.recipient = new WeakReference<>(recipient);
            this.token = token;
            this.tClass = tClass;
            this.action = action;
        }

        void deliver(Object message) {
            action.call(tClass.cast(message));
        }
    }
}
