// Stands in for MVPArms (com.jess.arms), which no registry serves: hands out the Retrofit services
// of the app's one Retrofit.
package com.jess.arms.integration;

import android.support.annotation.NonNull;

public interface IRepositoryManager {
    @NonNull
    <T> T obtainRetrofitService(@NonNull Class<T> service);
}
