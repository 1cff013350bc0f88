/*
 * Broadcasts each onNext item to the observers subscribed at that moment and ends them all on
 * onComplete or onError. Observers live in an array held by subscribers that is never changed in
 * place: subscribeActual and remove build a new copy and install it by compareAndSet, retrying on
 * contention. Termination swaps in the TERMINATED sentinel, after which new subscribers get the
 * stored terminal event at once.
 */
package io.reactivex.subjects;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class PublishSubject<T> extends Subject<T> {

    // Sentinel arrays: TERMINATED after onComplete/onError, EMPTY while nobody is subscribed.
    public static final PublishDisposable[] TERMINATED = new PublishDisposable[0];
    /**
     * Both sentinels have length zero, so they are told apart only by reference; hasObservers
     * returns false for either.
     */
    public static final PublishDisposable[] EMPTY = new PublishDisposable[0];
    /**
     * Written only in onError, before the swap to TERMINATED, so a thread that later reads
     * TERMINATED from subscribers also sees this value.
     */
    public Throwable throwable;
    public final AtomicReference<PublishDisposable<T>[]> subscribers = new AtomicReference(EMPTY);

    /**
     * Creates a subject with no observers; the constructor is not public.
     */
    public static <T> PublishSubject<T> create() {
        return new PublishSubject<T>();
    }

    PublishSubject() {
    }

    /**
     * One per subscription; the inherited boolean turns true on dispose, and every delivery loop
     * skips flagged entries.
     */
    public static final class PublishDisposable<T> extends AtomicBoolean implements Disposable {

        public static final long serialVersionUID = 3562861878281475070L;
        
        public final Observer<? super T> actual;
        public final PublishSubject<T> parent;

        public PublishDisposable(Observer<? super T> actual, PublishSubject<T> parent) {
            this.actual = actual;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // The compareAndSet lets remove run at most once, even if dispose is called twice or
            // from two threads.
            if (compareAndSet(false, true)) {
                this.parent.remove(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return get();
        }
    }

    @Override
    public void onComplete() {
        if (subscribers.get() != TERMINATED) {
            // getAndSet returns the previous array; if two calls both pass the check, the second
            // gets TERMINATED back and loops over nothing.
            for (PublishDisposable<T> disposable : subscribers.getAndSet(TERMINATED)) {
                if (!disposable.get()) {
                    disposable.actual.onComplete();
                }
            }
        }
    }

    @Override
    public void onError(Throwable error) {
        ObjectHelper.requireNonNull(error, "onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        // A second terminal error is not delivered to anyone; it goes to the global RxJavaPlugins
        // handler.
        if (subscribers.get() == TERMINATED) {
            RxJavaPlugins.onError(error);
        } else {
            throwable = error;
            for (PublishDisposable<T> disposable : subscribers.getAndSet(TERMINATED)) {
                if (disposable.get()) {
                    RxJavaPlugins.onError(error);
                } else {
                    disposable.actual.onError(error);
                }
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Once terminated, an upstream handed in is disposed at once; otherwise it is ignored.
        if (subscribers.get() == TERMINATED) {
            disposable.dispose();
        }
    }

    @Override
    public void onNext(T item) {
        ObjectHelper.requireNonNull(item, "onNext called with null. Null values are generally not allowed in 2.x operators and sources.");
        // Iterates one snapshot of the array: observers added during the loop miss this item, and
        // removals never alter the array being walked.
        for (PublishDisposable<T> disposable : subscribers.get()) {
            if (!disposable.get()) {
                disposable.actual.onNext(item);
            }
        }
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        boolean added;
        PublishDisposable<T> disposable = new PublishDisposable<>(observer, this);
        // Called before the add so the observer can dispose early, which the check after the loop
        // handles.
        observer.onSubscribe(disposable);
        while (true) {
            PublishDisposable<T>[] current = subscribers.get();
            if (current == TERMINATED) {
                added = false;
                break;
            } else {
                // For example, with 2 current observers a 3-slot array is built and the new one
                // goes into index 2.
                int queueSize = current.length;
                PublishDisposable<T>[] newArray = new PublishDisposable[queueSize + 1];
                System.arraycopy(current, 0, newArray, 0, queueSize);
                newArray[queueSize] = disposable;
                // Fails if another thread replaced the array meanwhile; the loop then rereads and
                // copies again.
                if (subscribers.compareAndSet(current, newArray)) {
                    added = true;
                    break;
                }
            }
        }
        if (added) {
            // The observer may have disposed during onSubscribe.
            if (disposable.get()) {
                remove(disposable);
            }
        } else {
            // Not added means already terminated, so the terminal event is replayed: onError if a
            // throwable was stored, otherwise onComplete.
            Throwable error = this.throwable;
            if (error != null) {
                observer.onError(error);
            } else {
                observer.onComplete();
            }
        }
    }

    @Override
    public boolean hasObservers() {
        return subscribers.get().length != 0;
    }

    // The stored error once terminated by onError; null while active or after onComplete.
    @Override
    public Throwable getThrowable() {
        if (subscribers.get() == TERMINATED) {
            return throwable;
        }
        return null;
    }

    @Override
    public boolean hasThrowable() {
        return subscribers.get() == TERMINATED && throwable != null;
    }

    @Override
    public boolean hasComplete() {
        // Completion and error share TERMINATED and are told apart only by whether throwable is
        // null.
        return subscribers.get() == TERMINATED && throwable == null;
    }

    // Removes the subscriber by copy-on-write, retrying until the CAS succeeds.
    public void remove(PublishDisposable<T> disposable) {
        PublishDisposable<T>[] currentArray;
        PublishDisposable<T>[] newArray;
        do {
            currentArray = subscribers.get();
            if (currentArray == TERMINATED) {
                return;
            }
            // Nothing to remove from a terminated or empty array.
            if (currentArray == EMPTY) {
                return;
            }
            int length = currentArray.length;
            int index = -1;
            int i;
            for (i = 0;i < length;i++) {
                if (currentArray[i] == disposable) {
                    index = i;
                    break;
                }
            }
            // Not found, for instance already removed by an earlier call, so the array is left as
            // is.
            if (index < 0) {
                return;
            }
            if (length == 1) {
                // Reuses the EMPTY sentinel rather than a new zero-length array.
                newArray = EMPTY;
            } else {
                newArray = new PublishDisposable[length - 1];
                // For length 4 and index 1: slot 0 is copied, then length - index - 1 = 2 elements
                // from index 2 move into slots 1 and 2.
                System.arraycopy(currentArray, 0, newArray, 0, index);
                System.arraycopy(currentArray, index + 1, newArray, index, length - index - 1);
            }
        } while (!subscribers.compareAndSet(currentArray, newArray));
    }
}
