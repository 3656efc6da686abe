/** Stand-in for the HTTP client's callback: called on the main looper with the response or the failure. */
package app.main;

import com.bytedance.retrofit2.Call;

public interface RetrofitCallback<T> {
    void onResponse(Call<T> call, RetrofitResponse<T> response);

    void onFailure(Call<T> call, Throwable t);
}
