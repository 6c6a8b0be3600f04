/*
 * Outcome of a mediator load: Success holds the loaded ad and Fail a reason string. Fail is typed
 * with Nothing so it fits a result of any ad type.
 */
package ads.badge.mediation.adapter.result.load

internal sealed class MediatorResult<out AdT : Any> {
    class Success<out AdT : Any>(private val ad: AdT) : MediatorResult<AdT>() {
        fun ad(): AdT = ad
        override fun toString() = "Success($ad)"
    }

    class Fail(private val reason: String) : MediatorResult<Nothing>() {
        fun reason(): String = reason
        override fun toString() = "Fail($reason)"
    }
}
