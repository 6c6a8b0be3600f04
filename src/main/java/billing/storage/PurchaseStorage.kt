/*
 * Keeps the current purchase list and a purchase history in shared preferences as Gson JSON, each
 * mirrored by a BehaviorSubject seeded from storage. setPurchases pushes a list to its subject and
 * writes it in the background. The init subscription then wraps each new list as PurchaseInfo,
 * merges it into the history subject and persists that. historyStream offers only history entries
 * not yet marked saved, and markHistorySaved sets that flag and rewrites the history.
 */
package billing.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import billing.entity.PurchaseInfo
import billing.module.BillingModule
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.lorrafen.billing.entity.PurchaseInfoSerializer
import com.lorrafen.billing.entity.PurchaseSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import app.sdk.utils.PreferencesProvider

class PurchaseStorage(context: Context) {

    companion object {
        private const val KEY_HISTORY = "CwdA49LYqH8sR8kS"
        private const val KEY_PURCHASES = "HwS19UnvPMNUvqtF"
        private const val PREFS_KEY = "jK72NxXfzQJD3NNR"
    }

    /**
     * Maps product id to product type and is filled through addProductTypes; getProductType treats
     * any id that was never added as a subscription.
     */
    private val productTypes: MutableMap<String, String> = mutableMapOf()

