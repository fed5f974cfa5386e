package com.sdk.social.manager;

import java.util.HashMap;

import app.common.ApiResponse;
import app.common.ResultCallback;

public class LoginWithTypeCallback implements ResultCallback {
    public final LoginWithTypeTask outer;

    public LoginWithTypeCallback(LoginWithTypeTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(ApiResponse apiResponse) {
        apiResponse.fillData(new HashMap<>());
        throw null;
    }
}
