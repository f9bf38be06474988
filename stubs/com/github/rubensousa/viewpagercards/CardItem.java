// Stand-in for CardItem of the ViewPagerCards sample app (com.github.rubensousa.viewpagercards,
// rubensousa/ViewPagerCards), in the app's three-string form: a title, the button text and an image url.
package com.github.rubensousa.viewpagercards;

public class CardItem {
    private final String title;
    private final String text;
    private final String imageUrl;

    public CardItem(String title, String text, String imageUrl) {
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
