/*
 * Handles the result of a user-info refresh that UpdateUserInfoTask started with infoType 0. The
 * response data is copied into a new map through fillData and logged under the SocialManager tag.
 */
package com.sdk.social.manager;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;
import app.util3.LogUtil;

public class UpdateUserInfoCallback implements ResultCallback {
    public final UpdateUserInfoTask outer;

    public UpdateUserInfoCallback(UpdateUserInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        HashMap<String, String> result = new HashMap<>();
        apiResponse.fillData(result);
        LogUtil.i("SocialManager", "user info result " + result);
    }
}
