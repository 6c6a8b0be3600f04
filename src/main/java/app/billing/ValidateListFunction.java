/*
 * Passes each incoming List to BillingManager.toIterable, ignores what that call returns, and
 * hands back the same list reference; a non-List input fails the cast with ClassCastException.
 */
package app.billing;

import java.util.List;

import k.b.h0.i_2;

public final class ValidateListFunction implements i_2 {
    public static final ValidateListFunction INSTANCE = new ValidateListFunction();
    @Override // k.b.h0.i_2
    public final Object apply(Object obj) {
        List list = (List) obj;
        BillingManager.toIterable(list);
        return list;
    }
}
