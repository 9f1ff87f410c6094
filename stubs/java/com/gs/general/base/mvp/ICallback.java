// Stand-in for the gs general mvp callback (calendar form): success with a result, failure with message and int code.
package com.gs.general.base.mvp;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(String msg, int code);

    void onComplete();
}
