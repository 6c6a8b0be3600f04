package com.lorrafen.unity

/**
 * Marks a class or a member that Unity calls by name, so that it is kept as it is written.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
annotation class UnityCallable
