package app.ui.dialog2;

import app.model.Info;

/** Makes the order to hand to the game from the order server's record of a delivered order. */
public final class DeviceHelper {

    public static PayConfig createDeviceInfo(Info info) {
        PayConfig config = new PayConfig();
        config.setPayOrderId(info.getId());
        config.setPayTitle(info.getTitle() == null ? "" : info.getTitle());
        config.setPayDesc(info.getNote());
        config.setPayCode(0);
        return config;
    }
}
