package app.inject.providers;

/**
 * A {@link Factory} implementation that simply returns the {@code instance} parameter passed to
 * {@link #create(Object)}.
 */
public final class InstanceFactory implements Factory {

    public final Object instance;

    public InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public Object get() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    public static <T> Factory<T> create(T instance) {
        return new InstanceFactory(Preconditions.checkNotNullWithMessage(instance, "instance cannot be null"));
    }
}
