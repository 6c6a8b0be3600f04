/*
 * Adds a back-press stream, stack clearing and back-click handling to the consent screen
 * operations.
 */
package app.consent.navigation

import io.reactivex.Observable

interface ConsentNavigator : ConsentScreens {

    val backPressed: Observable<Unit>

    fun clear()

    fun handleBackClick()
}
