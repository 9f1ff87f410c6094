package com.android.data.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class CommonTools {
    private volatile static CommonTools sInstance;

    private CommonTools() {
    }

    public static CommonTools getInstance() {
        if (sInstance == null) {
            synchronized (CommonTools.class) {
                if (sInstance == null) {
                    sInstance = new CommonTools();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies every instance field the source's class and its superclasses declare into target,
     * which must be of that class or a subclass. Null values are copied too; a null source copies
     * nothing.
     */
    public void copyParentObject(Object target, Object source) {
        if (target == null || source == null) {
            return;
        }
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(source));
                } catch (Throwable t) {
                    LogUtils.printThrowable(t);
                }
            }
        }
    }

    /**
     * The model's non-null instance fields, by field name, as a request body. A subclass field
     * hides a superclass field of the same name.
     */
    public Map<String, Object> params2BodyMap(Object model) {
        Map<String, Object> params = new HashMap<>();
        if (model == null) {
            return params;
        }
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || params.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (Throwable t) {
                    LogUtils.printThrowable(t);
                }
            }
        }
        return params;
    }
}
