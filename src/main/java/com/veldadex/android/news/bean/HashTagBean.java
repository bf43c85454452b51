/*
 * Carries one hashtag's id, name, image, introduction, type code, target url, publish count and an
 * int selection marker. It can cross Android component boundaries as a Parcelable. writeToParcel
 * and the Parcel constructor must write and read the eight fields in the same order. CREATOR is
 * the entry point the platform uses to rebuild instances from a Parcel. toJsonString emits only
 * the id and the name, with backslash-escaped quotes.
 */
package com.veldadex.android.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HashTagBean implements Parcelable{


    private int hash_tag_id;
    private String tag_name;
    private String background_image;
    private String hash_tag_introduce;
    private int recommand_type;
    private String target_url;
    private int publish_count;

    /**
     * Int selection marker; it is written to and read from the Parcel but left out of
     * toJsonString.
     */
    private int isSelector;

    public int getHash_tag_id() {
        return hash_tag_id;
    }

    public void setHash_tag_id(int hash_tag_id) {
        this.hash_tag_id = hash_tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getHash_tag_introduce() {
        return hash_tag_introduce;
    }

    public void setHash_tag_introduce(String hash_tag_introduce) {
        this.hash_tag_introduce = hash_tag_introduce;
    }

    public int getRecommand_type() {
        return recommand_type;
    }

    public void setRecommand_type(int recommand_type) {
        this.recommand_type = recommand_type;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    public int getPublish_count() {
        return publish_count;
    }

    public void setPublish_count(int publish_count) {
        this.publish_count = publish_count;
    }

    public int getIsSelector() {
        return isSelector;
    }

    public void setIsSelector(int isSelector) {
        this.isSelector = isSelector;
    }

    /**
     * Each Java literal yields a backslash followed by a quote, so the output is JSON meant to sit
     * inside another quoted string. For id 12 and name suv the result is
     * {\"hashTagId\":12,\"hashTagName\":\"suv\"}. A null name comes out as the text null between
     * the escaped quotes.
     */
    public String toJsonString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{")
                .append("\\\"hashTagId\\\"").append(":").append(hash_tag_id).append(",")
                .append("\\\"hashTagName\\\"").append(":").append("\\\"" + tag_name + "\\\"")
                .append("}");
        return stringBuffer.toString();
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hash_tag_id);
        dest.writeString(this.tag_name);
        dest.writeString(this.background_image);
        dest.writeString(this.hash_tag_introduce);
        dest.writeInt(this.recommand_type);
        dest.writeString(this.target_url);
        dest.writeInt(this.publish_count);
        dest.writeInt(this.isSelector);
    }

    /**
     * Leaves ints at 0 and strings null for code that fills the bean through setters.
     */
    public HashTagBean() {
    }

    public HashTagBean(Parcel in) {
        this.hash_tag_id = in.readInt();
        this.tag_name = in.readString();
        this.background_image = in.readString();
        this.hash_tag_introduce = in.readString();
        this.recommand_type = in.readInt();
        this.target_url = in.readString();
        this.publish_count = in.readInt();
        this.isSelector = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the type. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of null slots of the requested
     * size.
     */
    public static final Parcelable.Creator<HashTagBean> CREATOR = new Parcelable.Creator<HashTagBean>() {
        @Override
        public HashTagBean createFromParcel(Parcel source) {
            return new HashTagBean(source);
        }

        @Override
        public HashTagBean[] newArray(int size) {
            return new HashTagBean[size];
        }
    };
}
