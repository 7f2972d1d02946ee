// Part of the AGConnect gateway stand-in (see GatewayServer): the remote config fetch. Parameters
// come from stubs/data/agconnect/remote_config.json; a parameter's first condition that the
// request meets (a user property or the language) gives its value.
package com.huawei.agconnect.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

final class RemoteConfigRoute implements GatewayServer.Route {

    @Override
    public GatewayServer.Reply handle(GatewayServer.Request request) throws Exception {
        JSONObject client = GatewayServer.client(request.header("client_id"));
        if (client == null || !client.getString("app_id").equals(request.header("appId"))
                || !client.getString("product_id").equals(request.header("productId"))) {
            return GatewayServer.Reply.error(403, "unknown app");
        }
        JSONObject body = request.json();
        Map<String, String> properties = new HashMap<>();
        JSONArray userProperties = body.getJSONArray("userProperties");
        for (int i = 0; userProperties != null && i < userProperties.size(); i++) {
            properties.put(userProperties.getJSONObject(i).getString("key"), userProperties.getJSONObject(i).getString("value"));
        }

        JSONObject config = GatewayServer.data("remote_config.json");
        JSONArray parameters = new JSONArray();
        for (Object item : config.getJSONArray("parameters")) {
            JSONObject parameter = (JSONObject) item;
            String value = parameter.getString("value");
            JSONArray conditions = parameter.getJSONArray("conditions");
            for (int i = 0; conditions != null && i < conditions.size(); i++) {
                JSONObject condition = conditions.getJSONObject(i);
                boolean met = condition.containsKey("userProperty")
                        ? condition.getString("equals").equals(properties.get(condition.getString("userProperty")))
                        : condition.getString("language").equals(body.getString("language"));
                if (met) {
                    value = condition.getString("value");
                    break;
                }
            }
            JSONObject pair = new JSONObject();
            pair.put("key", parameter.getString("key"));
            pair.put("value", value);
            parameters.add(pair);
        }

        JSONObject ret = new JSONObject();
        ret.put("code", 0);
        ret.put("msg", "success");
        JSONObject reply = new JSONObject();
        reply.put("ret", ret);
        reply.put("parameters", parameters);
        reply.put("experiments", config.getJSONArray("experiments"));
        reply.put("tag", body.getString("tag"));
        return new GatewayServer.Reply(200, reply.toJSONString());
    }
}
