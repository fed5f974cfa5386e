package com.sdk.social.manager;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;

public class UpdateUserInfoCallback implements ResultCallback {
    public final UpdateUserInfoTask outer;

    public UpdateUserInfoCallback(UpdateUserInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        apiResponse.fillData(new HashMap<>());
        throw null;
    }
}
