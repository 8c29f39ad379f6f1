/*
 * Carries the discuss configuration returned by the meta endpoint: a version string, the
 * selectable tags, the report reasons, image size limits and a content length limit. Fields are
 * reachable only through getters, so instances are filled by deserialization and not changed
 * afterwards through this class. toString renders every field for logging.
 */
package com.privovan.discussionboard.model.entity.server;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *  This entity denotes the discuss metadata returned by backend which contains constraints for discuss and others
 */
public class DiscussMetaData implements Serializable {

    private String version;
    private ArrayList<DiscussTag> tags;
    private ArrayList<DiscussReportReason> reportReasons;
    /**
     * These limits are primitive ints, so a response that omits them leaves 0 rather than null.
     */
    private int imgMaxWidth;
    private int imgMaxHeight;
    private int contentLength;

    public String getVersion() {
        return version;
    }

    public ArrayList<DiscussTag> getTags() {
        return tags;
    }

    public ArrayList<DiscussReportReason> getReportReasons() {
        return reportReasons;
    }

    public int getImgMaxWidth() {
        return imgMaxWidth;
    }

    public int getImgMaxHeight() {
        return imgMaxHeight;
    }

    public int getContentLength() {
        return contentLength;
    }

    @Override
    public String toString() {
        // The lists print through ArrayList's own toString, which calls each element's toString:
        // DiscussTag prints its id and name, and DiscussReportReason prints its display text.
        StringBuilder builder = new StringBuilder();
        builder.append("DiscussMetaData [version = ").append(this.version).append(", tags = ")
        .append(this.tags).append(", reportReasons = ").append(this.reportReasons)
        .append(", max width = ").append(this.imgMaxWidth).append(", max height = ")
        .append(this.imgMaxHeight).append(", content length = ")
        .append(this.contentLength).append("]");
        return builder.toString();
    }
}
