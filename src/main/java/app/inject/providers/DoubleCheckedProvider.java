package app.inject.providers;

import l.a.a_2;

/**
 * A provider that uses double-checked locking to ensure that it delegates to the same
 * instance every time and avoids locking in the common case.
 */
public final class DoubleCheckedProvider implements a_2 {
    // Marker object used to indicate uninitialized state. Assumes that the initialized values
    // can never be of type Object.
    public static final Object UNINITIALIZED = new Object();

    // The instance returned by this provider. This instance is lazily initialized
    // using double-checked locking.
    public volatile Object instance = UNINITIALIZED;

    // This provider is only used to initialize the instance field. Once it has been used to
    // obtain the instance it is no longer needed.
    public volatile a_2 provider;

    public DoubleCheckedProvider(a_2 provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public static <P extends a_2<T>, T> a_2<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        if (delegate instanceof DoubleCheckedProvider) {
            return delegate;
        }
        return new DoubleCheckedProvider(delegate);
    }

    public static Object checkRecursiveResult(Object instance, Object newInstance) {
        boolean isInitialized = (instance != UNINITIALIZED);
        if (isInitialized && instance != newInstance) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning"
                    + " different results: "
                    + instance
                    + " & "
                    + newInstance
                    + ". This is likely due to a circular dependency.");
        }
        return newInstance;
    }

    @Override
    public Object get() {
        Object result = instance;
        // A real result cannot be of type Object and therefore this is safe.
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = provider.get();
                    checkRecursiveResult(instance, result);
                    instance = result;
                    // Null out the reference to the provider. We are never going to need it again, so we
                    // can make it eligible for GC.
                    provider = null;
                }
            }
        }
        return result;
    }
}
