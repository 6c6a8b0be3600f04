/*
 * Builds one shared activity state tracker and hands it to a router, app state flows and lifecycle
 * flows, all created once when the singleton is initialised with a Context. Construction registers
 * the tracker for activity lifecycle callbacks on the Application, so events are recorded from
 * then on. Companion helpers resolve the instance through getInstance and return one of those four
 * components or a stream from it, so every caller sees the same tracker state.
 */
package app.lifecycle.activity

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.lifecycle.activity.flows.LifecycleEvent
import app.lifecycle.activity.flows.LifecycleFlows
import app.lifecycle.activity.flows.LifecycleFlowsImpl
import app.lifecycle.activity.fragment.AppStateFlows
import app.lifecycle.activity.fragment.AppStateFlowsImpl
import app.lifecycle.activity.router.ActivityRouter
import app.lifecycle.activity.router.ActivityRouterImpl
import app.lifecycle.activity.state.ActivityStateSource
import app.lifecycle.activity.state.ActivityStateTracker
import app.utils.SingletonHolder
import io.reactivex.Observable

/**
 * [ActivityTracker] is responsible for tracking [Activity] instances
 * states, provide occurred changes to interested parties
 * and provide tools to route changes directly into client code
 *
 * [getInstance] return singleton instance
 */
class ActivityTracker private constructor(context: Context) {

    /**
     * Singleton storage and creation come from SingletonHolder, with the private constructor as
     * factory.
     */
    companion object : SingletonHolder<ActivityTracker, Context>(::ActivityTracker) {

        fun asActivityObservable(): Observable<Pair<Int, Activity>> =
            super.getInstance().stateSource.asObservable()

        @JvmStatic
        fun getActivityStateSource(): ActivityStateSource =
            super.getInstance().stateSource

        fun getAppStateFlows(): AppStateFlows =
            super.getInstance().appStateFlows

        fun asFragmentObservable(activity: FragmentActivity): Observable<Pair<Int, Fragment>> =
            super.getInstance().activityRouter.observeFragments(activity)

        fun asLifecycleObservable(): Observable<LifecycleEvent> =
            super.getInstance().lifecycleFlows.observeLifecycle()

        fun getLifecycleFlows(): LifecycleFlows =
            super.getInstance().lifecycleFlows

        @JvmStatic
        override fun getInstance(): ActivityTracker = super.getInstance()

        override fun init(arg: Context): ActivityTracker = super.init(arg)
    }

    internal val stateSource: ActivityStateSource
    internal val activityRouter: ActivityRouter
    internal val appStateFlows: AppStateFlows
    internal val lifecycleFlows: LifecycleFlows

    init {
        // The tracker is built and registered first because the three components below all read
        // from this same instance.
        stateSource = ActivityStateTracker().apply { registerCallbacks(context) }
        activityRouter = ActivityRouterImpl(stateSource)
        appStateFlows = AppStateFlowsImpl(context, stateSource)
        lifecycleFlows = LifecycleFlowsImpl(context, stateSource)
    }

}
