/*
 * Adapts ApiRepository's RequestCallback to ResultCallback: each request passes the parameters and
 * target class to this model's own repository. It then relays the parsed result or the error
 * message unchanged. The repository, and so its service, is created once for each model.
 */
package app.net.repository;

import app.api.ValueHolder;

import java.util.Map;

public class RequestModel extends ValueHolder<Object> {

    public final ApiRepository repository = new ApiRepository();

    public <T> void request(final ResultCallback callback, Map<String, String> params, Class<T> clazz) {

        repository.request(params, new ApiRepository.RequestCallback() {
            @Override
            public void success(Object result) {
                callback.onSuccess(result);
            }

            @Override
            public void error(String msg) {
                callback.onError(msg);
            }
        }, clazz);
    }
}
