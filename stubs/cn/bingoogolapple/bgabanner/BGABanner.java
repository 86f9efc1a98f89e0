// Stand-in for BGABanner 2.2 (cn.bingoogolapple.bgabanner, not served for androidx): guide pages from
// drawable resources in a ViewPager. The enter view (found in the activity) shows only on the last page,
// the skip view on the others; both call the GuideDelegate.
package cn.bingoogolapple.bgabanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a plain ViewPager with no auto play and no indicator points, both of which
 * BGABanner offers. The enter view shows only on the last page and the skip view on the others.
 */
public class BGABanner extends RelativeLayout {
    private final ViewPager viewPager;
    private final List<ImageView> views = new ArrayList<>();
    private View enterView;
    private View skipView;

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateGuideViews(position);
            }
        });
    }

    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, final GuideDelegate delegate) {
        if (delegate == null) return;
        Activity activity = (Activity) getContext();
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                delegate.onClickEnterOrSkip();
            }
        };
        if (enterResId != 0) {
            enterView = activity.findViewById(enterResId);
            if (enterView != null) enterView.setOnClickListener(click);
        }
        if (skipResId != 0) {
            skipView = activity.findViewById(skipResId);
            if (skipView != null) skipView.setOnClickListener(click);
        }
        updateGuideViews(viewPager.getCurrentItem());
    }

    private void updateGuideViews(int position) {
        boolean last = views.isEmpty() || position == views.size() - 1;
        if (enterView != null) enterView.setVisibility(last ? VISIBLE : GONE);
        if (skipView != null) skipView.setVisibility(last ? GONE : VISIBLE);
    }

    public void setData(BGALocalImageSize localImageSize, ImageView.ScaleType scaleType, int... resIds) {
        views.clear();
        for (int resId : resIds) {
            ImageView view = new ImageView(getContext());
            view.setScaleType(scaleType == null ? ImageView.ScaleType.CENTER_CROP : scaleType);
            Bitmap bitmap = localImageSize == null ? null : decode(resId, localImageSize);
            if (bitmap != null) view.setImageBitmap(bitmap);
            else view.setImageResource(resId);
            views.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        updateGuideViews(0);
    }

    /** Samples the drawable down so that it fits within the maximum size. */
    private Bitmap decode(int resId, BGALocalImageSize size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size.getMaxWidth() || options.outHeight / (sample * 2) >= size.getMaxHeight()) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeResource(getResources(), resId, options);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }
}
