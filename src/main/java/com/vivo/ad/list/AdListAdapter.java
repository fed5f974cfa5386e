/*
 * A list adapter that builds its rows in code. Each row has a left icon, a title with an optional
 * subtitle, a right arrow and a bottom divider, with the views cached in a ViewHolder stored as
 * the row's tag. setItems replaces the data and sets a mode that decides whether a missing icon
 * keeps its space or collapses. Icons load asynchronously, and each result is applied only if the
 * row's icon still carries the same URL. When showLoadMore is set, the last row is restyled as a
 * clickable load-more entry.
 */
package com.vivo.ad.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.ad.model.AdItem;
import com.vivo.mobilead.model.VivoAdError;
import com.vivo.mobilead.util.BitmapUtils;
import com.vivo.mobilead.util.ColorUtils;
import com.vivo.mobilead.util.DensityUtils;
import com.vivo.mobilead.util.IdUtils;
import com.vivo.mobilead.util.image.loader.ImageLoader;
import com.vivo.mobilead.util.image.loader.callback.ImageLoadCallback;

import java.util.ArrayList;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class AdListAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. setItems copies the items into it rather than keeping the
     * caller's list.
     */
    private ArrayList<AdItem> items = new ArrayList<>();

    private Context context;
    /**
     * 0 keeps a hidden icon's space (INVISIBLE), so titles stay aligned. Any other value collapses
     * a hidden icon (GONE).
     */
    private int mode;
    private boolean showLoadMore;

    public AdListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return i;
    }

    /**
     * A null or empty list leaves the current items in place and triggers no refresh, but the mode
     * is still updated.
     */
    public void setItems(ArrayList<AdItem> items, int mode) {
        this.mode = mode;
        if (items != null && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        return getItemView(i, view);
    }

    private View getItemView(int position, View view) {
        ViewHolder circuitViewHolder;
        // A new row is built only when no view is given for reuse. Otherwise the holder saved in
        // the tag gives back the same child views.
        if (view == null) {
            RelativeLayout relativeLayout = new RelativeLayout(context);
            view = relativeLayout;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 67.6f));
            relativeLayout.setLayoutParams(layoutParams);

            ImageView arrow = new ImageView(context);
            arrow.setId(IdUtils.generateId());
            arrow.setImageDrawable(BitmapUtils.getDrawable(context,
                    StringDecryptor.decryptString(new byte[]{
                    }, 192)));
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(context, 7.67f),
                    DensityUtils.dp2px(context, 13.27f));
            lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp1.addRule(RelativeLayout.CENTER_VERTICAL);
            lp1.leftMargin = DensityUtils.dp2px(context, 20.53f);
            lp1.rightMargin = DensityUtils.dp2px(context, 20.53f);
            relativeLayout.addView(arrow, lp1);

            ImageView iv = new ImageView(context);
            iv.setId(IdUtils.generateId());
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                    DensityUtils.dp2px(context, 20),
                    DensityUtils.dp2px(context, 20));
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.leftMargin = DensityUtils.dp2px(context, 19);
            // The icon starts hidden and is shown only after its image loads.
            iv.setVisibility(View.INVISIBLE);
            relativeLayout.addView(iv, lp2);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);

            TextView textView1 = new TextView(context);
            textView1.setId(IdUtils.generateId());
            textView1.setTextColor(Color.BLACK);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView1.setEllipsize(TextUtils.TruncateAt.END);
            textView1.setSingleLine();
            linearLayout.addView(textView1);

            TextView textView2 = new TextView(context);
            textView2.setTextColor(Color.parseColor(StringDecoder.decode(new byte[]{
            }, 177)));
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            textView2.setSingleLine();
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(textView2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(linearLayout
                    .getLayoutParams());
            lp3.addRule(RelativeLayout.RIGHT_OF, iv.getId());
            // The 46 dp right margin keeps the text clear of the arrow's column, which is 7.67 dp
            // wide with 20.53 dp margins on each side.
            lp3.leftMargin = DensityUtils.dp2pxRound(context, 17);
            lp3.rightMargin = DensityUtils.dp2pxRound(context, 46);

            relativeLayout.addView(linearLayout, lp3);

            ImageView line = new ImageView(context);
            line.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{
            }, 20)));
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dp2px(context, 0.5f));
            // A 0.5 dp line along the bottom separates one row from the next.
            lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            relativeLayout.addView(line, lp4);

            circuitViewHolder = new ViewHolder();
            circuitViewHolder.titleText = textView1;
            circuitViewHolder.subtitleText = textView2;
            circuitViewHolder.divider = line;
            circuitViewHolder.arrow = arrow;
            circuitViewHolder.root = view;
            circuitViewHolder.icon = iv;
            view.setTag(circuitViewHolder);
        } else {
            circuitViewHolder = (ViewHolder) view.getTag();
        }

        AdItem item = getItem(position);

        // Every state below is set again on each bind, because a reused row still carries the
        // visibility, text, colour and clickability of the item it showed before.
        if (mode == 0) {
            circuitViewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            circuitViewHolder.icon.setVisibility(View.GONE);
        }
        circuitViewHolder.titleText.setText(item.getTitle());
        circuitViewHolder.titleText.setTextColor(Color.BLACK);

        if (!TextUtils.isEmpty(item.getSubtitle())) {
            circuitViewHolder.subtitleText.setText(item.getSubtitle());
            circuitViewHolder.subtitleText.setVisibility(View.VISIBLE);
        } else {
            circuitViewHolder.subtitleText.setVisibility(View.GONE);
        }

        final String url = item.getIconUrl();
        if (!TextUtils.isEmpty(url)) {
            final ViewHolder finalHolder = circuitViewHolder;
            // The URL tag marks which item this icon now belongs to. Rows without a URL clear it,
            // so late results for an earlier item are dropped.
            circuitViewHolder.icon.setTag(url);
            circuitViewHolder.icon.setVisibility(View.INVISIBLE);
            // The tag check skips results that arrive after the row was recycled for another item
            ImageLoader.getInstance()
                    .loadWithCallback(url, new ImageLoadCallback() {
                        @Override
                        public void onSuccess(String loadedUrl, Bitmap bitmap) {
                            Object tag = finalHolder.icon.getTag();
                            if (tag instanceof String && TextUtils.equals((String) tag, url)) {
                                finalHolder.icon.setVisibility(View.VISIBLE);
                                finalHolder.icon.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onError(VivoAdError vivoAdError) {
                            Object tag = finalHolder.icon.getTag();
                            if (tag instanceof String && TextUtils.equals((String) tag, url)) {
                                if (getMode(AdListAdapter.this) == 0) {
                                    finalHolder.icon.setVisibility(View.INVISIBLE);
                                } else {
                                    finalHolder.icon.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
        } else {
            circuitViewHolder.icon.setTag(null);
        }
        // The arrow shows only for items with at least one child. An INVISIBLE arrow still keeps
        // the text layout fixed.
        if (item.getChildren() != null && item.getChildren().size() > 0) {
            circuitViewHolder.arrow.setVisibility(View.VISIBLE);
        } else {
            circuitViewHolder.arrow.setVisibility(View.INVISIBLE);
        }
        // The last row has no divider. For example, with 5 items, position 4 hides it.
        if (position == getCount() - 1) {
            circuitViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            circuitViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Rows are reset to not clickable, and only a load-more row becomes clickable, so it
        // handles its own touches.
        circuitViewHolder.root.setClickable(false);
        // With showLoadMore set, the last row's item content is replaced by the load-more text and
        // colour, and its subtitle, arrow and divider are hidden.
        if (position == getCount() - 1 && showLoadMore) {
            circuitViewHolder.root.setClickable(true);
            circuitViewHolder.icon.setColorFilter(ColorUtils.parseColor(StringDecryptor.decryptString(new byte[]{
            }, 189)));
            circuitViewHolder.titleText.setText(StringDecryptor.decryptString(new byte[]{
            }, 53));
            circuitViewHolder.titleText.setTextColor(Color.parseColor(StringDecryptor.decryptString(new byte[]{
            }, 26)));
            circuitViewHolder.subtitleText.setVisibility(View.GONE);
            circuitViewHolder.arrow.setVisibility(View.INVISIBLE);
            circuitViewHolder.divider.setVisibility(View.INVISIBLE);
        } else {
            // The black colour filter is set again for normal rows, replacing the tint a reused
            // load-more row may still have.
            circuitViewHolder.icon.setColorFilter(Color.BLACK);
        }

        return view;
    }

    /**
     * Takes effect on the next bind of the last row. No refresh is triggered here.
     */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
    }

    /**
     * Static accessor used by the image callback to read the current mode when the load fails, not
     * the mode at bind time.
     */
    public static int getMode(AdListAdapter adapter) {
        return adapter.mode;
    }

    /**
     * Holds the child views of one row so a reused row can be rebound without searching for them
     * again. root is the row itself.
     */
    public static class ViewHolder {
        public View root;
        public ImageView icon;
        public TextView titleText;
        public TextView subtitleText;
        public ImageView divider;
        public ImageView arrow;
    }
}
