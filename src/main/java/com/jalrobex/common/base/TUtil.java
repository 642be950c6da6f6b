/*
 * Reads the generic superclass of o's runtime class and creates one of its type arguments through
 * the no-argument constructor. For example, a subclass declared as Foo extends Base<A, B> gets a
 * new A for index 0.
 */
package com.jalrobex.common.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Makes an instance of the i-th type argument a screen gives its base class, or null when the
 * screen gives none.
 */
class TUtil {

    @SuppressWarnings("unchecked")
    static <T> T getT(Object o, int i) {
        Type type = o.getClass().getGenericSuperclass();
        // A raw or non-generic superclass gives null rather than an exception.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        // An index beyond the number of type arguments throws ArrayIndexOutOfBoundsException.
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[i];
        // Type variables and parameterized arguments such as List<X> are not Class objects, so
        // they also give null.
        if (!(arg instanceof Class)) {
            return null;
        }
        try {
            return (T) ((Class<?>) arg).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + arg, e);
        }
    }
}
