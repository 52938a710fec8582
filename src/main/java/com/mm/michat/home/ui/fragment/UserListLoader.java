/*
 * Fetches the live user list once per call and hands the tabs a typed list through Listener. The
 * raw body goes through BaseHttpApi.parse, and only a JSON array in its data is converted. Gson
 * builds List<T> from a runtime type token because the element class is known only as the type
 * argument. Any other data, or null from Gson, still reaches onUsers as an empty list and never
 * reaches onFail.
 */
package com.mm.michat.home.ui.fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiResult;
import unnamed.BaseHttpApi;
import unnamed.HttpCallback;
import unnamed.LiveHttpManager;

/**
 * The users the home tabs show: the server's list of users online now (the users waiting for
 * calls), read into the bean each tab binds.
 */
class UserListLoader {

    interface Listener<T> {
        void onUsers(List<T> users);

        void onFail(String message);
    }

    static <T> void load(final Class<T> type, final Listener<T> listener) {
        LiveHttpManager.getInstance().getLiveUserList(new HttpCallback<String>() {
            @Override
            public void onSuccess(String body) {
                List<T> users = new ArrayList<>();
                ApiResult result = BaseHttpApi.parse(body);
                JsonElement data = result.getData();
                if (data != null && data.isJsonArray()) {
                    List<T> read = new Gson().fromJson(data,
                            TypeToken.getParameterized(List.class, type).getType());
                    if (read != null) {
                        users.addAll(read);
                    }
                }
                listener.onUsers(users);
            }

            @Override
            public void onFail(int errno, String message) {
                // Only the message is passed on; the error number is dropped.
                listener.onFail(message);
            }
        });
    }
}
