/*
 * Adapts a view's next global layout pass into an Rx Maybe that emits TRUE once. The constructor
 * registers the listener right away. A layout pass that happens before anyone subscribes is
 * therefore remembered in laidOut and emitted as soon as subscribe runs. A layout pass after
 * subscribing emits directly through the stored emitter. The first layout callback removes the
 * listener, so it fires at most once. dispose removes the listener and clears view, and isDisposed
 * reports true from then on.
 */
package app.badge.view;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.disposables.Disposable;

public class LayoutReadyObserver implements MaybeOnSubscribe<Boolean>, Disposable {

    @NonNull
    public static MaybeOnSubscribe<Boolean> observeLayout(@NonNull View view) {
        return new LayoutReadyObserver(view);
    }

    /**
     * This field is cleared by dispose. A null value both marks the observer as disposed and stops
     * removeListener from touching the view tree.
     */
    @Nullable
    public View view;
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    @Nullable
    public MaybeEmitter<Boolean> emitter;
    public boolean laidOut;

    public LayoutReadyObserver(@NonNull View view) {
        this.view = view;
        // The listener is removed before anything is emitted, so a second layout pass during
        // delivery cannot trigger it again.
        this.layoutListener = () -> {
            removeListener();
            laidOut = true;
            if (emitter != null && !emitter.isDisposed()) {
                notifySuccess();
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void subscribe(@NonNull MaybeEmitter<Boolean> emitter) throws Exception {
        this.emitter = emitter;

        // Registering this object as the disposable means that disposing the subscription also
        // detaches the listener from the view.
        emitter.setDisposable(this);

        // This handles a layout pass that finished before subscribe ran.
        if (laidOut) {
            notifySuccess();
        }
    }

    /**
     * This may only be called once emitter is set. Both call sites guarantee that, one through the
     * null check and the other because subscribe has just stored it.
     */
    private void notifySuccess() {
        // noinspection ConstantConditions
        emitter.onSuccess(Boolean.TRUE);
        emitter.onComplete();
    }

    @Override
    public void dispose() {
        removeListener();

        view = null;
    }

    @Override
    public boolean isDisposed() {
        return view == null;
    }

    private void removeListener() {
        if (view == null) {
            return;
        }

        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
