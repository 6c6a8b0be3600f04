/*
 * Helpers that turn nullable values into Option and keep only the Some items of an Option stream.
 */
package app.ixnerio

import io.reactivex.Observable

fun <T : Any> Observable<Option<T>>.filterSome(): Observable<Some<T>> =
        this
            .filter { it is Some<T> }
            .map { it as Some<T> }

fun <T : Any> T?.toOption(): Option<T> =
        this?.let { Some(it) } ?: None
