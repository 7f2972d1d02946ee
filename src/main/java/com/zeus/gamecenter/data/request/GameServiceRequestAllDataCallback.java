package com.zeus.gamecenter.data.request;

import com.zeus.gamecenter.data.entity.CategoryItem;

import java.util.List;

/**
 * The outcome of AllGameRequest: the categories, possibly an empty list, or a failure code and
 * message.
 */
public interface GameServiceRequestAllDataCallback {
    void onSuccess(List<? extends CategoryItem> categoryItemList);

    void onFailed(int code, String message);
}
