// Stand-in for the ad SDK's template engine (a VirtualView copy): the node builders by type, and the template
// inflater. A template is a tree of nodes, each {"type": builder type (none for a plain layout node), "attrs":
// {attribute name: value}, "children": [nodes]}; the built-in types are "NText", "NImage" and "NLine".
package com.vivo.advv.vaf.framework;

import android.view.View;

import com.vivo.advv.vaf.virtualview.core.Container;
import com.vivo.advv.vaf.virtualview.core.ViewBase;
import com.vivo.advv.vaf.virtualview.core.ViewCache;
import com.vivo.advv.vaf.virtualview.util.VVLog;
import com.vivo.advv.vaf.virtualview.view.image.NativeImage;
import com.vivo.advv.vaf.virtualview.view.line.NativeLine;
import com.vivo.advv.vaf.virtualview.view.text.NativeText;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ViewManager {

    /** The template unit: a responsive pixel is 1/750 of the screen's width. */
    private static final double RP_BASE = 750.0;

    private final VafContext context;
    private final Map<String, ViewBase.IBuilder> builders = new HashMap<>();

    ViewManager(VafContext context) {
        this.context = context;
        builders.put("NText", new ViewBase.IBuilder() {
            @Override
            public ViewBase build(VafContext context, ViewCache viewCache) {
                return new NativeText(context, viewCache);
            }
        });
        builders.put("NImage", new ViewBase.IBuilder() {
            @Override
            public ViewBase build(VafContext context, ViewCache viewCache) {
                return new NativeImage(context, viewCache);
            }
        });
        builders.put("NLine", new ViewBase.IBuilder() {
            @Override
            public ViewBase build(VafContext context, ViewCache viewCache) {
                return new NativeLine(context, viewCache);
            }
        });
    }

    public void registerBuilder(String type, ViewBase.IBuilder builder) {
        builders.put(type, builder);
    }

    public int rp2px(double value) {
        int screenWidth = context.forViewConstruction().getResources().getDisplayMetrics().widthPixels;
        return (int) (value * screenWidth / RP_BASE);
    }

    /** The view that shows the template, or null when a node's type has no builder. */
    public View getContainer(JSONObject template) {
        ViewBase root = inflate(template, new ViewCache());
        return root == null ? null : new Container(context.forViewConstruction(), root, context.getEventManager());
    }

    private ViewBase inflate(JSONObject node, ViewCache cache) {
        String type = node.optString("type");
        ViewBase view;
        if (type.isEmpty()) {
            view = new ViewBase(context, cache);
        } else {
            ViewBase.IBuilder builder = builders.get(type);
            if (builder == null) {
                VVLog.e("ViewManager", "no builder for " + type);
                return null;
            }
            view = builder.build(context, cache);
        }
        JSONObject attrs = node.optJSONObject("attrs");
        if (attrs != null) {
            for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
                String name = keys.next();
                int key = context.getStringLoader().getStringId(name, false);
                Object value = attrs.opt(name);
                if (value instanceof Integer) {
                    view.setAttribute(key, (int) (Integer) value);
                } else if (value instanceof Number) {
                    view.setAttribute(key, ((Number) value).floatValue());
                } else {
                    view.setAttribute(key, String.valueOf(value));
                }
            }
        }
        JSONArray children = node.optJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.length(); i++) {
                ViewBase child = inflate(children.optJSONObject(i), cache);
                if (child == null) {
                    return null;
                }
                view.addChild(child);
            }
        }
        view.onParseValueFinished(1.0f);
        return view;
    }
}
