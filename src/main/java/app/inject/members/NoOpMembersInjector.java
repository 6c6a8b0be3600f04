package app.inject.members;

/**
 * A members injector with no members.
 */
public final class NoOpMembersInjector<T> implements MembersInjector<T> {

    @Override
    public void injectMembers(T instance) {
        // do nothing.
    }
}
