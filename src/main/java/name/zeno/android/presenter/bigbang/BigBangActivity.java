/*
 * Shows the intent's text as a row of items in the layout. Fixed-width pieces appear first, then
 * the presenter's server split replaces them through a callback. Empty text closes the screen.
 * Views must be bound before the split runs.
 */
package name.zeno.android.presenter.bigbang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import name.zeno.android.presenter.Extra;
import name.zeno.android.presenter.ZActivity;
import name.zeno.android.presenter.bigbang.core.BigBangLayout;
import name.zeno.android.system.ZStatusBar;
import name.zeno.android.util.R;
import name.zeno.android.util.ZString;

public class BigBangActivity extends ZActivity implements BigBangView {

    @BindView(R.id.layout_bigbang) BigBangLayout layoutBigbang;

    /**
     * Built with this activity as its view when the activity object is created, before onCreate.
     */
    private BigBangPresenter presenter = new BigBangPresenter(this);

    public static Intent callIntent(Context from, String input) {
        Intent intent = new Intent(from, BigBangActivity.class);
        intent.putExtra(Extra.KEY, input);
        return intent;
    }

    private void segments(String input) {
        // Null or empty text closes the activity at once, and no request is made.
        if (TextUtils.isEmpty(input))
            finish();
        else {
            // 先按固定长度切分显示，再用服务器的分词结果替换
            List<String> list = new ArrayList<>();
            // The piece count is (length + 1) / 4, and pieces start at offsets 0, 4, 8 and so on;
            // for example, 7 chars give 2 pieces starting at 0 and 4, while 2 chars give none.
            for (int i = 0; i < (input.length() + 1) / 4; i++)
                list.add(ZString.sub(input, i * 4, i * 4 + 3));
            layoutBigbang.setTextItems(list);
            presenter.segments(input, layoutBigbang::setTextItems);
        }
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZStatusBar.INSTANCE.setImage(this);
        setContentView(R.layout.activity_bigbang);
        ButterKnife.bind(this);
        // This runs after ButterKnife.bind so layoutBigbang is already set when segments fills it.
        segments(getIntent().getStringExtra(Extra.KEY));
    }

}
