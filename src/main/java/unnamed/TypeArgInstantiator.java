/*
 * Creates an instance of the type argument at position in the object's generic superclass, using
 * its no-argument constructor. For example, position 1 of Base<A, B> gives a new B; instantiation,
 * access and cast failures return null.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;

public class TypeArgInstantiator {
    public static <T> T newTypeArgInstance(Object object, int position) {
        try {
            ParameterizedType type = (ParameterizedType) object.getClass().getGenericSuperclass();
            return ((Class<T>) type.getActualTypeArguments()[position]).newInstance();
        } catch (InstantiationException e) {
            handleException(e);
        } catch (IllegalAccessException e) {
            handleException(e);
        } catch (ClassCastException e) {
            handleException(e);
        }
        return null;
    }

    static void handleException(Exception e) {
    }
}
