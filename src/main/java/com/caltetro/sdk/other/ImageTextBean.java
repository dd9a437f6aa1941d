package com.caltetro.sdk.other;

/**
 * One entry of the float menu: icon drawable id, label and the key the click handler matches on.
 */
public class ImageTextBean {
    public String key;
    private String text;
    private int image;

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
