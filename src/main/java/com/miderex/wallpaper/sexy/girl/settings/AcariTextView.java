/*
 * TextView that applies the text appearance resource named by its "styleFree" attribute when the
 * "enabled" boolean resource is false, which falls back to pro_version when the attribute is
 * missing.
 */
package com.miderex.wallpaper.sexy.girl.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miderex.wallpaper.sexy.girl.yuna.pro.R;

/**
 * Custom TextView which uses the "styleFree" text appearance when disabled.
 */
public class AcariTextView extends TextView {
    private boolean acariEnabled;

    public AcariTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int enabledResourceId = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "enabled", R.bool.pro_version);
        // Without a "styleFree" attribute this is 0.
        int styleFree = attrs.getAttributeResourceValue(getResources().getString(R.string.options_namespace), "styleFree", 0);

        acariEnabled = getResources().getBoolean(enabledResourceId);

        if (!acariEnabled) this.setTextAppearance(getContext(), styleFree);
    }
}
