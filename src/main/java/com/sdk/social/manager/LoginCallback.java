package com.sdk.social.manager;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;

public class LoginCallback implements ResultCallback {
    public final LoginTask outer;
    public LoginCallback(LoginTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {

        apiResponse.fillData(new HashMap<>());
        throw null;
    }
}
