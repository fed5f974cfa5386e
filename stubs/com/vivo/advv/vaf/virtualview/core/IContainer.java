// Stand-in for the ad SDK's template engine (a VirtualView copy): the view that shows a template.
package com.vivo.advv.vaf.virtualview.core;

public interface IContainer {

    ViewBase getVirtualView();
}
