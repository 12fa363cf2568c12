/*
 * Calls methods by name through reflection, forcing access to non-public ones. Every overload
 * catches failures and returns null, which callers cannot tell apart from a method that returned
 * null or void.
 */
package cn.zenbedex.mobrisk.util;

import java.lang.reflect.Method;

public class ReflectUtils {
    /**
     * 反射调用方法
     */
    public static Object invokeMethod(String className, Object holder, String methodName,Object... args) {
        try {
            Class cls = Class.forName(className);
            Method[] methods = cls.getDeclaredMethods();
            Method method;
            // Takes the first declared method whose name matches, ignoring parameter types, so
            // with overloads the choice follows getDeclaredMethods order, which is unspecified;
            // inherited methods are not searched.
            for (int i = 0; i < methods.length; i++) {
                method = methods[i];
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method.invoke(holder, args);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same name-only lookup, with the Class already supplied.
     */
    public static Object invokeMethod(Class cls, Object holder, String methodName,Object... args) {
        try {
            Method[] methods = cls.getDeclaredMethods();
            Method method;
            for (int i = 0; i < methods.length; i++) {
                method = methods[i];
                if (method.getName().equals(methodName)) {
                    method.setAccessible(true);
                    return method.invoke(holder, args);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethod(Class cls, Object holder,String methodName, Class<?>[] argsClass, Object[] args) {
        try {
            // Matches the exact parameter types in argsClass.
            Method method = cls.getDeclaredMethod(methodName, argsClass);
            method.setAccessible(true);
            return method.invoke(holder, args);
        } catch (Exception e) {
            // A miss climbs to the superclass and recurses until getSuperclass returns null above
            // Object; other failures are printed and yield null.
            if (e instanceof NoSuchMethodException) {
                Class superClass = cls.getSuperclass();
                if (superClass == null) {
                    return null;
                } else {
                    return invokeMethod(superClass, holder, methodName, argsClass,args);
                }
            }
            e.printStackTrace();
        }
        return null;
    }
}
