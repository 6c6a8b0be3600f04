package app.inject.providers;

import l.a.a_2;

/**
 * Unlike {@link DoubleCheckedProvider}, caches the delegate's result without locking.
 */
public final class SingleCheckProvider<T> implements a_2<T> {

    // Marker object used to indicate uninitialized state. Assumes that the initialized values
    // can never be of type Object.
    public static final Object UNINITIALIZED = new Object();

    // The instance returned by this provider. This instance is lazily initialized.
    public volatile Object instance = UNINITIALIZED;

    // This provider is only used to initialize the instance field. Once it has been used to
    // obtain the instance it is no longer needed.
    public volatile a_2<T> provider;

    public SingleCheckProvider(a_2<T> provider) {
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public static <P extends a_2<T>, T> a_2<T> of(P delegate) {
        if (delegate instanceof SingleCheckProvider || delegate instanceof DoubleCheckedProvider ) {
            return delegate;
        }
        Preconditions.checkNotNull(delegate);
        return new SingleCheckProvider((a_2) delegate);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;
        // A real result cannot be of type Object and therefore this is safe.
        if (result == UNINITIALIZED) {
            a_2<T> providerReference = provider;
            if (providerReference == null) {
                result = instance;
            } else {
                result = providerReference.get();
                instance = result;
                // Null out the reference to the provider. We are never going to need it again, so we
                // can make it eligible for GC.
                provider = null;
            }
        }

        return (T) result;
    }
}