    /**
     * Both stored types go through their own registered serializers rather than Gson's default
     * reflection.
     */
    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Purchase::class.java,
            PurchaseSerializer()
        )
        .registerTypeAdapter(
            PurchaseInfo::class.java,
            PurchaseInfoSerializer()
        )
        .create()

    private val prefs: SharedPreferences = PreferencesProvider.getPreferences(
        context,
        PREFS_KEY
    )
    /**
     * These fields must stay below gson and prefs: their default values are read from storage
     * while the object is being constructed, and properties initialize in declaration order.
     */
    private val purchasesSubject: BehaviorSubject<List<Purchase>> = BehaviorSubject.createDefault(loadPurchases())
    private val historySubject: BehaviorSubject<Set<PurchaseInfo>> = BehaviorSubject.createDefault(loadHistory())

    private fun loadHistory(): Set<PurchaseInfo> {
        val gsonHistory = prefs.getString(KEY_HISTORY, null)
        // A missing key gives null JSON, so fromJson returns null and an empty set is used
        // instead.
        return gson.fromJson<HashSet<PurchaseInfo>>(
            gsonHistory,
            object : TypeToken<HashSet<PurchaseInfo>>() {

            }.type
        ) ?: mutableSetOf()
    }

    fun loadPurchases(): List<Purchase> {
        val gsonPurchases = prefs.getString(KEY_PURCHASES, null)
        // As with history, having no stored list yields an empty list.
        return gson.fromJson(
            gsonPurchases,
            object : TypeToken<ArrayList<Purchase>>() {

            }.type
        ) ?: listOf()
    }

    /**
     * skip(1) drops the list loaded from prefs, so only lists set afterwards are merged into
     * history on the computation scheduler. Because errors are completed inside syncHistory, this
     * chain keeps running.
     */
    init {
        // Sync saved history with purchase updates
        purchasesStream()
            .skip(1) //skip values from prefs
            .observeOn(Schedulers.computation())
            .flatMapCompletable { purchaseList ->
                syncHistory(purchaseList)
            }
            .subscribe()
    }

    internal fun addProductTypes(products: HashMap<String, String>) =
        productTypes.putAll(products)

    fun getProductType(productId: String): String {
        return productTypes[productId] ?: BillingClient.SkuType.SUBS
    }

    /**
     * distinctUntilChanged compares lists by equality, so setting an equal list again emits
     * nothing. New subscribers receive the latest list at once.
     */
    fun purchasesStream(): Observable<List<Purchase>> =
        purchasesSubject
            .distinctUntilChanged()

    /**
     * Emits only non-empty lists of unsaved entries; an empty or fully saved history emits
     * nothing. Under backpressure only the latest list is kept.
     */
    fun historyStream(): Flowable<List<PurchaseInfo>> =
        historySubject
            .distinctUntilChanged()
            .filter(this::hasHistory)
            .map(this::unsavedPurchases)
            .filter(this::hasPurchases)
            .toFlowable(BackpressureStrategy.LATEST)
            .subscribeOn(Schedulers.computation())

    /**
     * Add stored purchases to [purchases] and save the result
     * @param purchases Purchases as [Purchase]
     */
    internal fun addSavedPurchases(purchases: MutableList<Purchase>) {
        // blockingFirst returns at once because a BehaviorSubject created with a default always
        // holds a value. Stored entries are appended after the caller's, and duplicates are kept.
        purchases.addAll(purchasesSubject.blockingFirst())
        setPurchases(purchases)
    }

    /**
     * Entries from historyStream are the same objects held in the history set, so setting the flag
     * here already updates the current snapshot.
     */
    fun markHistorySaved(purchases: List<PurchaseInfo>) {
        purchases.forEach {
            it.setSaved()
        }
        // Re-emitting the same set lets historyStream's distinctUntilChanged drop it, while the
        // flags are still written to prefs.
        setHistory(historySubject.blockingFirst())
            .subscribeOn(Schedulers.computation())
            .subscribe()
    }

    @SuppressLint("ApplySharedPref")
    private fun setHistory(history: Set<PurchaseInfo>): Completable {
        // Observers see the new history on the caller's thread; the prefs write happens only when
        // the returned Completable is subscribed.
        historySubject.onNext(history)
        return Completable
            .fromAction {
                saveHistory(history)
            }
    }

    @SuppressLint("ApplySharedPref")
    fun setPurchases(purchases: List<Purchase>) {
        // The subject updates synchronously, and the prefs write follows later on the computation
        // scheduler.
        purchasesSubject.onNext(purchases)
        Completable.fromAction {
            savePurchases(purchases)
        }
            .subscribeOn(Schedulers.computation())
            .subscribe()
    }

    /**
     * wrap drops purchases whose JSON fails to parse, and an empty batch stops before merging.
     */
    private fun syncHistory(purchases: List<Purchase>): Completable {
        BillingModule.v("Settings. Syncing history with update " + purchases)
        return Observable
            .fromIterable(purchases.mapNotNull { PurchaseInfo.wrap(it) })
            .toList()
            .filter { hasPurchaseBatch(it) }
            .map { mergeIntoHistory(it) }
            .flatMapCompletable { setHistory(it) }
            .onErrorComplete()
    }

    /**
     * Works on a copy of the history. For example, if history holds A (saved) and B, merging A2,
     * which is equal to A, together with C gives A2 (marked saved), B and C.
     */
    private fun mergeIntoHistory(purchases: List<PurchaseInfo?>): Set<PurchaseInfo> {
        val newHistory: MutableSet<PurchaseInfo> = mutableSetOf()

        newHistory.addAll(historySubject.blockingFirst())

        purchases.filterNotNull()
            .forEach { purchase ->
                val index = newHistory.indexOf(purchase)
                // indexOf and elementAt walk the set in the same iteration order, so element is
                // the stored entry equal to purchase.
                if (index >= 0) {
                    val element = newHistory.elementAt(index)

                    if (element.isSaved) { //keep saved as saved
                        purchase.setSaved()
                    }
                    // The old entry must go first, because add would otherwise keep it and ignore
                    // the equal new one.
                    newHistory.remove(element)
                }
                newHistory.add(purchase)
            }

        return newHistory

    }

    @SuppressLint("ApplySharedPref")
    private fun savePurchases(purchaseList: List<Purchase>) {
        // commit blocks until the write finishes; setPurchases runs it on the computation
        // scheduler.
        prefs
            .edit()
            .putString(KEY_PURCHASES, gson.toJson(purchaseList))
            .commit()
        BillingModule.v("Settings. Saved purchases " + purchaseList)
    }

    @SuppressLint("ApplySharedPref")
    private fun saveHistory(history: Set<PurchaseInfo>) {
        prefs
            .edit()
            .putString(KEY_HISTORY, gson.toJson(history))
            .commit()
        BillingModule.v("Settings. Saved history " + history)
    }

    private fun hasHistory(history: Set<PurchaseInfo>): Boolean {
        return history.isNotEmpty()
    }

    private fun unsavedPurchases(history: Set<PurchaseInfo>): List<PurchaseInfo> =
        history.filter { !it.isSaved }

    private fun hasPurchases(purchaseInfos: List<PurchaseInfo>): Boolean {
        return purchaseInfos.isNotEmpty()
    }

    private fun hasPurchaseBatch(purchaseInfos: List<PurchaseInfo?>): Boolean =
        purchaseInfos.isNotEmpty()

}
