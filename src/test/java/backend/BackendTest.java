/*
 * Checks that the Backend rule answers both OkHttp and HttpURLConnection calls from files under
 * its data folder, and that it records what each call sent. A request's host and path pick the
 * file, while its query and headers are only recorded. A path with no file gets 404.
 */
package backend;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The app's two ways to the network reach the stand-in over HTTPS and get the folder's files. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private final File data = new File("target/backend-data/BackendTest");

    @Rule public final Backend backend = new Backend(data);

    @Test
    public void servesTheFolderThroughOkHttpAndHttpUrlConnection() throws Exception {
        // The file lies under a folder named for the host, with .json added to the request path,
        // which is how the list request below finds it.
        File file = new File(data, "api.example/app/list.json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "{\"code\":0}".getBytes(StandardCharsets.UTF_8));

        Request request = new Request.Builder().url("https://api.example/app/list?page=2").header("token", "t1").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            assertEquals("{\"code\":0}", response.body().string());
        }
        Backend.Request sent = backend.take("/app/list");
        assertEquals("page=2", sent.query);
        assertEquals("t1", sent.headers.get("token"));

        HttpURLConnection connection = (HttpURLConnection) new URL("https://api.example/app/list").openConnection();
        try (InputStream in = connection.getInputStream()) {
            assertEquals("{\"code\":0}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        connection = (HttpURLConnection) new URL("https://adviser.service.example/app/none").openConnection();
        assertEquals(404, connection.getResponseCode());
        // Three requests were made, but take already removed the OkHttp one, so 3 - 1 = 2 remain:
        // the HttpURLConnection hit and the 404 miss, which is recorded too.
        assertEquals(2, backend.requests().size());
    }
}
