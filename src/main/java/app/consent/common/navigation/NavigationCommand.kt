package app.consent.common.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

/**
 * A step for [Navigator]: open a screen with its arguments, or go back one screen.
 */
sealed class NavigationCommand {
    class Open(val screen: KClass<out Fragment>, val arg: Bundle? = null) : NavigationCommand()

    object Back : NavigationCommand()
}
