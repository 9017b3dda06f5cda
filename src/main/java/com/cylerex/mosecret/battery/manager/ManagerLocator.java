package com.cylerex.mosecret.battery.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's managers by name, registered at start-up (SafeApp). */
public class ManagerLocator {
    private static final Map<String, Object> managers = new ConcurrentHashMap<>();

    /** A null manager removes the name. */
    public static void register(String name, Object manager) {
        if (manager == null) {
            managers.remove(name);
        } else {
            managers.put(name, manager);
        }
    }

    public static Object getManager(String name) {
        return managers.get(name);
    }
}
