package me.jessyan.armscomponent.commonsdk.utils;

import io.reactivex.Observable;

/**
 * Small RxJava helpers for the request streams.
 */
public class RxUtils {

    private RxUtils() {
    }

    /**
     * Emits the value once and completes.
     */
    public static <T> Observable<T> createData(T t) {
        return Observable.create(emitter -> {
            emitter.onNext(t);
            emitter.onComplete();
        });
    }
}
