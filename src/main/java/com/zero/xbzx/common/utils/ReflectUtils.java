package com.zero.xbzx.common.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls into optional libraries that the app does not link against directly.
 */
public class ReflectUtils {

    /**
     * The public or declared static method with exactly these parameter types, made accessible;
     * null when the class has none.
     */
    public static Method getStaticMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null || name == null) {
            return null;
        }
        Method method;
        try {
            method = clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            try {
                method = clazz.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException e2) {
                return null;
            }
        }
        if (!Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Invokes the method on target (null for a static method). An exception thrown by the method
     * itself is rethrown unwrapped.
     */
    public static Object invokeMethod(Method method, Object target, Object... args) throws Exception {
        try {
            return method.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception) {
                throw (Exception) cause;
            }
            throw e;
        }
    }
}
