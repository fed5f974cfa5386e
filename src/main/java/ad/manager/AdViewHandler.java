package ad.manager;

import android.view.ViewGroup;

/** A view host that also names the group its views go into. */
public interface AdViewHandler extends AdHost {
    ViewGroup getParent();
}
