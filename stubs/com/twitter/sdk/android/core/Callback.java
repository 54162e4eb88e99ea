// Stand-in for Twitter Kit's Callback: a Retrofit 1 callback that passes the body on as a Result and
// a RetrofitError on as a TwitterException.
package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class Callback<T> implements retrofit.Callback<T> {

    @Override
    public final void success(T t, Response response) {
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        failure(new TwitterException(error.getMessage(), error));
    }

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
