/*
 * Builds RxJava transformers that callers attach with compose(): handleResult checks the error
 * code in each BaseEntity response, rxLoading and rxLoadingForMore wrap a subscription with the
 * view's loading indicator, and rxSchedule moves the upstream work to the io scheduler and
 * delivers results on the Android main thread. None of them hold state, and each call returns a
 * new transformer. doOnSubscribe runs on the thread the subscription travels on, so whether
 * rxLoading sits above or below rxSchedule in the chain decides which thread calls showLoading.
 */
package me.jessyan.armscomponent.commonsdk.http;

import android.text.TextUtils;

import com.jess.arms.mvp.IView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.armscomponent.commonsdk.Constant;
import me.jessyan.armscomponent.commonsdk.utils.RxUtils;
import me.jessyan.armscomponent.commonsdk.utils.ToastUtil;

public final class BaseRx {

    /**
     * An entity with error code 0 is handed on through RxUtils.createData. Any other code ends the
     * stream with an Exception whose message is the entity's toString(), so subscribers see it in
     * onError rather than onNext.
     */
    public static <T> ObservableTransformer<BaseEntity<T>, BaseEntity<T>> handleResult() {
        return new ObservableTransformer<BaseEntity<T>, BaseEntity<T>>() {
            @Override
            public ObservableSource<BaseEntity<T>> apply(Observable<BaseEntity<T>> upstream) {
                return upstream.flatMap(new Function<BaseEntity<T>, ObservableSource<BaseEntity<T>>>() {
                    @Override
                    public ObservableSource<BaseEntity<T>> apply(@NonNull BaseEntity<T> entity) throws Exception {
                        if (entity != null) {
                            if (entity.getErrCode() == 0) {
                                return RxUtils.createData(entity);
                            } else {
                                // The toast appears only when the server sent a non-empty message,
                                // but the error is emitted either way.
                                if(!TextUtils.isEmpty(entity.getMessage())){
                                    ToastUtil.showMsg(Constant.context, entity.getMessage());
                                }
                                // 返回Error给观察者 ，后续操作可以由doOnError方法捕获到Error ；如果想打断（不执行subscribe()中onError），则抛通过throw Exception
                                return Observable.error(new Exception(entity.toString()));
                            }
                        } else {
                            return RxUtils.createData(entity);
                        }
                    }
                });
            }
        };
    }


    /**
     * showLoading fires when the subscription starts, and doFinally calls hideLoading after
     * onComplete, onError or disposal, so the indicator is cleared however the stream ends.
     */
    public static <T> ObservableTransformer<T, T> rxLoading(@NonNull IView view) {
        return observable -> observable
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(() -> view.hideLoading());
    }

    /**
     * Works like rxLoading, but canShow is captured when the transformer is built, so show and
     * hide are skipped together and a hide never runs without its show.
     */
    public static <T> ObservableTransformer<T, T> rxLoadingForMore(@NonNull IView view, boolean canShow) {
        return observable -> observable
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (canShow) {
                            view.showLoading();
                        }
                    }
                })
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {

                        if (canShow) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * subscribeOn puts the source on the io pool and observeOn hands every emission to the main
     * thread, so downstream code may touch views.
     */
    public static <T> ObservableTransformer<T, T> rxSchedule() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
