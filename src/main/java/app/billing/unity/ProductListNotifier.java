/*
 * Passes each incoming List to BillingPlugin.asIterable, ignores what that call returns, and
 * returns the same list reference, so the value flows on unchanged; a non-List input throws
 * ClassCastException.
 */
package app.billing.unity;

import com.lorrafen.billing.unity.BillingPlugin;

import java.util.List;

import k.b.h0.i_2;

public final class ProductListNotifier implements i_2 {
    public static final ProductListNotifier INSTANCE = new ProductListNotifier();
    @Override // k.b.h0.i_2
    public final Object apply(Object obj) throws Exception {
        List list = (List) obj;
        BillingPlugin.asIterable(list);
        return list;
    }
}
