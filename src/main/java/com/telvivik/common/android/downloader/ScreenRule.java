/*
 * Describes one content-selection rule: a screen-size box, an inclusive API-level range, an
 * optional exact model and a list of required GPU features, all open by default. parseSize and
 * parseFeatures fill it from text, and matches tests a device's ContentManifest and API level
 * against every condition at once.
 */
package com.telvivik.common.android.downloader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScreenRule
{
    public String              model;
    public int                 minWidth  = 0;
    public int                 maxWidth  = Integer.MAX_VALUE;
    public int                 minHeight = 0;
    public int                 maxHeight = Integer.MAX_VALUE;
    public int                 minApi    = 0;
    public int                 maxApi    = Integer.MAX_VALUE;
    public String[]            features;
    public String              name;

    ScreenRule[]               subRules;

    /**
     * Groups 2 and 3 hold the first WxH pair and groups 5 and 6 the optional upper pair after a
     * dash.
     */
    public static Pattern      SIZE_PATTERN = Pattern
                                                    .compile("\\s*((\\d+)\\s*x\\s*(\\d+))\\s*(-\\s*(\\d+)\\s*x\\s*(\\d+))?");

    private boolean hasFeature(String feature)
    {
        if (this.features != null)
        {
            // parseFeatures stores features trimmed and lowercased, so the query is lowercased to
            // match; a null list means no feature is required.
            String cmp = feature.toLowerCase();

            for (String validFeature : this.features)
            {
                if (validFeature.equals(cmp))
                    return true;
            }

            return false;
        }
        return false;
    }

    public final void parseSize(String str)
    {
        // find lets the size sit anywhere in the text. "480x800 - 600x1024" sets the box to
        // 480..600 by 800..1024, while "480x800" sets min and max equal, an exact size. Text with
        // no size leaves the fields unchanged, and digit runs beyond int range throw
        // NumberFormatException.
        Matcher m = SIZE_PATTERN.matcher(str);

        if (m != null && m.find())
        {
            String sWidth = m.group(2);
            String sHeight = m.group(3);

            if (sWidth != null && sHeight != null)
            {
                this.minWidth = Integer.parseInt(sWidth);
                this.minHeight = Integer.parseInt(sHeight);

                sWidth = m.group(5);
                sHeight = m.group(6);

                if (sWidth != null && sHeight != null)
                {
                    this.maxWidth = Integer.parseInt(sWidth);
                    this.maxHeight = Integer.parseInt(sHeight);
                }
                else
                {
                    this.maxWidth = this.minWidth;
                    this.maxHeight = this.minHeight;
                }
            }
        }
    }

    /**
     * A feature the rule lists is required of the device and an unlisted one is ignored; a null
     * model matches any device, and size and API bounds are inclusive.
     */
    public final boolean matches(ContentManifest info, int apiLevel)
    {
        // Checks:
        // Device screen size
        return (info.width >= minWidth && info.width <= maxWidth
                && info.height >= minHeight && info.height <= maxHeight
                && // GPU formats
                (!hasFeature("atitc") || info.hasAtc)
                && (!hasFeature("etc1") || info.hasEtc1)
                && (!hasFeature("pvrtc") || info.hasPvrtc)
                && (!hasFeature("vbo") || info.hasVbo)
                &&
                // Device list
                (model == null || info.model.equals(model)) &&
                // OS version
                minApi <= apiLevel && maxApi >= apiLevel);
    }

    public final void parseFeatures(String line)
    {
        // "ETC1, vbo" becomes {"etc1", "vbo"}; an empty line yields one empty entry.
        this.features = line.split(",");

        for (int i = 0, size = this.features.length; i < size; i++)
        {
            this.features[i] = this.features[i].trim().toLowerCase();
        }
    }
}
