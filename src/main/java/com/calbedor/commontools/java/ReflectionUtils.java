package com.calbedor.commontools.java;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * Sets a field by name, looking in the object's class and then up through its superclasses,
     * so private fields of a parent class can be written too.
     *
     * @throws NoSuchFieldException   when no class in the chain declares the field
     * @throws IllegalAccessException when the field cannot be written
     */
    public static void setFieldAll(Object target, String fieldName, Object value)
            throws NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = target.getClass();
        while (clazz != null) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
