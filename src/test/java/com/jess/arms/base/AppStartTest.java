/*
 * Boots the manifest's application under Robolectric and checks what each module's setup leaves
 * behind. It covers the shared context, the ARouter route table, the AppComponent's Retrofit base
 * URL, module_old's static holders and the okhttputils client's timeouts. No request is executed.
 */
package com.jess.arms.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.jess.arms.utils.ArmsUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import cn.belmelor.module_auditing.mvp.ui.activity.UpcommingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.jessyan.armscomponent.commonsdk.Constant;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;

/** The app as Robolectric starts it from the manifest: every ConfigModule applied, every hook run. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Declares a single relative GET so that the built request's URL shows the base URL the
     * AppComponent's Retrofit holds.
     */
    interface Probe {
        @GET("probe")
        Call<ResponseBody> probe();
    }

    @Test
    public void startAppliesEveryConfigModule() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseApplication);

        // commonsdk's lifecycle
        assertSame(app, Constant.context);
        // ARouter found the routes arouter-compiler generated
        Postcard postcard = ARouter.getInstance().build("/audit/Upcoming");
        // Resolves the path against the loaded route table and fills in the postcard's destination
        // class.
        LogisticsCenter.completion(postcard);
        assertEquals(UpcommingActivity.class, postcard.getDestination());
        // commonsdk's options: the Retrofit of the AppComponent
        Call<ResponseBody> call = ArmsUtils.obtainAppComponentFromContext(app)
                .repositoryManager().obtainRetrofitService(Probe.class).probe();
        // The relative path "probe" is joined onto the configured base URL.
        assertEquals("https://adviser.service.example/probe", call.request().url().toString());

        // module_old's lifecycle
        assertSame(app, com.fendevik.module_old.ui.common.BaseApplication.getContext());
        // module_old's application keeps its own static context, OSS client and api; each must be
        // set by startup.
        assertNotNull(com.fendevik.module_old.ui.common.BaseApplication.getOSS());
        assertNotNull(com.fendevik.module_old.ui.common.BaseApplication.api);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // Timeouts are in milliseconds: 15 s to connect, 20 s to read and to write.
        assertEquals(15000, client.connectTimeoutMillis());
        assertEquals(20000, client.readTimeoutMillis());
        assertEquals(20000, client.writeTimeoutMillis());
    }
}
