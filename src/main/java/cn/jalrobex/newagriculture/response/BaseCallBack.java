/*
 * Routes Retrofit's outcomes: a reply that arrived reaches onBaseResponse through onResponse,
 * while a transport or conversion failure reaches onFailure; both log the request URL when no body
 * is usable.
 */
package cn.jalrobex.newagriculture.response;

import com.orhanobut.logger.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the body of a reply to onBaseResponse: null when the reply is not 2xx, so callers treat a
 * null body as a failed request. Callers override onBaseResponse and onFailure and call super.
 */
public class BaseCallBack<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 2xx reply without a body also yields null here, so a null body does not by itself mean
        // a non-2xx status.
        onBaseResponse(call, response.isSuccessful() ? response.body() : null);
    }

    public void onBaseResponse(Call<T> call, T body) {
        if (body == null) {
            Logger.e("no body: " + call.request().url());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.e("request failed: " + call.request().url() + " " + t);
    }
}
