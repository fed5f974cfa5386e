package com.sdk.social.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.android.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.ResultCallback;

/**
 * The game's social calls. The agents' config is named by hidden strings, so no agent loads: each call
 * answers as the code does when none of the asked type is there.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialManagerTest {

    @Test
    public void loginAndShareAnswerWithoutAnAgent() {
        ShadowLog.setLoggable("", Log.ASSERT);
        SocialManager social = SocialManager.getInstance();
        assertTrue("the SDK's start inits it", ReflectionHelpers.<Boolean>getField(social, "inited"));
        Robolectric.buildActivity(GameActivity.class).setup();
        assertNull(social.getDefaultAgent());

        List<Object> answers = new ArrayList<>();
        ResultCallback callback = answers::add;
        social.login(1, callback);
        social.updateUserInfo(2, callback);
        social.openWxCustomer("company", "https://127.0.0.1/help", callback);
        HashMap<String, String> share = new HashMap<>();
        // the platform key of the share data is hidden, so empty
        share.put("", "1");
        share.put("title", "Come and play");
        social.share(share, callback);
        social.login(1);
        shadowOf(Looper.getMainLooper()).idle();
        // login, user info and the customer page answer null; the share has no agent to answer it
        assertEquals(3, answers.size());
        for (Object answer : answers) {
            assertNull(answer);
        }
        assertNull(social.getUserInfo(1));
        assertNull(social.getLoginResult(1));
        assertFalse(social.isLogined(1));
        assertFalse(social.inviteEnable(share));
    }
}
