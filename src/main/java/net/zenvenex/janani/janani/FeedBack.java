/*
 * Holds one piece of feedback as three private strings, an id, a title and the feedback text.
 * Nothing is checked or defaulted, so any field that is never set stays null.
 */
package net.zenvenex.janani.janani;

public class FeedBack {

    private String id;
    private String title;
    private String feedback;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
