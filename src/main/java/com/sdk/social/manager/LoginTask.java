/*
 * Runnable queued by SocialManager.login(int). When it runs, it looks up the agent whose type
 * equals agentType and starts that agent's login with a LoginCallback; an unknown type does
 * nothing.
 */
package com.sdk.social.manager;

import com.social.agent.api.SocialAgent;

public class LoginTask implements Runnable {
    public final int agentType;

    public LoginTask(SocialManager outer, int type) {
        this.agentType = type;
    }

    @Override
    public void run() {

        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            agent.login(new LoginCallback(this));
        }
    }
}
