// Stand-in for ShadowTransformer of the ViewPagerCards sample app (com.github.rubensousa.viewpagercards,
// rubensousa/ViewPagerCards), rebuilt on androidx: while the pager scrolls it raises the card coming into view
// and lowers the one leaving, and with scaling on it also grows the current card.
package com.github.rubensousa.viewpagercards;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private final ViewPager viewPager;
    private final CardAdapter adapter;
    private float lastOffset;
    private boolean scalingEnabled;

    public ShadowTransformer(ViewPager viewPager, CardAdapter adapter) {
        this.viewPager = viewPager;
        this.adapter = adapter;
        viewPager.addOnPageChangeListener(this);
    }

    public void enableScaling(boolean enable) {
        if (scalingEnabled != enable && viewPager.getCurrentItem() < adapter.getCount()) {
            CardView currentCard = adapter.getCardViewAt(viewPager.getCurrentItem());
            if (currentCard != null) {
                currentCard.animate().scaleX(enable ? 1.1f : 1f).scaleY(enable ? 1.1f : 1f);
            }
        }
        scalingEnabled = enable;
    }

    @Override
    public void transformPage(View page, float position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float baseElevation = adapter.getBaseElevation();
        boolean goingLeft = lastOffset > positionOffset;
        // going back, the pager reports the page on the left as position
        int current = goingLeft ? position + 1 : position;
        int next = goingLeft ? position : position + 1;
        float offset = goingLeft ? 1 - positionOffset : positionOffset;
        if (next > adapter.getCount() - 1 || current > adapter.getCount() - 1) {
            return;
        }
        CardView currentCard = adapter.getCardViewAt(current);
        if (currentCard != null) {
            if (scalingEnabled) {
                currentCard.setScaleX(1 + 0.1f * (1 - offset));
                currentCard.setScaleY(1 + 0.1f * (1 - offset));
            }
            currentCard.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * (1 - offset));
        }
        CardView nextCard = adapter.getCardViewAt(next);
        if (nextCard != null) {
            if (scalingEnabled) {
                nextCard.setScaleX(1 + 0.1f * offset);
                nextCard.setScaleY(1 + 0.1f * offset);
            }
            nextCard.setCardElevation(baseElevation + baseElevation * (CardAdapter.MAX_ELEVATION_FACTOR - 1) * offset);
        }
        lastOffset = positionOffset;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
