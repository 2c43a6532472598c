/*
 * Describes a web page to share to WeChat, carried as a Parcelable, and builds the SDK's
 * SendMessageToWX.Req from it. toReq takes the thumbnail as an argument rather than reading
 * thumbImage or loading thumbImageUrl, so the caller chooses and fetches it. thumbData scales the
 * bitmap down until its longer side is at most 120 px. It then lowers the JPEG quality step by
 * step toward the 32 KB limit.
 */
package name.zeno.android.third.wxapi;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * Shares a web page to WeChat. scene: 0 chat, 1 moments (timeline), 2 favourites. The thumbnail is
 * thumbImage, else the picture at thumbImageUrl.
 */
public class ZWebpageMessageReq implements Parcelable {
    private static final int THUMB_SIZE = 120;
    private static final int THUMB_MAX_BYTES = 32 * 1024;

    public String webpageUrl;
    public String title;
    public String description;
    public int scene;
    public String thumbImageUrl;
    public Bitmap thumbImage;

    public ZWebpageMessageReq() {
    }

    protected ZWebpageMessageReq(Parcel in) {
        webpageUrl = in.readString();
        title = in.readString();
        description = in.readString();
        scene = in.readInt();
        thumbImageUrl = in.readString();
        // Bitmap is Parcelable, so the image itself goes into the parcel; it is read at the same
        // position writeToParcel writes it.
        thumbImage = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /** thumb may be null; it is scaled and compressed to WeChat's thumbnail limit. */
    SendMessageToWX.Req toReq(Bitmap thumb) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(webpageUrl));
        message.title = title;
        message.description = description;
        if (thumb != null) message.thumbData = thumbData(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The time stamp gives successive requests distinct transaction ids.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return req;
    }

    private static byte[] thumbData(Bitmap bitmap) {
        // Only ever shrinks: 600x300 gives a scale of 0.2 and becomes 120x60, while an 80x40
        // bitmap keeps a scale of 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Tries quality 90, 80, down to 20, stopping at the first result within 32 KB. The
        // quality-20 result is returned even if it is still larger.
        do {
            // Discards the previous attempt's bytes, so size() measures only the current one.
            out.reset();
            small.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() > THUMB_MAX_BYTES && quality > 10);
        return out.toByteArray();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(webpageUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeInt(scene);
        dest.writeString(thumbImageUrl);
        dest.writeParcelable(thumbImage, flags);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<ZWebpageMessageReq> CREATOR = new Creator<ZWebpageMessageReq>() {
        @Override public ZWebpageMessageReq createFromParcel(Parcel in) {
            return new ZWebpageMessageReq(in);
        }

        @Override public ZWebpageMessageReq[] newArray(int size) {
            return new ZWebpageMessageReq[size];
        }
    };
}
