/*
 * Sends the text to a segmentation service and parses the JSON reply into SegmentRes. Its word
 * list then goes to the given callback through the base presenter's subscriber.
 */
package name.zeno.android.presenter.bigbang;

import android.net.Uri;

import com.alibaba.fastjson.JSON;

import java.util.List;

import name.zeno.android.data.CommonConnector;
import name.zeno.android.exception.ZException;
import name.zeno.android.listener.Action1;
import name.zeno.android.presenter.BasePresenter;

class BigBangPresenter extends BasePresenter<BigBangView> {

    BigBangPresenter(BigBangView view) {
        super(view);
    }

    void segments(String input, Action1<List<String>> toView) {
        // Uri.encode escapes the text so that spaces or slashes stay inside the single path
        // segment.
        String url = "http://segments.example/zervice/segments/" + Uri.encode(input);
        CommonConnector.get(url)
                .map(json -> {
                    SegmentRes result = JSON.parseObject(json, SegmentRes.class);
                    // A nonzero errCode is thrown as a ZException, so the stream ends in an error
                    // and toView never receives data.
                    if (result.errCode != 0)
                        throw new ZException(result.errCode, result.errMsg);
                    return result.data;
                })
                .subscribe(sub(toView));
    }

    /**
     * 服务器返回的分词结果
     */
    public static class SegmentRes {
        public int errCode;
        public String errMsg;

        public List<String> data;
    }

}
