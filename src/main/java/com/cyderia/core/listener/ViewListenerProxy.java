package com.cyderia.core.listener;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ViewListenerProxy implements InvocationHandler {

    /**
     * A soft reference lets the target be collected under memory pressure.
     */
    private SoftReference softReference;

    public ViewListenerProxy(Object target) {
        this.softReference = new SoftReference(target);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) return proxy == args[0];
            if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
        }
        // Calls are silently dropped once the target has been collected
        Object target = softReference.get();
        if (target != null) {
            method.invoke(target, args);
        }

        return null;
    }

    /**
     * Implements only interfaces declared directly on the target's class; equals and hashCode
     * answer for the proxy itself and every other call returns null, so only void methods fit.
     */
    public static <T> T proxy(T target) {
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), new ViewListenerProxy(target));
    }

}
