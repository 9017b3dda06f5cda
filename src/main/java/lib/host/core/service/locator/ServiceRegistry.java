/*
 * Maps interface classes to shared implementation objects in one static concurrent map. register
 * sets or clears an entry, and get returns that entry or builds and caches a default through
 * createDefault.
 */
package lib.host.core.service.locator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import platform.base.runtime.kernel.annotation.DefaultImpl;

/**
 * The one registry of proxy implementations. A proxy interface gets the implementation registered
 * for it, else one instance of the class its {@link DefaultImpl} names, made on first use.
 */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> PROXIES = new ConcurrentHashMap<>();

    private ServiceRegistry() {
    }

    public static <T> void register(Class<T> type, T implementation) {
        if (implementation == null) {
            // A null implementation removes the entry, so the next get falls back to the default.
            PROXIES.remove(type);
        } else {
            PROXIES.put(type, implementation);
        }
    }

    public static <T> T get(Class<T> type) {
        Object proxy = PROXIES.get(type);
        if (proxy == null) {
            // Checked again under the lock so two first callers don't both create a default.
            synchronized (PROXIES) {
                proxy = PROXIES.get(type);
                if (proxy == null) {
                    proxy = createDefault(type);
                    PROXIES.put(type, proxy);
                }
            }
        }
        return type.cast(proxy);
    }

    private static Object createDefault(Class<?> type) {
        DefaultImpl defaultImpl = type.getAnnotation(DefaultImpl.class);
        if (defaultImpl == null) {
            // With neither a registration nor the annotation, get fails here.
            throw new IllegalStateException("No implementation registered for " + type.getName());
        }
        try {
            // The named class needs a no-argument constructor; reflection failures are rethrown as
            // IllegalStateException.
            return Class.forName(defaultImpl.value()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + defaultImpl.value() + " for " + type.getName(), e);
        }
    }
}
