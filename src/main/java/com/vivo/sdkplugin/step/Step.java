package com.vivo.sdkplugin.step;

/** One step of the CP authentication; it calls notifySuccess to go on or ends the run itself. */
public interface Step {
    void run(Context2 context);

    /** The running authentication, as a step sees it. */
    interface Context2 {
        void notifySuccess();
    }
}
