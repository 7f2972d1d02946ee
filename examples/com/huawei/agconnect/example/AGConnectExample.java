package com.huawei.agconnect.example;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.internal.FunctionCallableImpl;
import com.huawei.agconnect.remoteconfig.internal.ConfigContainer;
import com.huawei.agconnect.remoteconfig.internal.fetch.RemoteConfigFetcher;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AGConnect library example: with the gateway stand-in up, initialise AGConnect, fetch the
 * remote config and call a cloud function, printing what comes back; then the HTTP instrumentation
 * example (ApmsExample).
 * Run: mvn -B -Pexamples test -Dtest=AGConnectExample
 */
@RunWith(RobolectricTestRunner.class)
public class AGConnectExample {

    @Test
    public void run() throws Exception {
        GatewayServer.start();
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());

        Map<String, Object> userProperties = new HashMap<>();
        userProperties.put("level", "vip");
        Task<ConfigContainer> config = await(RemoteConfigFetcher.getConfigFromRemote(userProperties, "example"));
        if (config.isSuccessful()) {
            System.out.println("remote config: " + config.getResult().getValues()
                    + " experiments=" + config.getResult().getExperiments() + " tag=" + config.getResult().getTag());
        } else {
            System.out.println("remote config failed: " + config.getException());
        }

        Task<FunctionResult> sum = await(new FunctionCallableImpl("sum").call(new JSONObject("{\"numbers\":[3,4,5]}")));
        System.out.println("function sum: " + (sum.isSuccessful() ? sum.getResult().getValue() : sum.getException()));
        Task<FunctionResult> greet = await(new FunctionCallableImpl("greet").call(new JSONObject("{\"name\":\"Aurora\"}")));
        System.out.println("function greet: " + (greet.isSuccessful() ? greet.getResult().getValue() : greet.getException()));

        ApmsExample.run();
    }

    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        task.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                done.countDown();
            }
        });
        done.await(30, TimeUnit.SECONDS);
        return task;
    }
}
