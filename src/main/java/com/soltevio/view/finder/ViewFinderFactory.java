package com.soltevio.view.finder;

/**
 * Creates the ViewFinder of a host. The finder of a host class is the class in the same package
 * named after the host, less a trailing Activity, Fragment, Dialog or Window, plus "ViewFinder"
 * (LoginActivity -> LoginViewFinder). A host without its own finder uses the one of the nearest
 * superclass that has one.
 */
public class ViewFinderFactory {

    private static final String[] SUFFIXES = {"Activity", "Fragment", "Dialog", "Window"};

    public static ViewFinder create(Object host) {
        for (Class<?> cls = host.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Class<?> finderClass = findFinderClass(cls);
            if (finderClass != null) {
                try {
                    return (ViewFinder) finderClass.newInstance();
                } catch (InstantiationException e) {
                    throw new RuntimeException(e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new IllegalArgumentException("no ViewFinder for " + host.getClass().getName());
    }

    private static Class<?> findFinderClass(Class<?> hostClass) {
        String name = hostClass.getSimpleName();
        for (String suffix : SUFFIXES) {
            if (name.endsWith(suffix)) {
                name = name.substring(0, name.length() - suffix.length());
                break;
            }
        }
        String hostName = hostClass.getName();
        String className = hostName.substring(0, hostName.lastIndexOf('.') + 1) + name + "ViewFinder";
        try {
            Class<?> finderClass = Class.forName(className, true, hostClass.getClassLoader());
            if (ViewFinder.class.isAssignableFrom(finderClass)) {
                return finderClass;
            }
        } catch (ClassNotFoundException e) {
            // No finder at this level; the caller tries the superclass.
        }
        return null;
    }
}
