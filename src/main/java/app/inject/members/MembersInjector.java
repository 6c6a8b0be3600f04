package app.inject.members;

/**
 * Injects members into instances of {@code T}.
 */
public interface MembersInjector<T> {
    /**
     * Injects members into {@code instance}.
     *
     * @param instance into which members are injected
     */
    void injectMembers(T instance);
}
