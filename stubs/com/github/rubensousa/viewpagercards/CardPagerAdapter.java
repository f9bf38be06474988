// Stand-in for CardPagerAdapter of the ViewPagerCards sample app (com.github.rubensousa.viewpagercards,
// rubensousa/ViewPagerCards), rebuilt on androidx with its card built in code: a CardView with the title, the
// image (loaded by Glide from the item's url) and a button, labelled with the item's text, that turns to the next card.
package com.github.rubensousa.viewpagercards;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {
    private final List<CardView> views = new ArrayList<>();
    private final List<CardItem> data = new ArrayList<>();
    private float baseElevation;

    public void addCardItem(CardItem item) {
        views.add(null);
        data.add(item);
    }

    @Override
    public float getBaseElevation() {
        return baseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return views.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Context context = container.getContext();
        CardItem item = data.get(position);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        CardView card = new CardView(context);
        card.setUseCompatPadding(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setTextSize(20);
        title.setText(item.getTitle());
        box.addView(title);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        box.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Glide.with(context).load(item.getImageUrl()).into(image);
        Button button = new Button(context);
        button.setText(item.getText());
        button.setOnClickListener(v -> {
            if (container instanceof ViewPager) {
                ((ViewPager) container).setCurrentItem(position + 1, true);
            }
        });
        box.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        card.addView(box);
        container.addView(card);
        if (baseElevation == 0) {
            baseElevation = card.getCardElevation();
        }
        card.setMaxCardElevation(baseElevation * MAX_ELEVATION_FACTOR);
        views.set(position, card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        views.set(position, null);
    }
}
