package com.sdk.social.manager;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;

public class UpdateUserInfoWithTypeCallback implements ResultCallback {
    public final UpdateUserInfoTask outer;

    public UpdateUserInfoWithTypeCallback(UpdateUserInfoTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        apiResponse.fillData(new HashMap<>());
        throw null;
    }
}
