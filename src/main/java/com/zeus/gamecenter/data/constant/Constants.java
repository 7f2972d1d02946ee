/*
 * Holds the game center's return codes, ZeusCache keys, relative request URLs and recommend-type
 * tags. Most features pair a cache key for the response body with a URL and a key for the last
 * request time. RecommendRequest stores that time in milliseconds under
 * REQUEST_TIME_CACHE_RECOMMENDGAME and resets it to 0 to force a refresh. It appends
 * "appKey=...&channel=..." directly after the '?' that ends GAME_INFO_RECOMMEND_URL.
 */
package com.zeus.gamecenter.data.constant;

public class Constants {
    //成功返回码
    public static int CODE_SUCCESS = 1;
    /**
     * The recommend classes report local failures with CODE_ERROR. A server code is passed on only
     * when it differs from CODE_SUCCESS.
     */
    public static int CODE_ERROR = -1;

    //获取游戏列表存储KEY
    public static String GAME_INFO_ALL_CACHE_KEY = "gamecenter_allInfo";

    //获取游戏列表的URL
    public static String GAME_INFO_ALL_URL = "/yunsdk/api/v5/direct/appstore/categorywhithitems?";

    //获取游戏列表请求时间存储KEY
    public static String REQUEST_TIME_CACHE_ALLGAME = "gamecenter_allGameTime";

    //获取游戏banner存储KEY
    public static String GAME_INFO_BANNER_CACHE_KEY = "gamecenter_bannerInfo";

    //获取游戏Banner列表的URL
    public static String GAME_INFO_BANNER_URL = "/yunsdk/api/v5/direct/appstore/recoheader?";

    //获取游戏Banner请求时间存储KEY
    public static String REQUEST_TIME_CACHE_BANNER = "gamecenter_bannerTime";

    //获取游戏推荐分类存储KEY
    public static String GAME_INFO_CATGORY_CACHE_KEY = "gamecenter_categoryInfo_";

    //获取游戏推荐分类的URL
    public static String GAME_INFO_CATGORY_URL = "/yunsdk/api/v5/direct/appstore/category/items?pageNo=1&pageSize=40";

    //获取游戏推荐分类请求时间存储KEY
    public static String REQUEST_TIME_CACHE_CATEGORY = "gamecenter_categoryTime";


    //获取游戏推荐列表图标存取路径
    public static String GAME_ICON_CAHE_PATH_KEY = "gamecenter_iconPath";


    //获取游戏推荐列表存储KEY
    public static String GAME_INFO_RECOMMEND_CACHE_KEY = "gamecenter_recommendInfo";

    //获取游戏推荐列表的URL
    public static String GAME_INFO_RECOMMEND_URL = "/yunsdk/api/v5/direct/appstore/recoentry?";

    //获取游戏推荐列表请求时间存储KEY
    public static String REQUEST_TIME_CACHE_RECOMMENDGAME = "gamecenter_recommendGameTime";

    //SDK 界面推荐
    public static String RECOMMEND_TYPE_MAIN = "main";
    //广告位推荐
    public static String RECOMMEND_TYPE_GALLERY = "gallery";
}
