/*
 * Drives a floating rewarded-ad badge as a process-wide singleton that follows remote config and
 * activity lifecycle, waits out a delay plus an idle period, then shows an AdsBadgeView on the
 * tracked activity at a stored screen point. Control runs startTrackingAt, capture of the resumed
 * activity, startIdleMonitoring, showBadge, then either the hide timer or a click. Timeouts feed
 * back through dismissBadge and onBadgeIgnored, which pick the next delay from ignore counts and
 * may switch to the doubled reward or disable the badge. Two int state machines and the
 * subscription fields are shared by all these paths.
 */
package ads.badge.internal;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrafen.ads.badge.ui.AdsBadgeView;
import com.lorrafen.config.adapters.ConfigAdapter;

import ads.badge.BadgeApi;
import app.badge.config.BadgeConfig;
import app.badge.view.ContentViewFinder;
import app.badge.view.LayoutReadyObserver;
import app.badge.view.ScreenBounds;
import app.config.ConfigManager;
import app.lifecycle.activity.ActivityTracker;
import app.lifecycle.activity.state.ActivityStateCode;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import kotlin.Pair;

public class BadgeController {

    /**
     * Written once under the class lock in getOrCreate; volatile so the unsynchronized first null
     * check there sees a fully built controller.
     */
    public static volatile BadgeController instance;

    public final Application application;

    public final BadgeSettings settings;

    public final BadgeAnalytics analytics;

    public Disposable activitySubscription;

    public Disposable idleSubscription;

    public Disposable hideTimerSubscription;

    public Disposable badgeCountSubscription;

    /**
     * Emits 2 for a doubled reward or 1 otherwise, once the count watched in subscribeToBadgeCount
     * reaches 4.
     */
    public final PublishSubject<Integer> rewardedClickSubject;
    /**
     * Emits the same 1-or-2 reward value at the moment the badge is clicked.
     */
    public final PublishSubject<Integer> iconStateSubject;

    /**
     * Idle ticks feeding createIdleStream; a PublishSubject does not replay, so a tick only counts
     * if an idle stream is already subscribed.
     */
    public final PublishSubject<Long> idleTickSubject;

    /**
     * Holds the activity, idle and hide-timer subscriptions so pause, config change and reset can
     * cancel them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public BadgeConfig config;

    /**
     * Consecutive ignores in this process, separate from the persisted total in BadgeSettings;
     * both are zeroed on a click.
     */
    public final AtomicInteger ignoreInARow = new AtomicInteger();

    /**
     * Screen point captured by startTrackingAt, where every badge is shown.
     */
    public int originX, originY;

    /**
     * Set by calculateIdleDelay after more than three ignores in a row; selects the doubled icon,
     * doubled analytics and reward value 2, and is cleared on the next ignore or after the reward
     * is emitted.
     */
    public boolean x2Reward;

    public int iconResId = BadgeDrawableIds.badgeDrawableRes, iconX2ResId = BadgeDrawableIds.badgeDrawableX2Res;

    public Typeface typeface;

    public AdsBadgeView badgeView;

    /**
     * Both states take the private int constants below; getBadgeStateName and
     * getMonitoringStateName turn them into text.
     */
    public int badgeState = STATE_IDLE;
    public int monitoringState = MONITORING_STATE_IDLE;

    /**
     * Activity captured by startTrackingAt, held weakly so the controller does not keep it alive;
     * empty before tracking and after resetBadge.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);

    /**
     * Fails with NullPointerException until getOrCreate has built the instance.
     */
    public static BadgeController getInstance() {
        Objects.requireNonNull(instance);
        return instance;
    }

    /**
     * Double-checked locking: the application is checked and used only on first creation; later
     * calls ignore it.
     */
    public static BadgeController getOrCreate(Application application) {
        if (instance == null) {
            synchronized (BadgeController.class) {
                if (instance == null) {
                    Objects.requireNonNull(application);
                    instance = new BadgeController(application);
                }
            }
        }
        return instance;
    }

