// Stand-in for com.bumptech.glide.request.RequestOptions (Glide 4): options applied to a request.
package com.bumptech.glide.request;

/**
 * Only circle crop can be set here, and override size stays 0.
 */
public class RequestOptions {
    private boolean circleCrop;
    private int overrideWidth;
    private int overrideHeight;

    public static RequestOptions circleCropTransform() {
        return new RequestOptions().circleCrop();
    }

    public RequestOptions circleCrop() {
        circleCrop = true;
        return this;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }
}
