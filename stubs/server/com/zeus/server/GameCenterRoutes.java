package com.zeus.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Stand-in for the Zeus backend's game center paths, computed from stubs/data/zeus/games.json:
 * recommended games, banner games, categories with their games and one category's page of games.
 */
class GameCenterRoutes {

    static void register() {
        ZeusServer.route("/yunsdk/api/v5/direct/appstore/recoentry", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = checkApp(query);
                JSONObject data = new JSONObject(true);
                JSONArray gallery = new JSONArray();
                for (JSONObject game : games()) {
                    // a game is never recommended to itself
                    if (appKey.equals(game.getString("appKey"))) {
                        continue;
                    }
                    if (game.getBooleanValue("main") && !data.containsKey("mainItem")) {
                        data.put("mainItem", info(game, baseUrl));
                    }
                    if (game.getBooleanValue("gallery")) {
                        gallery.add(info(game, baseUrl));
                    }
                }
                data.put("gallery", gallery);
                return data;
            }
        });
        ZeusServer.route("/yunsdk/api/v5/direct/appstore/recoheader", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = checkApp(query);
                JSONArray banners = new JSONArray();
                for (JSONObject game : games()) {
                    if (game.containsKey("banner") && !appKey.equals(game.getString("appKey"))) {
                        banners.add(info(game, baseUrl));
                    }
                }
                return banners;
            }
        });
        ZeusServer.route("/yunsdk/api/v5/direct/appstore/categorywhithitems", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = checkApp(query);
                JSONArray categories = new JSONArray();
                for (Object c : ZeusServer.readJson("games.json").getJSONArray("categories")) {
                    JSONObject category = (JSONObject) c;
                    JSONObject item = new JSONObject(true);
                    item.put("tag", category.getString("tag"));
                    item.put("name", category.getString("name"));
                    item.put("items", items(category.getString("tag"), appKey, baseUrl, 0, Integer.MAX_VALUE));
                    categories.add(item);
                }
                return categories;
            }
        });
        ZeusServer.route("/yunsdk/api/v5/direct/appstore/category/items", new ZeusServer.Route() {
            @Override
            public Object answer(Map<String, String> query, String baseUrl) throws ZeusServer.ZeusError {
                String appKey = checkApp(query);
                String tag = query.get("category");
                if (tag == null) {
                    throw new ZeusServer.ZeusError(-1, "category is empty");
                }
                int pageNo = parse(query.get("pageNo"), 1);
                int pageSize = parse(query.get("pageSize"), 20);
                return items(tag, appKey, baseUrl, (pageNo - 1) * pageSize, pageSize);
            }
        });
    }

    private static String checkApp(Map<String, String> query) throws ZeusServer.ZeusError {
        String appKey = query.get("appKey");
        if (appKey == null || appKey.isEmpty() || query.get("channel") == null) {
            throw new ZeusServer.ZeusError(-1, "appKey or channel is empty");
        }
        return appKey;
    }

    private static int parse(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static java.util.List<JSONObject> games() {
        return ZeusServer.readJson("games.json").getJSONArray("games").toJavaList(JSONObject.class);
    }

    /** A category's games, less the caller's own game. */
    private static JSONArray items(String tag, String appKey, String baseUrl, int from, int count) {
        JSONArray items = new JSONArray();
        int index = 0;
        for (JSONObject game : games()) {
            if (tag.equals(game.getString("category")) && !appKey.equals(game.getString("appKey"))) {
                if (index >= from && items.size() < count) {
                    items.add(info(game, baseUrl));
                }
                index++;
            }
        }
        return items;
    }

    /** The game as the SDK reads it (AppFinalInfo), image names turned into URLs of this server. */
    private static JSONObject info(JSONObject game, String baseUrl) {
        JSONObject info = new JSONObject(true);
        info.put("appKey", game.getString("appKey"));
        info.put("appName", game.getString("appName"));
        info.put("packageName", game.getString("packageName"));
        info.put("appDesc", game.getString("appDesc"));
        info.put("iconPath", baseUrl + "/images/" + game.getString("icon"));
        if (game.containsKey("banner")) {
            info.put("landscapePath", baseUrl + "/images/" + game.getString("banner"));
        }
        info.put("ratings", game.getFloat("ratings"));
        info.put("downloads", game.getInteger("downloads"));
        return info;
    }
}
