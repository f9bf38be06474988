// Stand-in for CardFragmentPagerAdapter of the ViewPagerCards sample app (com.github.rubensousa.viewpagercards,
// rubensousa/ViewPagerCards), rebuilt on androidx. The app adds no card fragments to it (it only hands it to a
// ShadowTransformer), so it carries none: no pages, and no card at any position.
package com.github.rubensousa.viewpagercards;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardFragmentPagerAdapter extends FragmentStatePagerAdapter implements CardAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final float baseElevation;

    public CardFragmentPagerAdapter(FragmentManager fm, float baseElevation) {
        super(fm);
        this.baseElevation = baseElevation;
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        if (position >= fragments.size() || !(fragments.get(position).getView() instanceof CardView)) {
            return null;
        }
        return (CardView) fragments.get(position).getView();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