    public BadgeController(Application application) {
        this.application = application;

        settings = new BadgeSettings(application);
        analytics = new BadgeAnalytics(settings);

        rewardedClickSubject = PublishSubject.create();
        iconStateSubject = PublishSubject.create();

        idleTickSubject = PublishSubject.create();

        // Both subscriptions stay outside disposables, so clearDisposables never stops lifecycle
        // or config handling.
        subscribeToActivityEvents();
        subscribeToConfig();
    }

    public Observable<Integer> getIconStateStream() {
        return iconStateSubject;
    }

    public Observable<Integer> asClickObservable() {
        return rewardedClickSubject;
    }

    /**
     * Events for any activity but the tracked one are ignored. Pausing cancels all timers, which
     * leaves idleSubscription disposed so the resume branch can start a fresh chain with the start
     * delay.
     */
    private void onActivityEvent(Pair<Integer, Activity> activityEvent) throws Exception {
        switch (activityEvent.getFirst()) {
            case ActivityStateCode.PAUSED: {
                Activity activity = activityRef.get();
                if (activity != null && activityEvent.getSecond() == activity) {
                    clearDisposables();
                    hideBadgeView();
                }
                break;
            }

            case ActivityStateCode.RESUMED: {
                Activity activity = activityRef.get();
                if (activity != null && activityEvent.getSecond() == activity) {
                    if (monitoringState == MONITORING_STATE_STARTED) {
                        hideBadgeView();
                        // config is non-null here because monitoring reaches STARTED only in
                        // startTrackingAt, after its config check.
                        startIdleMonitoring(config.getStartDelay());
                    }
                }
                break;
            }
        }
    }

    /**
     * The first config always passes, since equals against the null current config is false.
     */
    private boolean isConfigNew(BadgeConfig config) throws Exception {
        return !config.equals(this.config);
    }

    public final boolean hasConfig() {
        return config != null;
    }

    public final void setBadgeState(int newBadgeState) {
        if (badgeState != newBadgeState) {
            this.badgeState = newBadgeState;
        }
    }

    public final String getBadgeStateName() {
        switch (badgeState) {
            case STATE_IDLE:
                return "BADGE_IDLE";
            case STATE_PREPARING:
                return "BADGE_PREPARING";
            case STATE_SHOWING:
                return "BADGE_SHOWING";
            case STATE_CLICKED:
                return "BADGE_CLICKED";
            case STATE_IGNORED:
                return "BADGE_IGNORED";
            case STATE_HIDDEN:
                return "BADGE_HIDDEN";
            case STATE_ERROR:
                return "BADGE_ERROR";
            default:
                return "UNKNOWN";
        }
    }

    public final void setMonitoringState(int newMonitoringState) {
        if (monitoringState != newMonitoringState) {
            this.monitoringState = newMonitoringState;
        }
    }

