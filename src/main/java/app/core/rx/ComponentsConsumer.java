/*
 * Rx Consumer that forwards each AdsConfig it receives to AdsController.applyConfig. It passes
 * along eleven collaborators that were fixed at construction: the controller, router, presenter,
 * interactor, repository, tracker, settings, analytics, reporter, scheduler and factory. The same
 * references are reused for every emission, so each new config is applied to the same set of
 * instances.
 */
package app.core.rx;

import androidx.annotation.NonNull;

import app.sdk.ads.config.AdsConfig;
import app.sdk.ads.modules.analytics.AdAnalytics;
import app.sdk.ads.modules.factory.AdFactory;
import app.sdk.ads.modules.interactor.AdInteractor;
import app.sdk.ads.modules.presenter.AdPresenter;
import app.sdk.ads.modules.reporter.AdReporter;
import app.sdk.ads.modules.repository.AdRepository;
import app.sdk.ads.modules.router.AdRouter;
import app.sdk.ads.modules.scheduler.AdScheduler;
import app.sdk.ads.modules.settings.AdSettings;
import app.sdk.ads.modules.tracker.AdTracker;

import io.reactivex.functions.Consumer;

public final class ComponentsConsumer implements Consumer<AdsConfig> {

    @NonNull
    public final AdsController component;
    @NonNull
    public final AdRouter router;
    @NonNull
    public final AdPresenter presenter;
    @NonNull
    public final AdInteractor interactor;
    @NonNull
    public final AdRepository repository;
    @NonNull
    public final AdTracker tracker;
    @NonNull
    public final AdSettings settings;
    @NonNull
    public final AdAnalytics analytics;
    @NonNull
    public final AdReporter reporter;
    @NonNull
    public final AdScheduler scheduler;
    @NonNull
    public final AdFactory factory;


    /**
     * The parameter order here matches the argument order used in accept.
     */
    public ComponentsConsumer(@NonNull AdsController component, @NonNull AdRouter router,
                              @NonNull AdPresenter presenter, @NonNull AdInteractor interactor,
                              @NonNull AdRepository repository, @NonNull AdTracker tracker,
                              @NonNull AdSettings settings, @NonNull AdAnalytics analytics,
                              @NonNull AdReporter reporter, @NonNull AdScheduler scheduler, @NonNull AdFactory factory) {
        this.component = component;
        this.router = router;
        this.presenter = presenter;
        this.interactor = interactor;
        this.repository = repository;
        this.tracker = tracker;
        this.settings = settings;
        this.analytics = analytics;
        this.reporter = reporter;
        this.scheduler = scheduler;
        this.factory = factory;
    }

    /**
     * The parameter named components is the received AdsConfig. It is passed last, after the
     * eleven stored references.
     */
    @Override
    public void accept(@NonNull AdsConfig components) {
        AdsController.applyConfig(component, router, presenter, interactor, repository, tracker, settings, analytics, reporter, scheduler, factory, components);
    }
}
