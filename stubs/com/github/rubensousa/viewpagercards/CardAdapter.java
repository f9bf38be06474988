// Stand-in for CardAdapter of the ViewPagerCards sample app (com.github.rubensousa.viewpagercards,
// rubensousa/ViewPagerCards), rebuilt on androidx: what ShadowTransformer needs from an adapter.
package com.github.rubensousa.viewpagercards;

import androidx.cardview.widget.CardView;

public interface CardAdapter {
    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
