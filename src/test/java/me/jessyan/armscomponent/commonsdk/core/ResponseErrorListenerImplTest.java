/*
 * Sends sample failures through the RxErrorHandler of the app's AppComponent and reads the toast
 * that Robolectric records. Each failure type maps to a fixed text, except two cases. Result-code
 * errors show no toast, and an unnamed HTTP status shows the response's message.
 */
package me.jessyan.armscomponent.commonsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jess.arms.utils.ArmsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** What the user is told when a request of the audit screens fails, through the app's error handler. */
@RunWith(RobolectricTestRunner.class)
public class ResponseErrorListenerImplTest {

    /**
     * Taken from the AppComponent, so the handler uses the response-error listener configured at
     * startup.
     */
    private final RxErrorHandler handler =
            ArmsUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication()).rxErrorHandler();

    @Test
    public void resultCodeErrorsAreNotToldTwice() {
        // BaseRx.handleResult has already shown the server's message for these
        handler.handleError(new Exception("BaseEntity{errCode=1}"));
        // A message of the form "BaseEntity{...}" produces no toast at all.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkAndServerFailuresAreNamed() {
        handler.handleError(new UnknownHostException("adviser.service.example"));
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
        handler.handleError(new SocketTimeoutException());
        assertEquals("请求网络超时", ShadowToast.getTextOfLatestToast());
        handler.handleError(new HttpException(Response.error(404, ResponseBody.create(null, ""))));
        assertEquals("请求地址不存在", ShadowToast.getTextOfLatestToast());
        handler.handleError(new HttpException(Response.error(502, ResponseBody.create(null, ""))));
        // A 502 has no fixed text, so the toast shows the message of the response that
        // Response.error builds.
        assertEquals("Response.error()", ShadowToast.getTextOfLatestToast());
    }
}
