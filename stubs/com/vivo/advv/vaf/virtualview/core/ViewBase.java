// Stand-in for the ad SDK's template engine (a VirtualView copy): a template node, with its name, action,
// visibility (0 invisible, 1 visible, 2 gone), attributes and child nodes. A node without a native view lays
// out its children only.
package com.vivo.advv.vaf.virtualview.core;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;

import com.vivo.advv.TextUtils;
import com.vivo.advv.vaf.framework.VafContext;

import java.util.ArrayList;
import java.util.List;

public class ViewBase {

    public static final int INVISIBLE = 0;
    public static final int VISIBLE = 1;
    public static final int GONE = 2;

    private static final int NAME = "name".hashCode();
    private static final int ACTION = "action".hashCode();
    private static final int ACTION_PARAM = "actionParam".hashCode();
    private static final int AUTO_DL = "autoDL".hashCode();
    private static final int CLICKABLE = "clickable".hashCode();
    private static final int GRAVITY = "gravity".hashCode();
    private static final int VISIBILITY = "visibility".hashCode();

    /** Makes a node of one type for a template. */
    public interface IBuilder {
        ViewBase build(VafContext context, ViewCache viewCache);
    }

    protected VafContext mContext;
    protected ViewCache mViewCache;
    protected int mGravity;
    protected float mScaleFactor = 1.0f;
    protected int mBorderTopLeftRadius;
    protected int mBorderTopRightRadius;
    protected int mBorderBottomLeftRadius;
    protected int mBorderBottomRightRadius;

    private String name = "";
    private String action = "";
    private String actionParam = "";
    private boolean autoDL;
    private boolean clickable;
    private int visibility = VISIBLE;
    private ViewBase parent;
    private final List<ViewBase> children = new ArrayList<>();

    public ViewBase(VafContext context, ViewCache viewCache) {
        this.mContext = context;
        this.mViewCache = viewCache;
    }

    public void addChild(ViewBase child) {
        child.parent = this;
        children.add(child);
    }

    public List<ViewBase> getChildren() {
        return children;
    }

    /** This node or the first node below it with the name, depth first. */
    public ViewBase findViewBaseByName(String name) {
        if (android.text.TextUtils.equals(this.name, name)) {
            return this;
        }
        for (ViewBase child : children) {
            ViewBase found = child.findViewBaseByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        applyVisibility();
    }

    private void applyVisibility() {
        View view = getNativeView();
        if (view != null) {
            int visible = decideFinalVisibility();
            view.setVisibility(visible == VISIBLE ? View.VISIBLE : visible == GONE ? View.GONE : View.INVISIBLE);
        }
        for (ViewBase child : children) {
            child.applyVisibility();
        }
    }

    public int getVisibility() {
        return visibility;
    }

    /** The node's own visibility unless a node above it hides it. */
    public int decideFinalVisibility() {
        if (visibility != VISIBLE || parent == null) {
            return visibility;
        }
        return parent.decideFinalVisibility();
    }

    public View getNativeView() {
        return null;
    }

    public String getAction() {
        return action;
    }

    public String getActionParam() {
        return actionParam;
    }

    public boolean isAutoDL() {
        return autoDL;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isClick2() {
        return clickable && !TextUtils.isEmpty(action);
    }

    public void setShaderPaint(Paint paint) {
        View view = getNativeView();
        if (view != null) {
            ShapeDrawable drawable = new ShapeDrawable();
            drawable.getPaint().set(paint);
            view.setBackground(drawable);
        }
    }

    public void setBackgroundImg(Bitmap bitmap) {
        View view = getNativeView();
        if (view != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
    }

    /**
     * Only these four int keys are taken in this stub, and any other key returns false. The
     * engine's ViewBase also takes layout, padding, border and background attributes here.
     */
    public boolean setAttribute(int key, int value) {
        if (key == AUTO_DL) {
            autoDL = value > 0;
        } else if (key == CLICKABLE) {
            clickable = value > 0;
        } else if (key == GRAVITY) {
            mGravity = value;
        } else if (key == VISIBILITY) {
            visibility = value;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Every float key returns false in this stub, as do the rp and px forms below. The engine's
     * ViewBase sets sizes, margins and paddings from such values.
     */
    public boolean setAttribute(int key, float value) {
        return false;
    }

    public boolean setAttribute(int key, String value) {
        if (key == NAME) {
            name = value;
        } else if (key == ACTION) {
            action = value;
        } else if (key == ACTION_PARAM) {
            actionParam = value;
        } else {
            return false;
        }
        return true;
    }

    public boolean setRPAttribute(int key, int value) {
        return false;
    }

    public boolean setRPAttribute(int key, float value) {
        return false;
    }

    public boolean setPXAttribute(int key, int value) {
        return false;
    }

    /** The template's values are all set: the node applies them at this scale. */
    public void onParseValueFinished(float scale) {
        mScaleFactor = scale;
        applyVisibility();
    }

    public void reset() {
        children.clear();
    }

    public int rp2px(double value) {
        return mContext.getViewManager().rp2px(value);
    }

    public boolean isRtl() {
        return mContext.forViewConstruction().getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * In this stub the size comes from the native view, so a node without one measures 0 by 0. The
     * engine's ViewBase returns the size it measured for the node itself.
     */
    public int getComMeasuredWidth() {
        View view = getNativeView();
        return view == null ? 0 : view.getMeasuredWidth();
    }

    public int getComMeasuredHeight() {
        View view = getNativeView();
        return view == null ? 0 : view.getMeasuredHeight();
    }
}
