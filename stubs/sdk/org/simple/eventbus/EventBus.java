// Stand-in for AndroidEventBus: tagged events handed to @Subscriber methods on the main thread, sticky events kept.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EventBus {

	private static final EventBus DEFAULT = new EventBus();

	/** Registered objects with their subscriber methods, in registration order. */
	private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();
	/** Last sticky event per tag and event class. */
	private final Map<String, Object> stickyEvents = new LinkedHashMap<String, Object>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (!subscribers.containsKey(subscriber)) {
			subscribers.put(subscriber, findSubscriberMethods(subscriber.getClass()));
		}
	}

	/** Registers and hands over the stored sticky events that the object subscribes to. */
	public void registerSticky(final Object subscriber) {
		register(subscriber);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				List<Object[]> sticky = new ArrayList<Object[]>();
				synchronized (EventBus.this) {
					for (Map.Entry<String, Object> e : stickyEvents.entrySet()) {
						String key = e.getKey();
						sticky.add(new Object[] { e.getValue(), key.substring(0, key.indexOf('\n')) });
					}
				}
				for (Object[] s : sticky) {
					deliverTo(subscriber, s[0], (String) s[1]);
				}
			}
		});
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event, final String tag) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				List<Object> targets;
				synchronized (EventBus.this) {
					targets = new ArrayList<Object>(subscribers.keySet());
				}
				for (Object target : targets) {
					deliverTo(target, event, tag);
				}
			}
		});
	}

	/** Keeps the event as the latest of its tag and class, then posts it. */
	public void postSticky(Object event, String tag) {
		synchronized (this) {
			stickyEvents.put(tag + "\n" + (event == null ? "" : event.getClass().getName()), event);
		}
		post(event, tag);
	}

	private void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			mainHandler.post(r);
		}
	}

	private void deliverTo(Object target, Object event, String tag) {
		List<Method> methods;
		synchronized (this) {
			methods = subscribers.get(target);
		}
		if (methods == null) {
			return;
		}
		for (Method m : methods) {
			if (!m.getAnnotation(Subscriber.class).tag().equals(tag)) {
				continue;
			}
			Class<?>[] params = m.getParameterTypes();
			try {
				if (params.length == 0) {
					m.invoke(target);
				} else if (event == null ? !params[0].isPrimitive() : box(params[0]).isInstance(event)) {
					m.invoke(target, event);
				}
			} catch (InvocationTargetException e) {
				throw new RuntimeException(e.getCause());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static List<Method> findSubscriberMethods(Class<?> cls) {
		List<Method> found = new ArrayList<Method>();
		Set<String> seen = new HashSet<String>();
		for (Class<?> c = cls; c != null && !isPlatformClass(c.getName()); c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// an overridden method is found once: invoking it reaches the override
				if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length <= 1
						&& seen.add(m.getName() + Arrays.toString(m.getParameterTypes()))) {
					m.setAccessible(true);
					found.add(m);
				}
			}
		}
		return found;
	}

	private static boolean isPlatformClass(String name) {
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	private static Class<?> box(Class<?> type) {
		if (!type.isPrimitive()) {
			return type;
		}
		if (type == int.class) return Integer.class;
		if (type == long.class) return Long.class;
		if (type == boolean.class) return Boolean.class;
		if (type == double.class) return Double.class;
		if (type == float.class) return Float.class;
		if (type == short.class) return Short.class;
		if (type == byte.class) return Byte.class;
		return Character.class;
	}
}
