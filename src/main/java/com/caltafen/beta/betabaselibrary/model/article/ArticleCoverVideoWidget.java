/*
 * Cover video settings read by Gson. Each field carries a SerializedName equal to its own name, so
 * renaming a Java field leaves its JSON key unchanged. It holds layout values, poster settings,
 * per-platform URLs, caption text and IDs for several video sources, with videoType kept as plain
 * text. The two alignments are stored as raw strings and converted to enums on every getter call,
 * so their getters and setters are not symmetric.
 */
package com.caltafen.beta.betabaselibrary.model.article;

import com.caltafen.beta.betabaselibrary.model.edition.EditionHorizontalAlignment;
import com.caltafen.beta.betabaselibrary.model.edition.EditionVerticalAlignment;
import com.google.gson.annotations.SerializedName;

public class ArticleCoverVideoWidget {
    /**
     * Kept as raw text rather than EditionVerticalAlignment, so Gson copies whatever string the
     * JSON holds; conversion waits until getAlignmentVertical.
     */
    @SerializedName("alignmentVertical")
    private String alignmentVertical;
    @SerializedName("alignmentHorizontal")
    private String alignmentHorizontal;
    @SerializedName("columnWidth")
    private int columnWidth;
    @SerializedName("showPosterFrame")
    private boolean showPosterFrame;
    @SerializedName("placement")
    private String placement;
    @SerializedName("videoType")
    private String videoType;
    @SerializedName("posterPath")
    private String posterPath;
    /**
     * Separate URL fields per platform; this class does not choose between them.
     */
    @SerializedName("urlIos")
    private String urlIos;
    @SerializedName("urlAndroid")
    private String urlAndroid;
    @SerializedName("title")
    private String title;
    @SerializedName("caption")
    private String caption;
    @SerializedName("credit")
    private String credit;
    @SerializedName("brightcoveAccountId")
    private String brightcoveAccountId;
    @SerializedName("brightcovePolicyKey")
    private String brightcovePolicyKey;
    @SerializedName("brightcoveVideoId")
    private String brightcoveVideoId;
    @SerializedName("field59VideoId")
    private String field59VideoId;
    @SerializedName("youtubeVideoId")
    private String youtubeVideoId;

    /**
     * Seventeen positional parameters, fifteen of them Strings, so two IDs or URLs passed in
     * swapped order compile without warning. When Gson builds this class without running the
     * constructor, a key missing from the JSON leaves its field at null, 0 or false.
     */
    public ArticleCoverVideoWidget(String alignmentVertical, String alignmentHorizontal, int columnWidth, boolean showPosterFrame, String placement, String videoType, String posterPath, String urlIos, String urlAndroid, String title, String caption, String credit, String brightcoveAccountId, String brightcovePolicyKey, String brightcoveVideoId, String field59VideoId, String youtubeVideoId) {
        this.alignmentVertical = alignmentVertical;
        this.alignmentHorizontal = alignmentHorizontal;
        this.columnWidth = columnWidth;
        this.showPosterFrame = showPosterFrame;
        this.placement = placement;
        this.videoType = videoType;
        this.posterPath = posterPath;
        this.urlIos = urlIos;
        this.urlAndroid = urlAndroid;
        this.title = title;
        this.caption = caption;
        this.credit = credit;
        this.brightcoveAccountId = brightcoveAccountId;
        this.brightcovePolicyKey = brightcovePolicyKey;
        this.brightcoveVideoId = brightcoveVideoId;
        this.field59VideoId = field59VideoId;
        this.youtubeVideoId = youtubeVideoId;
    }

    public String getField59VideoId() {
        return this.field59VideoId;
    }

    public void setField59VideoId(String field59VideoId) {
        this.field59VideoId = field59VideoId;
    }

    /**
     * Parses on each call and leaves the stored string untouched, so whatever parse does with null
     * or unknown text applies to every read.
     */
    public EditionVerticalAlignment getAlignmentVertical() {
        return EditionVerticalAlignment.parse(alignmentVertical);
    }

    /**
     * Takes the raw string form, not the enum that the getter returns; pass the same text the JSON
     * would carry.
     */
    public void setAlignmentVertical(String alignmentVertical) {
        this.alignmentVertical = alignmentVertical;
    }

    /**
     * Same rule as the vertical alignment: the raw string is parsed on each call.
     */
    public EditionHorizontalAlignment getAlignmentHorizontal() {
        return EditionHorizontalAlignment.parse(alignmentHorizontal);
    }

    /**
     * Takes the raw string; the getter returns the parsed enum.
     */
    public void setAlignmentHorizontal(String alignmentHorizontal) {
        this.alignmentHorizontal = alignmentHorizontal;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public boolean isShowPosterFrame() {
        return showPosterFrame;
    }

    public void setShowPosterFrame(boolean showPosterFrame) {
        this.showPosterFrame = showPosterFrame;
    }

    public String getPlacement() {
        return placement;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getPosterPath() {
        return posterPath;
    }

    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    public String getUrlIos() {
        return urlIos;
    }

    public void setUrlIos(String urlIos) {
        this.urlIos = urlIos;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    public void setUrlAndroid(String urlAndroid) {
        this.urlAndroid = urlAndroid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getBrightcoveAccountId() {
        return brightcoveAccountId;
    }

    public void setBrightcoveAccountId(String brightcoveAccountId) {
        this.brightcoveAccountId = brightcoveAccountId;
    }

    public String getBrightcovePolicyKey() {
        return brightcovePolicyKey;
    }

    public void setBrightcovePolicyKey(String brightcovePolicyKey) {
        this.brightcovePolicyKey = brightcovePolicyKey;
    }

    public String getBrightcoveVideoId() {
        return brightcoveVideoId;
    }

    public void setBrightcoveVideoId(String brightcoveVideoId) {
        this.brightcoveVideoId = brightcoveVideoId;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }
}
