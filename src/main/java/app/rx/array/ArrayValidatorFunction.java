/*
 * Runs ArrayValidator.validate on each array and then passes the same array on. Any exception
 * thrown by the validation becomes a stream error.
 */
package app.rx.array;

import androidx.annotation.NonNull;

import io.reactivex.functions.Function;

public final class ArrayValidatorFunction implements Function<Object[], Object[]> {

    @NonNull
    public static final ArrayValidatorFunction INSTANCE = new ArrayValidatorFunction();

    @Override
    public Object[] apply(@NonNull Object[] list) {
        ArrayValidator.validate(list);
        return list;
    }
}
