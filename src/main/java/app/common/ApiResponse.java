package app.common;

import java.util.HashMap;

/** A social agent's answer: its message, and its data copied into the caller's map. */
public interface ApiResponse {

    void fillData(HashMap<String, String> data);

    String getMessage();
}
