/*
 * Stand-in for XSnow's BusManager (com.vise.xsnow.event), which Maven Central does not serve: the one event bus.
 * register finds the object's @Subscribe methods (its class and superclasses) by reflection; post calls each
 * registered method whose parameter type the event is, on the main thread: at once when posted there,
 * otherwise through the main looper.
 */
package com.vise.xsnow.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BusManager {
    private static final IBus BUS = new IBus() {
        private final List<Object[]> subscribers = new ArrayList<>();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public synchronized void register(Object object) {
            unregister(object);
            for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                        method.setAccessible(true);
                        subscribers.add(new Object[]{object, method});
                    }
                }
            }
        }

        @Override
        public synchronized void unregister(Object object) {
            for (int i = subscribers.size() - 1; i >= 0; i--) {
                if (subscribers.get(i)[0] == object) {
                    subscribers.remove(i);
                }
            }
        }

        @Override
        public void post(final IEvent event) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        post(event);
                    }
                });
                return;
            }
            List<Object[]> targets;
            synchronized (this) {
                targets = new ArrayList<>(subscribers);
            }
            for (Object[] target : targets) {
                Method method = (Method) target[1];
                if (!method.getParameterTypes()[0].isInstance(event) || !isRegistered(target)) {
                    continue;
                }
                try {
                    method.invoke(target[0], event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
        }

        /** A subscriber unregistered by an earlier one in the same post hears no more. */
        private synchronized boolean isRegistered(Object[] target) {
            return subscribers.contains(target);
        }
    };

    public static IBus getBus() {
        return BUS;
    }
}
