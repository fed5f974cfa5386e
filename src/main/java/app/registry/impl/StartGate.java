package app.registry.impl;

import app.version.listener.FinishTimer;

/** An agent that the SDK start waits for: it calls its finish listeners when done. */
public abstract class StartGate extends IconAgent {
    public abstract void addFinishListener(FinishTimer listener);
}
