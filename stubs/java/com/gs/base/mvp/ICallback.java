// Stand-in for the gs base mvp callback (cloud storage form): success with a result, failure with message and string code.
package com.gs.base.mvp;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFailure(String errorMsg, String errorCode);

    void onComplete();
}
