package io.reactivex.subjects;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Both an Observable and an Observer, so it can be subscribed to and fed signals directly.
 */
public abstract class Subject<T> extends Observable<T> implements Observer<T> {
}
