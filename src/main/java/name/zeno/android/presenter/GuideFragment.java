/*
 * The guide page builds its whole layout in code, with no layout file. It reads the image resource
 * ids from its arguments and pages through them with a ViewPager whose items are plain ImageViews.
 * The circle indicator follows that pager. A page-change listener shows the Start button only on
 * the last page. onViewCreated binds the fields to the ids set in onCreateView, and onDestroyView
 * releases that binding.
 */
package name.zeno.android.presenter;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import name.zeno.android.listener.Action0;
import name.zeno.android.util.R;
import name.zeno.android.widget.viewpagerindicator.CirclePageIndicator;

/**
 * Guide pages: one full-screen image per page, dots below, a Skip button throughout and a Start
 * button on the last page. Both buttons call the start listener.
 */
public class GuideFragment extends ZFragment {
    /**
     * The argument key under which newInstance stores the image ids, one page per id, in order.
     */
    private static final String KEY_IMAGES = "guide_images";

    ViewPager pagerGuide;
    AppCompatButton btnStart;
    CirclePageIndicator indicator;

    private Action0 onStartListener;
    private Unbinder unbinder;

    public static GuideFragment newInstance(@DrawableRes int... images) {
        Bundle args = new Bundle();
        args.putIntArray(KEY_IMAGES, images);
        GuideFragment fragment = new GuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnStartListener(Action0 onStartListener) {
        this.onStartListener = onStartListener;
    }

    @Nullable @Override
    public android.view.View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Sizes are given in dp and scaled here; at density 2.0, for example, 48 dp becomes 96 px.
        float dp = getResources().getDisplayMetrics().density;

        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.pager_guide);
        // The pager fills the frame and is added first, so the buttons and dots added after it
        // draw over the images.
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AppCompatButton start = new AppCompatButton(inflater.getContext());
        start.setId(R.id.btn_start);
        start.setText("立即体验");
        FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots take 16 to 40 dp above the bottom edge, so a 48 dp margin puts the Start button
        // just above them.
        startParams.bottomMargin = (int) (48 * dp);
        root.addView(start, startParams);

        CirclePageIndicator dots = new CirclePageIndicator(inflater.getContext());
        dots.setId(R.id.indicator);
        FrameLayout.LayoutParams dotsParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (24 * dp), Gravity.BOTTOM);
        dotsParams.bottomMargin = (int) (16 * dp);
        root.addView(dots, dotsParams);

        TextView skip = new TextView(inflater.getContext());
        skip.setId(R.id.btn_skip);
        skip.setText("跳过");
        int pad = (int) (16 * dp);
        skip.setPadding(pad, pad, pad, pad);
        // Top end places the Skip text in the top-right corner in left-to-right layouts and
        // top-left in right-to-left ones.
        root.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    @Override public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs before any use of pagerGuide, btnStart or indicator below, since they are
        // first read here.
        unbinder = ButterKnife.bind(this, view);
        // Without arguments the guide has no pages.
        final int[] images = getArguments() == null ? new int[0] : getArguments().getIntArray(KEY_IMAGES);
        pagerGuide.setAdapter(new PagerAdapter() {
            @Override public int getCount() {
                return images.length;
            }

            @Override public boolean isViewFromObject(@NonNull android.view.View v, @NonNull Object o) {
                return v == o;
            }

            // The ImageView itself is the page key, which is why isViewFromObject compares by
            // identity and destroyItem can remove it directly.
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageResource(images[position]);
                container.addView(image);
                return image;
            }

            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((android.view.View) o);
            }
        });
        // The indicator gets the pager after the adapter is set, so it sees the final page count.
        indicator.setViewPager(pagerGuide);
        pagerGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                showStart(position);
            }
        });
        // Sets the button for the page shown before any selection change; a one-image guide, for
        // example, shows Start at once, since 0 equals count - 1.
        showStart(pagerGuide.getCurrentItem());
    }

    private void showStart(int position) {
        // With 3 images, Start is visible only at position 2; with none, count - 1 is -1, so it
        // stays hidden.
        btnStart.setVisibility(position == pagerGuide.getAdapter().getCount() - 1 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    void start(android.view.View v) {
        if (onStartListener != null) onStartListener.call();
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) unbinder.unbind();
        // Cleared so that a later onDestroyView does not unbind the same binding again.
        unbinder = null;
    }
}
