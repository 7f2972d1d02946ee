package com.huawei.agconnect.function;

import static com.huawei.agconnect.AGConnectTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.AGConnectTestSupport;
import com.huawei.agconnect.function.internal.FunctionCallableImpl;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.Task;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FunctionCallableTest {

    /**
     * Field names match the JSON keys "sum" and "count" that getValue(Class) fills in.
     */
    public static class Sum {
        double sum;
        int count;
    }

    @Before
    public void setUp() throws Exception {
        AGConnectTestSupport.restart();
    }

    @Test
    public void callReturnsTheFunctionsJsonWithTheClientTokenSent() throws Exception {
        Task<FunctionResult> task = await(new FunctionCallableImpl("sum").call(new JSONObject("{\"numbers\":[1.5,2,3]}")));

        assertTrue(String.valueOf(task.getException()), task.isSuccessful());
        FunctionResult result = task.getResult();
        // 1.5 + 2 + 3 = 6.5 over 3 numbers.
        assertEquals(6.5, new JSONObject(result.getValue()).getDouble("sum"), 0);
        Sum sum = result.getValue(Sum.class);
        assertEquals(6.5, sum.sum, 0);
        assertEquals(3, sum.count);
        // Functions send the client token as "Bearer ct-…".
        assertTrue(GatewayServer.lastRequest().header("Authorization").startsWith("Bearer ct-"));
        assertTrue(GatewayServer.lastRequest().path.endsWith("/sum"));
    }

    @Test
    public void timeoutFromSetTimeoutOrCloneApplies() throws Exception {
        // The function sleeps 1500 ms, so a 300 ms timeout fires first.
        JSONObject slow = new JSONObject("{\"millis\":1500}");
        FunctionCallable callable = new FunctionCallableImpl("sleep");
        callable.setTimeout(300, TimeUnit.MILLISECONDS);
        assertTimedOut(await(callable.call(slow)));

        FunctionCallable original = new FunctionCallableImpl("sleep");
        // The clone gets its own timeout, while the original keeps 70 and then succeeds.
        assertTimedOut(await(original.clone(300, TimeUnit.MILLISECONDS).call(slow)));
        assertEquals(70, original.getTimeout());
        assertTrue(await(original.call(slow)).isSuccessful());
    }

    private static void assertTimedOut(Task<FunctionResult> task) {
        assertFalse(task.isSuccessful());
        // A timeout is reported as code -1.
        assertEquals(-1, ((AGCFunctionException) task.getException()).getCode());
    }

    @Test
    public void gatewayErrorBecomesFunctionExceptionWithItsCode() throws Exception {
        Task<FunctionResult> missing = await(new FunctionCallableImpl("noSuchFunction").call());
        AGCFunctionException e = (AGCFunctionException) missing.getException();
        assertEquals(404, e.getCode());
        // The error message names the missing function.
        assertTrue(e.getErrMsg().contains("noSuchFunction"));

        // An empty body is rejected by the function with 400.
        Task<FunctionResult> bad = await(new FunctionCallableImpl("sum").call(new JSONObject()));
        assertEquals(400, ((AGCFunctionException) bad.getException()).getCode());
    }
}
