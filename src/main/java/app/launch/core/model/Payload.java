package app.launch.core.model;

/** A payload the game passes to the SDK. */
public class Payload {
}