    public final String getMonitoringStateName() {
        switch (monitoringState) {
            case MONITORING_STATE_IDLE:
                return "IDLE";
            case MONITORING_STATE_WAITING:
                return "WAITING";
            case MONITORING_STATE_STARTED:
                return "GAME_STARTED";
            case MONITORING_STATE_IDLE_MONITORING:
                return "GAME_IDLE_MONITORING";
            case MONITORING_STATE_STOPPED:
                return "GAME_STOPPED";
            case MONITORING_ERROR:
                return "ERROR";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Drops ticks unless the badge is hidden, so ticks while it is showing never reach the
     * debounce.
     */
    private boolean isBadgeHidden(Long tick) throws Exception {
        return badgeState == STATE_HIDDEN;
    }

    public final void onBadgeIgnored() {
        ignoreInARow.incrementAndGet();

        settings.incrementIgnoreCounter();
        // IGNORED must be set before resetIdleMonitoring so calculateIdleDelay takes the ignore
        // branch.
        setBadgeState(STATE_IGNORED);

        // Cleared before the delay is computed, so calculateIdleDelay may set it again for the
        // next showing.
        x2Reward = false;
        resetIdleMonitoring();
    }

    /**
     * The tick is sent 100 ms later rather than here: this runs before flatMap subscribes to the
     * idle stream, and the non-replaying subject would lose an immediate tick.
     */
    private void onIdleTick(Long tick) throws Exception {
        scheduleIdleTick();
    }

    private void onIdleDelayPassed(Long tick) throws Exception {
        showBadge();
    }

    private boolean shouldShowOnTick(Long tick) throws Exception {
        return isActivityVisible();
    }

    private void onBadgeShowing(Boolean visible) throws Exception {
        trackBadgeShown();
    }

    private void onViewClick(View view) {
        handleBadgeClick();
    }

    /**
     * Every guard returns silently; once monitoring is STARTED, further calls do nothing until
     * resetBadge moves it to IDLE or STOPPED.
     */
    public void startTrackingAt(int originX, int originY) throws IllegalArgumentException {
        if (config == null) {
            return;
        }
        if (!config.isEnabled()) {
            return;
        }
        if (settings.isBadgeDisabled()) {
            return;
        }
        if (monitoringState == MONITORING_STATE_STARTED) {
            //monitoring already started, do nothing
            return;
        }

        //make sure coordinates are within bounds
        if (!ScreenBounds.isWithinScreen(application, originX, originY)) {
            return;
        }

        //config enabled, can start tracking
        setMonitoringState(MONITORING_STATE_STARTED);
        this.originX = originX;
        this.originY = originY;

        // Drops a pending wait for a resumed activity left by an earlier call before replacing it.
        if (activitySubscription != null) {
            activitySubscription.dispose();
        }

        // The activity is stored before idle monitoring starts so isActivityVisible and showBadge
        // can find it; with badge state IDLE the first wait is the config start delay.
        activitySubscription = getActivityStream()
                .doOnSuccess(this::setActivity)
                .ignoreElement()
                .doOnComplete(this::restartIdleMonitoring)
                .subscribe();

        disposables.add(activitySubscription);
    }

    /**
     * Takes the first resumed activity the tracker emits; singleOrError signals an error if the
     * stream completes without one.
     */
    public final Single<Activity> getActivityStream() {
        return ActivityTracker.getActivityStateSource()
                .getResumedActivityStream()
                .take(1)
                .singleOrError();
    }

    private void setActivity(Activity activity) throws Exception {
        activityRef = new WeakReference<>(activity);
    }

    private void restartIdleMonitoring() throws Exception {
        startIdleMonitoring(calculateIdleDelay());
    }

    private static final int STATE_IDLE = 0,
            STATE_PREPARING = 10, STATE_SHOWING = 11, STATE_CLICKED = 12, STATE_IGNORED = 13, STATE_HIDDEN = 14,
            STATE_ERROR = 19;

    private static final int MONITORING_STATE_IDLE = 0,
            MONITORING_STATE_WAITING = 1, MONITORING_STATE_STARTED = 2, MONITORING_STATE_IDLE_MONITORING = 3, MONITORING_STATE_STOPPED = 4,
            MONITORING_ERROR = 9;

    /**
     * Does nothing before a config arrives. dismissBadge runs first so a showing badge is counted
     * as ignored and removed.
     */
    public void resetBadge() {
        if (config == null) {
            return;
        }
        if (settings.isBadgeDisabled()) {
            clearDisposables();
            return;
        }
        dismissBadge();

        if (!config.isEnabled()) {
            setMonitoringState(MONITORING_STATE_IDLE);
        } else {
            setMonitoringState(MONITORING_STATE_STOPPED);
        }
        setBadgeState(STATE_IDLE);

        // Must follow dismissBadge: ignoring a showing badge restarts idle monitoring, and this
        // clear cancels that new timer.
        clearDisposables();

        ignoreInARow.set(0);

        activityRef.clear();
    }

    /**
     * Returns the next wait in seconds, or -1 meaning do not schedule; requires config to be set.
     * Ignore tiers use the persisted total: total 5 with 4 in a row sets x2Reward and uses
     * getIgnore3GDelay, total 5 with 2 in a row uses getIgnore7Delay, total 16 disables the badge.
     */
    public final int calculateIdleDelay() {
        if (!config.isEnabled()) {
            return -1;
        }
        switch (badgeState) {
            case STATE_IDLE:
                return config.getStartDelay();

            case STATE_PREPARING:
                return config.getStartDelay();

            case STATE_CLICKED:
                return config.getClickDelay();

            case STATE_IGNORED:
            case STATE_HIDDEN: {
                final int ignoreAttempt = ignoreInARow.get();

                final int totalIgnores = settings.observeIgnoreCounter().blockingFirst();
                // Totals up to 3 use this tier whatever the in-a-row count, so the doubled reward
                // cannot begin before the fourth total ignore.
                if (totalIgnores <= 3) {
                    return config.getIgnore3Delay();
                }

                if (ignoreAttempt > 3 && totalIgnores <= 7) {
                    //x2 reward after more than 3 ignores in a row
                    x2Reward = true;
                    return config.getIgnore3GDelay();
                }

                if (totalIgnores <= 7) {
                    return config.getIgnore7Delay();
                }

                if (totalIgnores <= 10) {
                    return config.getIgnore10Delay();
                }

                if (totalIgnores <= 15) {
                    return config.getIgnore15Delay();
                }

                //more than 15 totalIgnores, disable feature completely
                settings.disableBadge();
                // The persisted disabled flag makes startTrackingAt and resetBadge bail out on
                // later calls.
                return -1;
            }

        }
        // SHOWING and any other state fall back to the start delay.
        return config.getStartDelay();
    }

    /**
     * Each call while the badge is hidden restarts the idle debounce, pushing the next showing
     * later.
     */
    public void emitIdleTick() {
        idleTickSubject.onNext(1L);
    }

    /**
     * Impression analytics fire once the layout observer reports the view, not when show is
     * called.
     */
    public final void subscribeToVisibility(View badgeView) {
        Maybe.create(LayoutReadyObserver.observeLayout(badgeView))
                .doOnSuccess(this::onBadgeShowing)
                .subscribe();
    }

    /**
     * Runs on the main thread via subscribeToConfig. Timers are cancelled first so none run on old
     * values; an active tracking session restarts with the new start delay.
     */
    public final void onConfigUpdated(BadgeConfig newConfig) {
        this.config = newConfig;

        clearDisposables();

        if (!this.config.isEnabled()) {
            resetBadge();
        } else {
            if (monitoringState == MONITORING_STATE_STARTED) {
                hideBadgeView();
                startIdleMonitoring(this.config.getStartDelay());
            }
        }
    }

    /**
     * CLICKED is set before dismissBadge so the click is not also counted as an ignore, which
     * dismissBadge does only for a showing badge.
     */
    public final void handleBadgeClick() {
        setBadgeState(STATE_CLICKED);

        if (x2Reward) {
            analytics.trackRewardedX2Click();
        } else {
            analytics.trackRewardedIconClick();
        }

        resetIgnoreCounter();

        // Stops the pending auto-dismiss so it cannot fire after the click.
        if (hideTimerSubscription != null) {
            hideTimerSubscription.dispose();
        }

        dismissBadge();

        final int rewardState = x2Reward ? 2 : 1;
        iconStateSubject.onNext(rewardState);

        // Asks BadgeApi to show the rewarded ad for the icon placement; the boolean result is not
        // used.
        BadgeApi.isFeatureSet("icon");
    }

    public final void scheduleIdleTick() {
        Completable.timer(100, TimeUnit.MILLISECONDS)
                .doOnComplete(this::emitIdleTick)
                .subscribe();
    }

    /**
     * Reads the config from the nested JSON nodes extended_params, ads, ads_badge; configs equal
     * to the current one are dropped and updates are applied on the main thread.
     */
    public final void subscribeToConfig() {
        ConfigAdapter<BadgeConfig> adapter = new ConfigAdapter<>(BadgeConfig.class);
        adapter.addJsonNode("extended_params")
                .addJsonNode("ads")
                .addJsonNode("ads_badge");

        ConfigManager.getInstance()
                .observeConfig(BadgeConfig.class, adapter)
                .filter(this::isConfigNew)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onConfigUpdated)
                .subscribe();
    }

    public final void subscribeToActivityEvents() {
        ActivityTracker.getActivityStateSource()
                .asObservable()
                .doOnNext(this::onActivityEvent)
                .subscribe();
    }

    /**
     * Idle time is read when the stream is built, so a changed value applies from the next
     * startIdleMonitoring. With idle time 5 s, ticks at 0 s and 3 s give one emission at 8 s.
     */
    public final Observable<Long> createIdleStream() {
        return idleTickSubject
                .toFlowable(BackpressureStrategy.MISSING)
                .filter(this::isBadgeHidden)
                .debounce(config.getIdleTime(), TimeUnit.SECONDS)
                .toObservable();
    }

    public final void trackBadgeShown() {
        setBadgeState(STATE_SHOWING);

        if (x2Reward) {
            analytics.trackRewardedX2Impression();
        } else {
            analytics.trackRewardedIconImpression();
        }
    }

    /**
     * Only one idle chain may be live; callers dispose it or clear disposables before calling
     * again. The chain waits the delay, sends a tick 100 ms later, debounces it, then shows the
     * badge on the main thread if the icon ad is cached and the tracked activity is resumed.
     */
    public final void startIdleMonitoring(long delaySeconds) {
        if (delaySeconds == -1) {
            return;
        }
        if (!config.isEnabled()) {
            return;
        }
        if (!hasConfig()) {
            return;
        }
        if (idleSubscription != null && !idleSubscription.isDisposed()) {
            return;
        }

        // The hidden state lets isBadgeHidden pass ticks into the debounce.
        setBadgeState(STATE_HIDDEN);

        idleSubscription = Observable.timer(delaySeconds, TimeUnit.SECONDS)
                .doOnNext(this::onIdleTick)
                .flatMap(this::loadIdleStream)
                .filter(tick -> BadgeApi.isFeatureEnabled("icon"))
                .filter(this::shouldShowOnTick)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(this::onIdleDelayPassed)
                .subscribe();
        disposables.add(idleSubscription);
    }

    /**
     * Identity check against the tracker's currently resumed activity; false once the weak
     * reference is cleared.
     */
    public final boolean isActivityVisible() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        return activity == getCurrentActivity();
    }

