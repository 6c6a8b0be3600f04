/*
 * Static entry points, each taking a parameter string, that Unity calls to drive billing through
 * BillingManager and get answers back as named BillingUnityMessage sends. EasyStoreInit is the
 * only one that calls BillingManager.initialize and the only one that subscribes to the purchase
 * and event streams; the others call getInstance. Results, errors and stream events all reach
 * Unity through eventToUnityMessage or a message built in place.
 */
package com.lorrafen.billing.unity;

import android.app.Activity;

import app.billing.BillingManager;
import billing.event.BillingEvent;
import billing.event.ErrorEvent;
import billing.event.PurchaseEvent;
import billing.exception.BillingException;
import billing.module.BillingModule;
import app.billing.unity.BillingUnityMessage;

import com.lorrafen.unity.UnityCallable;
import com.lorrafen.unity.UnityMessage;
import com.lorrafen.unity.UnityParams;
import com.lorrafen.unity.UnityReflection;

import java.util.HashMap;
import java.util.logging.Level;

import io.reactivex.Flowable;

@UnityCallable
public class BillingPlugin {

    @UnityCallable
    public static void EasyStoreInit(String params) {
        final UnityParams request = UnityParams.parse(params, "couldn't parse init params");

        // logs is optional: true raises the billing log level to ALL, false sets OFF, and when it
        // is absent the current level stays.
        if (request.has("logs")) {
            final Level level = request.getBoolean("logs") ? Level.ALL : Level.OFF;
            BillingModule.INSTANCE.setLogLevel(level);
        }

        final BillingManager manager;
        final Activity activity = UnityReflection.getUnityActivity();
        // Without a Unity activity there is no context to initialize with, so an existing manager
        // is reused; if getInstance throws, init returns before any subscription.
        if (activity == null) {
            BillingModule.INSTANCE.log("Could not init billing because UnityActivity doesn't exist");
            try {
                manager = BillingManager.getInstance();
            } catch (Exception ignore) {
                return;
            }
        } else {
            manager = BillingManager.initialize(
                    activity.getApplicationContext(),
                    request.getString("appKey"),
                    parseProducts(request));
        }

        // Each call subscribes anew to both streams, so every purchases update is sent as
        // ESUpdateTransactionsFinished and every event is converted and sent.
        manager
                .getPurchasesObservable()
                .doOnNext(purchases -> {
                    final BillingUnityMessage message = new BillingUnityMessage("ESUpdateTransactionsFinished");
                    message.putPurchases("purchases", purchases);
                    message.send();
                })
                .subscribe();

        manager
                .getEventStream()
                .doOnNext(event -> eventToUnityMessage(event).send())
                .subscribe();
    }

    @UnityCallable
    public static void EasyStoreLoad(String params) {
        final UnityParams request = UnityParams.parse(params, "couldn't parse getProductInfo params");
        // Success and failure both end in one send: onErrorReturn comes before doOnSuccess, so a
        // failed lookup becomes an ESProductsRequestFailed message wrapping the throwable.
        BillingManager.getInstance()
                .getProductInfos(request.getStringArray("productIds"))
                .<UnityMessage>map(products -> {
                    final BillingUnityMessage message = new BillingUnityMessage("ESProductsRequestFinished");
                    message.putProducts("products", products);
                    return message;
                })
                .onErrorReturn(throwable -> eventToUnityMessage(new ErrorEvent(
                        "ESProductsRequestFailed",
                        BillingException.wrapThrowable(throwable))))
                .doOnSuccess(UnityMessage::send)
                .subscribe();
    }

    @UnityCallable
    public static void EasyStoreAddProducts(String params) {
        final UnityParams request = UnityParams.parse(params, "couldn't parse addProducts params");
        BillingManager.getInstance()
                .updateProducts(parseProducts(request));
    }

    @UnityCallable
    public static void EasyStoreBuy(String params) {
        final UnityParams request = UnityParams.parse(params, "couldn't parse buy params");

        final Activity activity = UnityReflection.getUnityActivity();
        if (activity == null) {
            BillingModule.INSTANCE.log("Could not buy because UnityActivity doesn't exist");
            return;
        }

        // onErrorComplete turns a failed purchase into completion, so subscribe(), which has no
        // error handler, never receives it; consume below does the same.
        BillingManager.getInstance()
                .purchase(activity, request.getString("productId"))
                .onErrorComplete()
                .subscribe();
    }

    @UnityCallable
    public static void EasyStoreConsume(String params) {
        final UnityParams request = UnityParams.parse(params, "couldn't parse consume params");

        BillingManager.getInstance()
                .consumeProductById(request.getString("productId"))
                .onErrorComplete()
                .subscribe();
    }

    private static UnityMessage eventToUnityMessage(BillingEvent event) {
        // A purchase event carries its single purchase under the key purchases, while any other
        // event copies its params map; in both cases the message name is the event name.
        if (event instanceof PurchaseEvent) {
            final PurchaseEvent purchaseEvent = (PurchaseEvent) event;
            final BillingUnityMessage message = new BillingUnityMessage(event.getName());
            message.putPurchase("purchases", purchaseEvent.getPurchase());
            return message;
        }
        return new BillingUnityMessage(event.getName())
                .put(event.getParams());
    }

    private static HashMap<String, String> parseProducts(final UnityParams params) {
        // Flowable.just with no scheduler runs synchronously on subscribe, so products is filled
        // before the return. Example: consumable [a] and subs [a, s] give a→subs and s→subs,
        // because the subs pass runs last and put overwrites; missing keys are dropped by the
        // filter.
        final HashMap<String, String> products = new HashMap<>();
        Flowable.just("consumable", "nonconsumable")
                .filter(params::has)
                .map(params::getStringArray)
                .flatMapIterable(list -> list)
                .doOnNext(item -> products.put(item, "inapp"))
                .subscribe();
        Flowable.just("subs")
                .filter(params::has)
                .map(params::getStringArray)
                .flatMapIterable(list -> list)
                .doOnNext(item -> products.put(item, "subs"))
                .subscribe();
        return products;
    }

    @UnityCallable
    public static String GetModuleVersion() {
        return "1.5.1";
    }
}
