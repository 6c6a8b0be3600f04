/*
 * Wraps the Play Billing client in RxJava streams for product lookup, purchase flows, consumption
 * and purchase restore, shared process-wide through initialize() and getInstance(). Every request
 * gets its client by flat-mapping over clientFlowable. App state 101 subscribes that flowable,
 * which refreshes purchases once a client arrives, and state 100 disposes those subscriptions.
 * Purchases from onPurchasesUpdated or a refresh are signature-checked, acknowledged and written
 * to PurchaseStorage, whose stream getPurchasesObservable exposes. Outcomes are pushed to
 * eventSubject, so initialize() must run before getInstance() or any listener.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import app.billing.connection.BillingClientFactory
import billing.event.BillingEvent
import billing.event.ConsumeFailedEvent
import billing.event.ConsumeFinishedEvent
import billing.event.PaymentFailedEvent
import billing.event.PaymentFinishedEvent
import billing.exception.BillingException
import billing.module.BillingModule
import app.billing.request.AcknowledgeRequest
import app.billing.request.ConsumeRequest
import app.billing.request.SkuDetailsRequest
import billing.storage.PurchaseStorage
import app.lifecycle.activity.ActivityTracker
import app.web.ConnectionManager
import app.utils.DeviceUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.lorrafen.billing.entity.ProductInfo
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.HashMap

/**
 * The private constructor is only reached from initialize(), and this instance is handed to
 * BillingClientFactory as the listener, so purchase results from a launched flow arrive in
 * onPurchasesUpdated.
 */
