/*
 * Passes each incoming List to BillingPlugin.asIterableChecked, ignores what that call returns,
 * and returns the same list; any exception from that call propagates out of apply, since apply
 * declares throws Exception.
 */
package app.billing.unity;

import com.lorrafen.billing.unity.BillingPlugin;

import java.util.List;

import k.b.h0.i_2;

public final class PurchaseListNotifier implements i_2 {
    public static final PurchaseListNotifier INSTANCE = new PurchaseListNotifier();
    @Override // k.b.h0.i_2
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        BillingPlugin.asIterableChecked(list);
        return list;
    }
}
