/*
 * Extends ViewPager with a timer on a main-thread handler. startAutoScroll posts nextPage, which
 * moves one page forward with wrap-around and posts itself again while autoScroll holds and the
 * adapter has at least two pages. stopAutoScroll and every restart first remove pending posts, so
 * at most one nextPage is queued. The constructor uses reflection to replace ViewPager's private
 * scroller with a DurationScroller, whose factor scales the duration of each page change.
 */
package com.talromex.mway.xjmusic.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager that, while auto scroll is on, moves to the next page every interval and after the
 * last page starts again at the first. Page changes can be slowed by a duration factor.
 */
public class AutoLoopViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 5000L;
    private boolean autoScroll;
    private DurationScroller scroller;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // Only a pager with pages to move through keeps its timer.
            if (autoScroll && count > 1) {
                // Example: with 3 pages and page 2 showing, (2 + 1) % 3 moves to page 0.
                setCurrentItem((getCurrentItem() + 1) % count, true);
                // The runnable is posted again only here, so once the condition fails the loop
                // ends until startAutoScroll runs.
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoLoopViewPager(Context context) {
        this(context, null);
    }

    public AutoLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewPager keeps its Scroller private; swap in one whose durations can be scaled.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            scroller = new DurationScroller(context);
            field.set(this, scroller);
        } catch (Exception e) {
            // Without the replacement the pager keeps its own scroller, and
            // setScrollDurationFactor does nothing.
            scroller = null;
        }
    }

    /**
     * Takes effect from the next post; a delay already queued keeps the old interval.
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps repeated starts from queuing a second loop.
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(nextPage);
    }

    /** A new adapter may bring more pages, so a running auto scroll starts over with it. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (autoScroll) {
            startAutoScroll();
        }
    }

    private static class DurationScroller extends Scroller {
        double factor = 1.0;

        DurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Example: a factor of 2.0 turns a 250 ms page change into 500 ms; the product is cut
            // to an int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
