// Stand-in for the ad SDK's template engine (a VirtualView copy): handles an event of a template's widget.
package com.vivo.advv.vaf.virtualview.event;

public interface IEventProcessor {

    boolean process(EventData data);
}
