// Stand-in for com.bigkoo:convenientbanner, which no registry serves: shows one page per item, made by the holder,
// turns to the next page every given ms, and shows one indicator dot per page (the current one's with the second drawable).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

public class ConvenientBanner extends RelativeLayout {
    /**
     * The library's enum also offers ALIGN_PARENT_LEFT and CENTER_HORIZONTAL; this stub has only
     * this value.
     */
    public enum PageIndicatorAlign { ALIGN_PARENT_RIGHT }

    private final FrameLayout pages;
    private final LinearLayout dots;
    private int[] indicator;
    private int current;
    private long interval;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show(current + 1 < pages.getChildCount() ? current + 1 : 0);
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(dots, params);
    }

    public <T> ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        pages.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            Holder<T> holder = holderCreator.createHolder();
            pages.addView(holder.createView(getContext()));
            holder.UpdateUI(getContext(), i, datas.get(i));
        }
        show(0);
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] ids) {
        indicator = ids;
        dots.removeAllViews();
        for (int i = 0; i < pages.getChildCount(); i++) {
            dots.addView(new ImageView(getContext()));
        }
        show(current);
        return this;
    }

    /**
     * Ignores align and always pins the dots right, while the library aligns them as asked.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT);
        dots.requestLayout();
        return this;
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        interval = autoTurningTime;
        stopTurning();
        postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    /**
     * Pages sit stacked and change only by visibility, so they cannot be swiped, unlike the
     * library's ViewPager.
     */
    private void show(int page) {
        current = page;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.INVISIBLE);
        }
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicator[i == page ? 1 : 0]);
        }
    }
}
