// Part of the AGConnect gateway stand-in (see GatewayServer): cloud functions by name, at
// /agc/apigw/wisefunction/functions/<key>/<name>. Each computes its JSON answer from the body.
package com.huawei.agconnect.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class FunctionRoute implements GatewayServer.Route {

    @Override
    public GatewayServer.Reply handle(GatewayServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        String name = parts[parts.length - 1];
        JSONObject body = request.json();
        JSONObject reply = new JSONObject();
        if ("sum".equals(name)) {
            // {"numbers":[...]} -> their sum and count
            JSONArray numbers = body.getJSONArray("numbers");
            if (numbers == null) {
                return GatewayServer.Reply.error(400, "numbers missing");
            }
            double sum = 0;
            for (int i = 0; i < numbers.size(); i++) {
                sum += numbers.getDoubleValue(i);
            }
            reply.put("sum", sum);
            reply.put("count", numbers.size());
        } else if ("greet".equals(name)) {
            // {"name":"..."} -> a greeting
            String who = body.getString("name");
            reply.put("message", "Hello, " + (who == null ? "guest" : who) + "!");
            reply.put("length", who == null ? 0 : who.length());
        } else if ("sleep".equals(name)) {
            // {"millis":n} -> answers after n ms
            long millis = body.getLongValue("millis");
            Thread.sleep(millis);
            reply.put("slept", millis);
        } else {
            return GatewayServer.Reply.error(404, "function " + name + " not found");
        }
        return new GatewayServer.Reply(200, reply.toJSONString());
    }
}
