/*
 * RxJava observer that turns a raw string response into one call to callback.success or
 * callback.error. A body that is not JSON goes to error unchanged. JSON is first passed to
 * MyApplication.handleErrorResponse and then parsed into modelClass with Gson. A BaseBean must
 * carry code 200 to count as success. A stream error forwards the throwable's message, and
 * subscribe and complete do nothing.
 */
package app.net.repository;

import app.util.AppContextHolder;
import app.util.JsonUtils;
import app.util.ToastUtil;

import io.reactivex.Observer;

import com.google.gson.Gson;
import com.daltefen.inurse.MyApplication;
import com.daltefen.inurse.base.BaseBean;

public class ApiObserver<T> implements Observer<String> {

    public Class<T> modelClass;
    public ApiRepository.RequestCallback callback;

    public ApiObserver(ApiRepository.RequestCallback callback, Class<T> clazz) {
        this.callback = callback;
        this.modelClass = clazz;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {

    }

    @Override
    public void onNext(String s) {
        Gson gson = new Gson();
        // Non-JSON responses reach error with the body as the message.
        if (!JsonUtils.isJson(s)) {
            callback.error(s);
            return;
        }
        // Runs for every JSON body, including successful ones, before any parsing.
        MyApplication.handleErrorResponse(s);
        T model = gson.fromJson(s, modelClass);
        // A model that is not a BaseBean skips the code check and always reaches success.
        if (model instanceof BaseBean) {
            BaseBean baseBean = (BaseBean) model;
            int code = baseBean.getCode();
            String msg = baseBean.getMsg();
            // A non-200 response reaches error; only a msg, which may be null, is shown.
            if (code != 200) {
                if (msg != null) {
                    ToastUtil.showShort(AppContextHolder.getContext(), msg);
                }
                callback.error(msg);
                return;
            }
        }
        callback.success(model);
    }

    @Override
    public void onError(Throwable e) {
        // getMessage may be null, and error receives it as is.
        callback.error(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