    public final Activity getCurrentActivity() {
        return ActivityTracker.getActivityStateSource()
                .getResumedActivity();
    }

    /**
     * Only a badge still SHOWING counts as ignored; the hide timer ends up here when the user did
     * nothing.
     */
    public final void dismissBadge() {
        if (badgeState == STATE_SHOWING) {
            onBadgeIgnored();
        }

        hideBadgeView();
    }

    /**
     * Synchronized with showBadge so creating and hiding the view do not interleave. With no view,
     * or one not shown, it only removes a leftover badge from the content layout and leaves the
     * badge state unchanged.
     */
    public final synchronized void hideBadgeView() {
        if (badgeView == null) {
            removeBadgeView();
            return;
        }
        if (!badgeView.isShown()) {
            removeBadgeView();
            return;
        }

        // Hiding runs on the main thread with errors swallowed; the reference is dropped at once
        // so showBadge can build a new view.
        Single.just(badgeView)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(AdsBadgeView::hide)
                .ignoreElement()
                .onErrorComplete()
                .subscribe();

        badgeView = null;

        setBadgeState(STATE_HIDDEN);
    }

    public final void setClickListener(View view) {
        view.setOnClickListener(this::onViewClick);
    }

    /**
     * clear disposes every held subscription but keeps the container usable for later adds.
     */
    public final void clearDisposables() {
        if (disposables.size() > 0) {
            disposables.clear();
        }
    }

