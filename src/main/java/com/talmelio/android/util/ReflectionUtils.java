package com.talmelio.android.util;

import java.lang.reflect.Field;

/** Reads and writes fields that are not public. Failures are logged and leave things as they are. */
public class ReflectionUtils {

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static boolean hasField(Class<?> type, String name) {
        return findField(type, name) != null;
    }

    /** The value of a static field, or null when it can't be read. */
    public static Object getFieldValue(Class<?> type, String name) {
        Field field = findField(type, name);
        try {
            return field == null ? null : field.get(null);
        } catch (Exception e) {
            Logger.warn("unable to read " + type.getName() + "." + name, e);
            return null;
        }
    }

    /** Sets a static field. */
    public static void setFieldValue(Class<?> type, String name, Object value) {
        setField(type, name, value, null);
    }

    /** Sets a field of target (null for a static field). */
    public static void setField(Class<?> type, String name, Object value, Object target) {
        Field field = findField(type, name);
        try {
            if (field == null) {
                Logger.warn("no field " + type.getName() + "." + name);
            } else {
                field.set(target, value);
            }
        } catch (Exception e) {
            Logger.warn("unable to set " + type.getName() + "." + name, e);
        }
    }
}
