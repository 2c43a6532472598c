/*
 * Holds the titles, text, detail, remark, link and regex hint that screens pass around, plus an
 * int type, and carries them across Android Parcels. Writing and reading go through writeToParcel
 * and the Parcel constructor, which must keep the same field order.
 */
package com.selvozo.market.presenter.base;

import android.os.Parcel;
import android.os.Parcelable;

public class TextData implements Parcelable {
  /**
   * Android uses this creator to rebuild instances from a Parcel, one at a time or as typed
   * arrays.
   */
  public static final Parcelable.Creator<TextData> CREATOR = new Parcelable.Creator<TextData>() {
    @Override
    public TextData createFromParcel(Parcel source) {
      return new TextData(source);
    }

    @Override
    public TextData[] newArray(int size) {
      return new TextData[size];
    }
  };
  private String title;
  /**
   * Only create() gives this a value, 0; other callers set it through setType.
   */
  private int type;
  private String text;
  private String subtitle;
  private String detail;
  private String remark;
  private String link;
  private String regexHint;

  public TextData() {
  }

  /**
   * The read order here is title, type, text, detail, subtitle, remark, link, regexHint. It
   * differs from the field declaration order but matches writeToParcel, and both must change
   * together or fields come back shifted.
   */
  protected TextData(Parcel in) {
    this.title = in.readString();
    this.type = in.readInt();
    this.text = in.readString();
    this.detail = in.readString();
    this.subtitle = in.readString();
    this.remark = in.readString();
    this.link = in.readString();
    this.regexHint = in.readString();
  }

  /**
   * Sets only the type (0), title, subtitle and detail. Text, remark, link and regexHint stay
   * null, and Parcel writes and reads null strings as null.
   */
  public static TextData create(String title, String subtitle, String detail) {
    TextData textData = new TextData();
    textData.type = 0;
    textData.title = title;
    textData.subtitle = subtitle;
    textData.detail = detail;

    return textData;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public void setSubtitle(String subtitle) {
    this.subtitle = subtitle;
  }

  public String getDetail() {
    return detail;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getRemark() {
    return remark;
  }

  public String getLink() {
    return link;
  }

  public void setRegexHint(String regexHint) {
    this.regexHint = regexHint;
  }

  public String getRegexHint() {
    return regexHint;
  }

  /**
   * A title "A" with type 2 is written as the string "A", then int 2, then text, detail and so on,
   * the same sequence the Parcel constructor reads back.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.title);
    dest.writeInt(this.type);
    dest.writeString(this.text);
    dest.writeString(this.detail);
    dest.writeString(this.subtitle);
    dest.writeString(this.remark);
    dest.writeString(this.link);
    dest.writeString(this.regexHint);
  }
}