    /**
     * PREPARING is set even when this returns early without an activity; calculateIdleDelay then
     * treats it like IDLE.
     */
    public final synchronized void showBadge() {
        setBadgeState(STATE_PREPARING);

        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (badgeView != null) {
            if (badgeView.isShown()) {
                return;
            }
        }

        badgeView = new AdsBadgeView(application);

        badgeView.setTypeface(typeface);

        setClickListener(badgeView);
        subscribeToVisibility(badgeView);

        subscribeToBadgeCount();

        // The doubled icon is used when the last delay calculation set x2Reward; the show time
        // goes to the view as well as to the hide timer.
        badgeView.show(activity,
                x2Reward ? iconX2ResId : iconResId,
                originX, originY, config.getShowTime());

        startHideTimer();
    }

    /**
     * A live hide timer is kept rather than restarted; after getShowTime seconds dismissBadge
     * counts the badge as ignored if it is still showing.
     */
    public final void startHideTimer() {
        if (hideTimerSubscription != null && !hideTimerSubscription.isDisposed()) {
            return;
        }

        hideTimerSubscription = Completable.timer(config.getShowTime(), TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(this::dismissBadge)
                .subscribe();
        disposables.add(hideTimerSubscription);
    }

    /**
     * Replaces any earlier count watcher and emits the reward state after the first value equal to
     * 4. It is not in disposables, so pausing or resetting does not cancel it.
     */
    public final void subscribeToBadgeCount() {
        if (badgeCountSubscription != null && !badgeCountSubscription.isDisposed()) {
            badgeCountSubscription.dispose();
        }
        badgeCountSubscription = BadgeApi.observeCount()
                .filter(counter -> counter == 4)
                .take(1)
                .ignoreElements()
                .doOnComplete(this::emitRewardState)
                .subscribe();
    }

    /**
     * Looks up AdsBadgeView.BADGE_VIEW_ID in the activity's content layout, so an attached badge
     * is removed even when badgeView no longer points to it.
     */
    public final void removeBadgeView() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        // remove a badge view that is still attached to the content layout
        FrameLayout frameLayout = ContentViewFinder.findContentLayout(activity);
        View oldBadge;
        if (frameLayout != null) {
            oldBadge = frameLayout.findViewById(AdsBadgeView.BADGE_VIEW_ID);
            if (oldBadge != null) {
                frameLayout.removeView(oldBadge);
            }
        }
    }

    /**
     * x2Reward is cleared after emitting, so the next cycle starts with the normal reward unless
     * the ignore rule sets it again.
     */
    public final void emitRewardState() {
        final int rewardState = x2Reward ? 2 : 1;
        rewardedClickSubject.onNext(rewardState);

        x2Reward = false;
    }

    /**
     * Disposing first is needed because startIdleMonitoring returns early while an idle chain is
     * live.
     */
    public final void resetIdleMonitoring() {
        if (idleSubscription != null && !idleSubscription.isDisposed()) {
            idleSubscription.dispose();
        }
        startIdleMonitoring(calculateIdleDelay());
    }

    /**
     * Ignores the timer value and switches to a newly built idle stream.
     */
    private ObservableSource<Long> loadIdleStream(Long delay) throws Exception {
        return createIdleStream();
    }

    /**
     * Zeroing the persisted total sends later delays back to the lowest ignore tier.
     */
    public final void resetIgnoreCounter() {
        ignoreInARow.set(0);
        settings.resetIgnoreCounterValue();
    }

}
