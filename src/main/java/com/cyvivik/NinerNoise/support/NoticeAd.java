package com.cyvivik.NinerNoise.support;

import org.json.JSONObject;

/**
 * One of the news server's own ads, from its SiteAd reply: type 0 is an image ad (image, url),
 * type 1 an icon ad (icon, title, url).
 */
public class NoticeAd {
    private JSONObject mJson;
    private int mType;

    public NoticeAd(JSONObject json) throws Exception {
        mJson = json;
        mType = json.getInt("type");
    }

    /**
     * An image ad needs its image and an icon ad its title; other types have nothing to show.
     */
    public boolean isValid() {
        if (mType == 0)
            return getValue("image").length() > 0;
        if (mType == 1)
            return getValue("title").length() > 0;
        return true;
    }

    public int getType() {
        return mType;
    }

    public String getValue(String key) {
        return mJson.optString(key, "");
    }
}
