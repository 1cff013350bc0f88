package io.reactivex.subjects;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Both an Observable and an Observer, so it can be subscribed to and fed signals directly.
 */
public abstract class Subject<T> extends Observable<T> implements Observer<T> {

    public abstract boolean hasObservers();

    public abstract boolean hasThrowable();

    public abstract boolean hasComplete();

    public abstract Throwable getThrowable();

    /**
     * Wraps this subject so that its Observer methods may be called from several threads.
     */
    public final Subject<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
