package com.cyderia.ydt.common.helper;

import java.lang.reflect.Field;

public class AutoFactory {

    /**
     * Gives every public @Auto field of the target, its own or inherited, a new instance of the
     * field's type, made with the no-argument constructor. Other fields are left as they are.
     */
    public static void create(Object target) {
        for (Field field : target.getClass().getFields()) {
            if (!field.isAnnotationPresent(Auto.class)) {
                continue;
            }
            try {
                field.set(target, field.getType().newInstance());
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
