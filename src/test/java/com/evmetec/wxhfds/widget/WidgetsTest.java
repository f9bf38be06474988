/*
 * Drives three custom widgets the way a layout pass would: an exact measure, then layout, then
 * draw into a Canvas subclass that records what is drawn. For MemoryCircleView, the recording
 * keeps the text drawn and counts lines by paint colour, so percentages and tick counts can be
 * asserted. Its animation runs by moving the main looper's clock through AppHost.advance.
 * ListViewSelfAdapt is checked for the width it takes from its rows, and ObservableScrollView for
 * the old and new offsets it reports.
 */
package com.evmetec.wxhfds.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.galnero.ui.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the home circle, the self-sizing list and the observable scroll view. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * draw() compares each line's paint colour with these two, so tick colours drawn by the circle
     * must match them exactly to be counted.
     */
    private static final int DONE = Color.parseColor("#1890FF"), TODO = Color.parseColor("#bbbbbb");

    /** What the circle draws: its texts, and how many ticks in the done and the background colour. */
    private static List<String> draw(MemoryCircleView circle, int[] ticks) {
        List<String> texts = new ArrayList<>();
        // Only drawText and drawLine are overridden; every other draw call goes to the plain
        // Canvas and is not recorded.
        circle.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                // ticks[0] counts done-colour lines and ticks[1] background-colour lines; a line
                // in any other colour is counted in neither.
                if (paint.getColor() == DONE) ticks[0]++;
                if (paint.getColor() == TODO) ticks[1]++;
            }
        });
        return texts;
    }

    @Test
    public void memoryCircleShowsPercentageAndFillsTicks() {
        MemoryCircleView circle = new MemoryCircleView(AppHost.app(), Robolectric.buildAttributeSet().build());
        // An exact 400 by 400 measure and layout give the circle a size before it draws.
        circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        circle.layout(0, 0, 400, 400);
        circle.setMax(200);
        circle.setProgress(37);
        int[] ticks = new int[2];
        // 37 of 200 is 18.5 percent and the text reads 18%, so the fraction is dropped, not
        // rounded.
        assertTrue(draw(circle, ticks).contains("18%"));
        // All 30 background ticks are drawn even while progress is partly filled.
        assertEquals(30, ticks[1]);
        // Integer arithmetic: 37 * 30 = 1110, and 1110 / 200 = 5, plus 1 gives 6 done ticks.
        assertEquals(37 * 30 / 200 + 1, ticks[0]);

        circle.setMax(100);
        circle.setProgress(100);
        // With recovery on, full progress reads 0% and only one tick is drawn in the done colour.
        circle.setRecovery(true);
        ticks = new int[2];
        assertTrue(draw(circle, ticks).contains("0%"));
        assertEquals(1, ticks[0]);
    }

    @Test
    public void memoryCircleBuiltInCodeDrawsAndStopLoadingEndsItsAnimation() {
        // Both constructors that take no attribute set must give a circle that draws 0% with its
        // 30 background ticks.
        for (MemoryCircleView circle : new MemoryCircleView[]{new MemoryCircleView(AppHost.app()), new MemoryCircleView(AppHost.app(), null, 0)}) {
            circle.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            circle.layout(0, 0, 400, 400);
            int[] ticks = new int[2];
            assertTrue(draw(circle, ticks).contains("0%"));
            assertEquals(30, ticks[1]);
            circle.startAnimation(0, 80, 1000);
            // Moving the looper 1100 ms runs the whole 1000 ms animation, so the text has left 0%.
            AppHost.advance(1100);
            assertFalse(draw(circle, new int[2]).contains("0%"));
            circle.startAnimation(0, 80, 1000);
            // stopLoading right after a start means the same 1100 ms leave the text at 0%.
            circle.stopLoading();
            AppHost.advance(1100);
            assertTrue(draw(circle, new int[2]).contains("0%"));
        }
    }

    @Test
    public void selfAdaptingListTakesItsWidestRow() {
        Context context = AppHost.app();
        // Rows 120, 300 and 80 wide; the widest, 300, sets the list's width.
        int[] widths = {120, 300, 80};
        ListViewSelfAdapt list = new ListViewSelfAdapt(context);
        list.setPadding(8, 0, 8, 0);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return widths.length; }
            public Object getItem(int i) { return i; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convert, ViewGroup parent) {
                View row = new View(context);
                row.setMinimumWidth(widths[i]);
                row.setMinimumHeight(40);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return row;
            }
        });
        FrameLayout parent = new FrameLayout(context);
        // The list starts with a 10 by 10 layout width and height, so the assertion below shows
        // that measuring replaced the width.
        parent.addView(list, new FrameLayout.LayoutParams(10, 10));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, list.getLayoutParams().width);
        // Measuring writes the widest row's 300 into the layout params width; the measured width
        // adds both paddings, 300 + 8 + 8 = 316.
        assertEquals(316, list.getMeasuredWidth());
    }

    @Test
    public void observableScrollViewReportsScrolls() {
        ObservableScrollView scroll = new ObservableScrollView(AppHost.app());
        View content = new View(AppHost.app());
        content.setMinimumHeight(2000);
        // Content 2000 tall inside a view 300 tall, so offsets 50 and 120 are in the scroll range.
        scroll.addView(content, new FrameLayout.LayoutParams(100, 2000));
        scroll.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 100, 300);
        List<String> seen = new ArrayList<>();
        // Each report is kept as "old->new", so the order and both values are checked.
        scroll.setOnScrollChangedListener((t, oldt) -> seen.add(oldt + "->" + t));
        scroll.scrollTo(0, 50);
        scroll.scrollTo(0, 120);
        scroll.setOnScrollChangedListener(null);
        // After the listener is cleared, this scroll is not reported, and the view does not fail
        // without a listener.
        scroll.scrollTo(0, 10);
        assertEquals("[0->50, 50->120]", seen.toString());
    }
}
