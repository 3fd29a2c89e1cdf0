/* Stand-in for the Facebook SDK's ShareFeedContent (com.facebook.share.model): a feed post of a
   link with its name, caption, description and picture. */
package com.facebook.share.model;

/**
 * Unlike the real class, this one extends no ShareContent base and has no toId, so only these five
 * link fields reach the feed dialog.
 */
public final class ShareFeedContent {
    private final String link;
    private final String linkName;
    private final String linkCaption;
    private final String linkDescription;
    private final String picture;

    private ShareFeedContent(Builder b) {
        link = b.link;
        linkName = b.linkName;
        linkCaption = b.linkCaption;
        linkDescription = b.linkDescription;
        picture = b.picture;
    }

    public String getLink() {
        return link;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getLinkCaption() {
        return linkCaption;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public String getPicture() {
        return picture;
    }

    public static final class Builder {
        private String link;
        private String linkName;
        private String linkCaption;
        private String linkDescription;
        private String picture;

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Builder setLinkName(String linkName) {
            this.linkName = linkName;
            return this;
        }

        public Builder setLinkCaption(String linkCaption) {
            this.linkCaption = linkCaption;
            return this;
        }

        public Builder setLinkDescription(String linkDescription) {
            this.linkDescription = linkDescription;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public ShareFeedContent build() {
            return new ShareFeedContent(this);
        }
    }
}
