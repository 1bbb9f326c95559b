/*
 * Drives Retrofit's RxJava 2 call adapter and the Gson converter end to end over a real OkHttp
 * client. The server's answers come from an interceptor instead of a network. OkHttp's dispatcher
 * runs on one executor thread, so async calls run on it and a test can wait for that thread to
 * finish. The shared gate latch can hold an echo call in flight so that disposing while the call
 * is pending can be checked. Every echoed body is recorded in sent.
 */
package retrofit2.adapter.rxjava2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import okhttp3.Dispatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The RxJava 2 call adapter (RxJava2CallAdapter, CallExecuteObservable, CallEnqueueObservable) and GsonConverterFactory on a real Retrofit. */
public class RxJava2AdapterTest {

    /**
     * Its field names are the JSON keys Gson writes and reads.
     */
    static class Item {
        String name;
        int n;

        Item(String name, int n) { this.name = name; this.n = n; }
    }

    interface Api {
        @POST("echo") Call<Item> echo(@Body Item item);

        @GET("fail") Call<Item> fail();
    }

    private final ExecutorService exec = Executors.newSingleThreadExecutor();
    private final List<String> sent = new ArrayList<>();
    /**
     * With a count of 0 the interceptor passes at once; a test sets it to 1 to hold a call. It is
     * volatile because the dispatcher thread reads it.
     */
    private volatile CountDownLatch gate = new CountDownLatch(0);

    // The server answers in an OkHttp interceptor: "echo" returns the posted JSON, "fail" is an I/O error.
    private final Api api = new Retrofit.Builder().baseUrl("http://127.0.0.1/")
            .client(new OkHttpClient.Builder().dispatcher(new Dispatcher(exec)).addInterceptor(chain -> {
                Request request = chain.request();
                if (request.url().encodedPath().endsWith("fail")) throw new IOException("down");
                // Waits here while a test holds the gate; an interrupt is turned into an
                // IOException so the call fails rather than hangs.
                try { gate.await(); } catch (InterruptedException e) { throw new IOException(e); }
                Buffer body = new Buffer();
                // Writes the Gson-encoded request body into a buffer so it can be recorded and
                // sent back as the response body.
                request.body().writeTo(body);
                sent.add(body.readUtf8());
                return new okhttp3.Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"), sent.get(sent.size() - 1))).build();
            }).build())
            .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(Api.class);

    @After
    public void tearDown() { exec.shutdownNow(); }

    private static Object adapt(Call<Item> call, boolean async, boolean result, boolean body, boolean single) {
        // The flags are passed to the adapter as isAsync, isResult, isBody and isSingle, with no
        // scheduler and the Flowable, Maybe and Completable modes off. With result and body both
        // false, each Response is emitted whole.
        return new RxJava2CallAdapter<Item>(Item.class, null, async, result, body, false, single, false, false).adapt(call);
    }

    @SuppressWarnings("unchecked")
    private static <T> Observable<T> observable(Object adapted) { return (Observable<T>) adapted; }

    @Test
    public void syncCallEmitsBodyOrErrorAndStopsWhenDisposed() {
        // Sync, body mode and Single: blockingGet returns the decoded Item.
        Item item = ((Single<Item>) adapt(api.echo(new Item("ann", 2)), false, false, true, true)).blockingGet();
        assertEquals("ann", item.name);

        // The IOException thrown in the interceptor arrives as onError.
        observable(adapt(api.fail(), false, false, false, false)).test().assertError(IOException.class);

        // Disposes inside the first onNext, so the completion that follows is never delivered: one
        // value, no complete, no error.
        TestObserver<Object> disposing = new TestObserver<Object>() {
            @Override public void onNext(Object t) { super.onNext(t); dispose(); }
        };
        observable(adapt(api.echo(new Item("bo", 3)), false, false, false, false)).subscribe(disposing);
        disposing.assertValueCount(1).assertNotComplete().assertNoErrors();
    }

    @Test
    public void asyncCallEmitsResultOrError() {
        TestObserver<Result<Item>> results = RxJava2AdapterTest.<Result<Item>>observable(
                adapt(api.echo(new Item("cy", 4)), true, true, false, false)).test();
        results.awaitTerminalEvent(5, TimeUnit.SECONDS);
        results.assertComplete();
        assertEquals("cy", results.values().get(0).response().body().name);

        TestObserver<Object> failed = observable(adapt(api.fail(), true, false, false, false)).test();
        failed.awaitTerminalEvent(5, TimeUnit.SECONDS);
        failed.assertError(IOException.class);
    }

    @Test
    public void asyncCallDisposedInFlightSignalsNothing() throws Exception {
        // The gate holds the call in the interceptor while the observer disposes; after the gate
        // is released, the executor is shut down and awaited, so the call has finished before the
        // check that nothing was delivered.
        gate = new CountDownLatch(1);
        TestObserver<Object> observer = observable(adapt(api.echo(new Item("dee", 5)), true, false, false, false)).test();
        observer.dispose();
        gate.countDown();
        exec.shutdown();
        assertTrue(exec.awaitTermination(5, TimeUnit.SECONDS));
        observer.assertNoValues().assertNoErrors().assertNotComplete();
    }

    @Test
    public void gsonConverterWritesAndReadsJson() throws IOException {
        Item back = api.echo(new Item("eve", 6)).execute().body();
        // The assertion expects the fields in declaration order, name then n.
        assertEquals("{\"name\":\"eve\",\"n\":6}", sent.get(0));
        assertEquals("eve", back.name);
        assertEquals(6, back.n);
    }
}
