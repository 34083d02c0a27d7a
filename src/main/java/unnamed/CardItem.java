/*
 * A model of one video card with private fields and package-private getters only, so nothing in
 * this file sets the values. The author is a nested type that holds just a name.
 */
package unnamed;

import java.util.List;

/** 一张视频卡片 */
class CardItem {
    private long groupId;
    private String title;
    private int videoDuration;
    private long videoSize;
    private String category;
    private Author author;
    private int contentType;
    private boolean stick;
    private List<String> coverList;

    long getGroupId() { return groupId; }
    String getTitle() { return title; }
    int getVideoDuration() { return videoDuration; }
    long getVideoSize() { return videoSize; }
    String getCategory() { return category; }
    Author getAuthor() { return author; }
    int getContentType() { return contentType; }
    boolean isStick() { return stick; }
    List<String> getCoverList() { return coverList; }

    static class Author {
        private String name;

        String getName() { return name; }
    }
}
