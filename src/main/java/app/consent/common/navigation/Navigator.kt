package app.consent.common.navigation

import android.app.Activity
import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Carries out navigation commands on the fragments of the consent host activity, on the main
 * thread. While no host is attached the commands wait, the host is started from the top activity,
 * and it runs them when it attaches.
 */
class Navigator(
    private val topActivity: () -> Activity?,
    private val host: Class<out FragmentActivity>,
    @IdRes private val containerId: Int
) {
    private var activity: FragmentActivity? = null
    private val pending = mutableListOf<NavigationCommand>()

    val currentFragment: Fragment?
        get() = activity?.supportFragmentManager?.findFragmentById(containerId)

    fun navigate(command: NavigationCommand) {
        val fragments = activity?.supportFragmentManager
        if (fragments == null) {
            pending += command
            if (pending.size == 1) {
                topActivity()?.let { it.startActivity(Intent(it, host)) }
            }
            return
        }
        when (command) {
            // Every screen goes on the back stack; the consent navigator never pops its bottom one.
            is NavigationCommand.Open -> fragments.beginTransaction()
                .replace(containerId, command.screen.java, command.arg)
                .addToBackStack(null)
                .commit()
            NavigationCommand.Back -> fragments.popBackStack()
        }
    }

    fun attach(hostActivity: FragmentActivity) {
        activity = hostActivity
        val commands = pending.toList()
        pending.clear()
        commands.forEach(::navigate)
    }

    fun detach(hostActivity: FragmentActivity) {
        if (activity === hostActivity) {
            activity = null
        }
    }
}
