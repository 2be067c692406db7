package com.ralsavio.iteltv.models;

/**
 * A TV or radio channel as the server lists it. Gson fills the fields from the server's JSON and
 * AudioPreferences stores the playlist the same way, so the field names are the JSON keys. liked,
 * unliked and favorite are the signed-in viewer's flags, "0" or "1".
 */
public class Channel {
    private String id;
    private String name;
    private String logo;
    private String channelType;
    private String category;
    private String categoryId;
    private String categoryName;
    private String description;
    private String hd;
    private String live;
    private String views;
    private String likes;
    private String unlikes;
    private String liked;
    private String unliked;
    private String favorite;
    private String type;
    private String section;
    private String mediaType;
    private String keyBytes;
    private String streamUrl;
    private String ads;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getHd() {
        return hd;
    }

    public String getLive() {
        return live;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getUnlikes() {
        return unlikes;
    }

    public void setUnlikes(String unlikes) {
        this.unlikes = unlikes;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public String getUnliked() {
        return unliked;
    }

    public void setUnliked(String unliked) {
        this.unliked = unliked;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSection() {
        return section;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getKeyBytes() {
        return keyBytes;
    }

    /**
     * The address the players open the channel's stream from.
     */
    public String getStreamUrl() {
        return streamUrl;
    }

    /**
     * True when the server marks the channel as one that shows ads ("1").
     */
    public boolean hasAds() {
        return "1".equals(ads);
    }
}
