/*
 * Runnable queued by SocialManager.login(int, int). On run it finds the agent whose type matches
 * agentType and calls that agent's two-argument login with loginType and a LoginWithTypeCallback;
 * it does nothing if no agent matches.
 */
package com.sdk.social.manager;

import com.social.agent.api.SocialAgent;

public class LoginWithTypeTask implements Runnable {
    public final int agentType;
    public final int loginType;

    public LoginWithTypeTask(SocialManager outer, int type, int action) {
        this.agentType = type;
        this.loginType = action;
    }

    @Override
    public void run() {

        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.login(loginType, new LoginWithTypeCallback(this));
        }
    }
}
