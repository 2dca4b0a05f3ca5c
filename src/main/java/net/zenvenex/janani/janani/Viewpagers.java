/*
 * Holds a carousel entry's id and image URL. ViewPagerAdapter reads only the URL, the one field
 * with a getter.
 */
package net.zenvenex.janani.janani;

public class Viewpagers {

    private String id;
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
