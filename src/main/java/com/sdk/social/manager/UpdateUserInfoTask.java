/*
 * Runnable queued by SocialManager.updateUserInfo(int, int). On run it finds the agent for
 * agentType and asks it to refresh user info, choosing the agent overload and the callback class
 * from infoType; an unknown agent type does nothing.
 */
package com.sdk.social.manager;

import com.social.agent.api.SocialAgent;

public class UpdateUserInfoTask implements Runnable{
    public final int agentType;
    public final int infoType;

    public UpdateUserInfoTask(SocialManager outer, int type, int action) {
        this.agentType = type;
        this.infoType = action;
    }

    @Override
    public void run() {

        SocialAgent agent = SocialManager.getInstance().getAgent(agentType);
        if (agent != null) {
            // infoType 0 selects the one-argument overload; any other value, for example 2, is
            // passed through to the typed overload with UpdateUserInfoWithTypeCallback.
            if (infoType == 0) {
                agent.updateUserInfo(new UpdateUserInfoCallback(this));

            } else {
                agent.updateUserInfo(new UpdateUserInfoWithTypeCallback(this), infoType);

            }
        }
    }
}
