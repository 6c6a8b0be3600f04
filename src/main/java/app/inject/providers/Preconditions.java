package app.inject.providers;

import java.util.Objects;

public final class Preconditions {

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessage the exception message to use if the check fails
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNullWithMessage(T reference, String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }

    /**
     * Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @param errorMessageTemplate a template for the error message should the check fail. The message
     *     is formed by replacing the single {@code %s} placeholder in the template with
     *     {@code errorMessageArg}.
     * @param errorMessageArg the argument to be substituted into the message template. If the argument
     *     is a Class then the error message will include the canonical name of the class
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNullWithTemplate(
            T reference, String errorMessageTemplate, Object errorMessageArg) {
        if (reference == null) {

            if (!errorMessageTemplate.contains("%s")) {
                throw new IllegalArgumentException("errorMessageTemplate has no format specifiers");
            } else {
                if (errorMessageTemplate.indexOf("%s") != errorMessageTemplate.lastIndexOf("%s")) {
                    throw new IllegalArgumentException("errorMessageTemplate has more than one format specifier");
                } else {
                    String replacement;
                    if (errorMessageArg instanceof Class) {
                        replacement = ((Class)errorMessageArg).getCanonicalName();
                    } else {
                        replacement = String.valueOf(errorMessageArg);
                    }

                    throw new NullPointerException(
                            errorMessageTemplate.replace("%s", replacement));
                }
            }
        } else {
            return reference;
        }
    }

    /**
     * Ensures that a required value has been set.
     *
     * @throws IllegalStateException if {@code builder} is null.
     */
    public static <T> void checkBuilderRequirement(T builder, Class<T> clazz) {
        if (builder == null) {
            throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
        }
    }
}