class BillingManager private constructor(
    private val application: Application,
    private val publicKey: String,
    products: HashMap<String, String>
) : PurchasesUpdatedListener {

    /**
     * No client reference is kept; every request subscribes here again to get one.
     */
    private val clientFlowable: Flowable<BillingClient>
    /**
     * A PublishSubject replays nothing, so subscribers of getEventStream() only see events emitted
     * after they subscribe.
     */
    private val eventSubject = PublishSubject.create<BillingEvent>()
    private val settings: PurchaseStorage = PurchaseStorage(application)
    private val disposables = CompositeDisposable()
    private val purchaseRepository: ReportApi

    init {
        val connectionsTracker = ConnectionManager.getInstance(application)
        purchaseRepository = ReportApi(application, connectionsTracker, settings)

        // Product types are stored before any lookup, because getProductInfo(productId) and
        // getProductInfos() read the type for each id from settings.
        settings.addProductTypes(products)
        // The observeOn before andThen makes the factory flowable get subscribed on the main
        // thread.
        clientFlowable = Completable.complete()
            .observeOn(AndroidSchedulers.mainThread())
            .andThen(BillingClientFactory.create(application, this))

        // This subscription is not added to disposables, so state 100 does not stop it and later
        // state changes keep reaching onInitState.
        ActivityTracker.getAppStateFlows()
            .asObservable(true)
            .doOnNext { onInitState(it) }
            .subscribe()
    }

    private fun onInitState(state: Int?) {
        // 101 starts the client and purchase reporting, 100 drops the subscriptions
        when (state) {
            101 -> {
                // Each 101 adds fresh subscriptions, and every client the flowable emits triggers
                // a purchase refresh.
                disposables.add(clientFlowable
                    .doOnNext { refreshOnClientReady(it) }
                    .subscribe({ logClientComplete(it) }, { logClientError(it) }))
                disposables.add(purchaseRepository.reportPurchases()
                    .subscribe())
            }
            // clear() disposes the current subscriptions but leaves the container usable, so a
            // later 101 can add new ones.
            100 -> disposables.clear()
        }
    }

    private fun refreshOnClientReady(client: BillingClient) {
        // The client argument is not used; refreshPurchases subscribes to clientFlowable on its
        // own.
        refreshPurchases()
    }

    fun getProductInfo(productId: String): Single<ProductInfo> = getProductInfo(productId, settings.getProductType(productId))

    fun getProductInfo(productId: String, type: String): Single<ProductInfo> =
        getProductInfo(listOf(productId), type)
            .map { products -> products.first() }

    /**
     * Any id whose stored type is not SUBS, including an unknown id, is queried as INAPP. For ids
     * a (subs), b (inapp) and c (unknown), subs is [a] and inapp is [b, c], and the zipped result
     * lists b and c before a. An empty input takes the else branch with an empty INAPP query.
     */
    fun getProductInfos(productIds: List<String>): Single<List<ProductInfo>> {
        val subsIds = mutableListOf<String>()
        val inappIds = mutableListOf<String>()

        for (productId in productIds) {
            if (BillingClient.SkuType.SUBS == settings.getProductType(productId)) {
                subsIds.add(productId)
            } else {
                inappIds.add(productId)
            }
        }

        return when {
            subsIds.isNotEmpty() && inappIds.isNotEmpty() -> Single
                .zip(
                    getProductInfo(inappIds, BillingClient.SkuType.INAPP),
                    getProductInfo(subsIds, BillingClient.SkuType.SUBS),
                    BiFunction<List<ProductInfo>, List<ProductInfo>, List<ProductInfo>> { infos, subs -> infos + subs }
                )
            subsIds.isNotEmpty() -> getProductInfo(subsIds, BillingClient.SkuType.SUBS)
            else -> getProductInfo(inappIds, BillingClient.SkuType.INAPP)
        }
    }

    fun getProductInfo(productIds: List<String>, type: String): Single<List<ProductInfo>> {
        val params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(type).build()
        // Only the first result of the request is used; an empty result passes through the filter
        // as nothing, so toList yields an empty list rather than an error.
        return Flowable.just(SkuDetailsRequest(params))
            .flatMap { runSkuDetailsAction(it) }
            .firstOrError()
            .toObservable()
            .filter { list -> list.isNotEmpty() }
            .flatMapIterable { list -> list }
            .map { skuDetail -> ProductInfo(skuDetail) }
            .toList()
    }

    /**
     * Ensures that all non-consumed purchases are registered and handled properly.
     */
    fun refreshPurchases() {
        // The result is not kept or added to disposables, so this query is not cancelled by state
        // 100.
        queryAllPurchases()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { list -> processRestoredPurchases(list) }
            .ignoreElement()
            .subscribe()
    }

    private fun processRestoredPurchases(purchases: List<Purchase>?) {
        BillingModule.i("Purchases Restored: purchases[$purchases]")
        // Unlike onPurchasesUpdated, this replaces the stored purchases with the verified set, so
        // a null or fully invalid list stores an empty list.
        val storedPurchases = mutableListOf<Purchase>()
        purchases?.forEach { purchase ->
            //verify signature to ensure that purchase is valid
            if (isValidPurchase(purchase)) {
                BillingModule.i("Got a verified purchase: $purchase")
                storedPurchases.add(purchase)
            } else {
                BillingModule.w("Got an invalid purchase: $purchase")
            }
        }
        acknowledgePurchases(storedPurchases)
        settings.setPurchases(storedPurchases)
    }

    fun isValidPurchase(purchase: Purchase): Boolean {
        // Check for a test purchase
        val isTestPurchase = TEST_PURCHASE_SKU_ID == purchase.sku
        // The test SKU skips signature checking only on an emulator; on a device it is verified
        // like any other purchase.
        if (isTestPurchase && DeviceUtils.isEmulator(application)) {
            return true
        }

        return try {
            PurchaseSecurity.verify(
                publicKey,
                purchase.originalJson,
                purchase.signature
            )
        } catch (exception: IOException) {
            // Only IOException turns into false here; other exceptions from verify reach the
            // caller.
            BillingModule.e("Got an exception trying to validate a purchase", exception)
            false
        }
    }

    private fun queryAllPurchases(): Single<List<Purchase>> {
        // If either query fails the zipped Single fails; on success in-app purchases come before
        // subscriptions.
        return Single.zip(
            getBoughtItems(BillingClient.SkuType.INAPP),
            getBoughtItems(BillingClient.SkuType.SUBS),
            BiFunction<List<Purchase>, List<Purchase>, List<Purchase>> { a, b -> a + b })
    }

    private fun getBoughtItems(@BillingClient.SkuType type: String): Single<List<Purchase>> {
        return clientFlowable
            .observeOn(Schedulers.computation())
            .flatMap<List<Purchase>> { client ->
                val result = client.queryPurchases(type)
                // queryPurchases runs on the computation scheduler; a success with a null list
                // counts as no purchases, while any non-OK code becomes a BillingException.
                if (isSuccess(result.responseCode)) {
                    val purchasesList = result.purchasesList
                    if (purchasesList == null) {
                        Flowable.just(emptyList())
                    } else {
                        Flowable.just(purchasesList)
                    }
                } else {
                    Flowable.error(BillingException.fromCode(result.responseCode))
                }
            }
            .firstOrError()
    }

    fun getPurchasesObservable(): Observable<List<Purchase>> = settings.purchasesStream()

    @SuppressLint("CheckResult")
    private fun acknowledgePurchases(purchases: List<Purchase>) {
        BillingModule.i("Acknowledge Purchases: $purchases")

        // The early return only skips the log-free stream setup; an empty list would acknowledge
        // nothing either way.
        if (purchases.isEmpty()) {
            return
        }

        Flowable.fromIterable(purchases)
            .filter { purchase -> !purchase.isAcknowledged }
            .filter { purchase -> Purchase.PurchaseState.PURCHASED == purchase.purchaseState }
            .map { purchase ->
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                AcknowledgeRequest(acknowledgePurchaseParams)
            }
            .flatMap { runAcknowledgeAction(it) }
            .subscribe({ s -> logAcknowledged(s) }, { e -> logAcknowledgeError(e) })
    }

    fun updateProducts(products: HashMap<String, String>) = settings.addProductTypes(products)

    /**
     * An OK code only means the billing screen was launched; the purchase itself is reported later
     * through onPurchasesUpdated. A non-OK code fails the Completable and emits a
     * PaymentFailedEvent.
     */
    fun launchFlow(activity: Activity, params: BillingFlowParams): Completable =
        clientFlowable.flatMap { client ->
            launchBillingFlow(activity, params, client)
        }.firstOrError()
            .flatMapCompletable { completionCode -> completeOrError(completionCode) }
            .doOnError { error -> onPurchaseFlowError(params, error) }

    fun purchase(activity: Activity, productId: String): Completable {
        // A lookup failure emits one PaymentFailedEvent here; a launch failure emits its own from
        // launchFlow, since this doOnError sits before flatMapCompletable and does not see it.
        return getProductInfo(productId)
            .map { productInfo -> BillingFlowParams.newBuilder().setSkuDetails(productInfo).build() }
            .doOnError { error -> onProductInfoError(productId, error) }
            .flatMapCompletable { params -> launchFlow(activity, params) }
    }

    private fun onProductInfoError(productId: String, error: Throwable) {
        eventSubject.onNext(PaymentFailedEvent(productId, BillingException.wrapThrowable(error)))
    }

    private fun onPurchaseFlowError(params: BillingFlowParams, error: Throwable) {
        eventSubject.onNext(PaymentFailedEvent(params.sku, BillingException.wrapThrowable(error)))
    }

    private fun launchBillingFlow(
        activity: Activity,
        params: BillingFlowParams,
        client: BillingClient
    ): Flowable<Int> =
        Flowable.just(client.launchBillingFlow(activity, params).responseCode)

    private fun completeOrError(completionCode: Int): Completable =
        if (isSuccess(completionCode)) {
            Completable.complete()
        } else {
            Completable.error(BillingException.fromCode(completionCode))
        }

    /**
     * Callers get the subject typed as an Observable and cannot push events through it.
     */
    fun getEventStream(): Observable<BillingEvent> = eventSubject

    fun consumeProduct(purchase: Purchase): Completable =
        Flowable.just(purchase)
            .map { paymentMethod -> ConsumeRequest(paymentMethod.purchaseToken) }
            .flatMap { runConsumeAction(it) }
            .firstOrError()
            .doOnError { error -> onConsumeFailure(purchase, error) }
            .doOnSuccess { code -> onConsumeSuccess(purchase, code) }
            .ignoreElement()

    private fun onConsumeFailure(purchase: Purchase, error: Throwable) {
        val sku = purchase.sku
        eventSubject.onNext(ConsumeFailedEvent(sku, BillingException.wrapThrowable(error)))
    }

    private fun onConsumeSuccess(purchase: Purchase, code: Int) {
        // Refreshing replaces the stored purchases, so the consumed item drops out of
        // getPurchasesObservable once the query finishes.
        refreshPurchases()
        BillingModule.v("Consumed $purchase")
        eventSubject.onNext(ConsumeFinishedEvent(purchase))
    }

    fun consumeProductById(productId: String): Completable {
        // blockingFirst runs when this method is called, not on subscription, and blocks the
        // calling thread until the purchase stream emits. Only the first stored purchase with a
        // matching SKU is consumed; with no match firstOrError fails and a ConsumeFailedEvent
        // carrying DEVELOPER_ERROR is emitted.
        return Flowable.fromIterable(settings.purchasesStream().blockingFirst())
            .filter { purchase -> productId == purchase.sku }
            .firstOrError()
            .doOnError { onConsumeError(productId, it) }
            .flatMapCompletable { purchase -> consumeProduct(purchase = purchase) }
    }

    private fun onConsumeError(productId: String, error: Throwable) {
        // The code is fixed at DEVELOPER_ERROR whatever the error was.
        eventSubject.onNext(ConsumeFailedEvent(productId, BillingClient.BillingResponseCode.DEVELOPER_ERROR))
    }

    /**
     * Each request waits for a client from clientFlowable and then runs through the request
     * object.
     */
    private fun runSkuDetailsAction(action: SkuDetailsRequest) = clientFlowable
        .flatMap { client -> action.toObservable(client) }

    private fun runAcknowledgeAction(action: AcknowledgeRequest) = clientFlowable
        .flatMap { client -> action.toObservable(client) }

    private fun runConsumeAction(action: ConsumeRequest) = clientFlowable
        .flatMap { client -> action.toObservable(client) }

    private fun logClientComplete(client: BillingClient) {
        BillingModule.v("clientFlowable onComplete")
    }

    private fun logClientError(error: Throwable) {
        BillingModule.w("clientFlowable init error")
    }

    private fun logAcknowledged(purchaseToken: String) {
        BillingModule.v("Acknowledged: $purchaseToken")
    }

    private fun logAcknowledgeError(error: Throwable) {
        BillingModule.w("Error on purchase acknowledge: ${error.message}")
    }

    /**
     * Callback attached to client.
     * Gets called with a new purchases after an active purchase flow.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        BillingModule.i("Purchases Updated: status[${billingResult.responseCode}], purchases[$purchases]")
        // Any non-OK code, including a cancelled flow, becomes one PaymentFailedEvent carrying
        // only the code, and no purchases are stored.
        if (!isSuccess(billingResult.responseCode)) {
            eventSubject.onNext(PaymentFailedEvent(billingResult.responseCode))
        } else {
            val storedPurchases = mutableListOf<Purchase>()
            purchases?.forEach { purchase ->
                if (isValidPurchase(purchase)) {
                    BillingModule.i("Got a verified purchase: $purchase")
                    storedPurchases.add(purchase)
                    // A PaymentFinishedEvent is emitted for each verified purchase before
                    // acknowledgement starts.
                    eventSubject.onNext(PaymentFinishedEvent(purchase))
                } else {
                    BillingModule.w("Got an invalid purchase: $purchase")
                }
            }
            acknowledgePurchases(storedPurchases)
            // These are added to the stored purchases rather than replacing them as a refresh
            // does.
            settings.addSavedPurchases(storedPurchases)
        }
    }

    private fun isSuccess(responseCode: Int): Boolean = responseCode == BillingClient.BillingResponseCode.OK

    companion object {

        /**
         * Volatile makes the instance written inside the lock visible to the unlocked check in
         * initialize() and to getInstance().
         */
        @Volatile
        private var instance: BillingManager? = null

        @kotlin.jvm.JvmStatic
        fun getInstance(): BillingManager = requireNotNull(instance)

        /**
         * Initialize billing module with [appPublicKey] used for purchase signatures.
         * Only first call of initialize() is valid.
         */
        @kotlin.jvm.JvmStatic
        fun initialize(context: Context, appPublicKey: String, products: HashMap<String, String>): BillingManager {
            // The check is repeated inside the lock so that two threads racing here create only
            // one instance; later calls ignore their arguments and return the existing one.
            if (instance == null) {
                synchronized(BillingManager::class.java) {
                    if (instance == null) {
                        BillingModule.i("[Initialize] called")
                        // Holding the application context keeps the singleton from retaining an
                        // Activity.
                        val application = context.applicationContext as Application
                        instance = BillingManager(application, appPublicKey, products)
                        BillingModule.i("[Initialize] completed")
                    }
                }
            }
            return requireNotNull(instance)
        }

        /**
         * Matched in isValidPurchase, where it skips signature checking only on an emulator.
         */
        private const val TEST_PURCHASE_SKU_ID = "android.test.purchased"
    }
}
