/*
 * Quality values from the server. When a quality object is sent, missing keys keep 70, 70 and 50;
 * with no object, quality stays null.
 */
package unnamed;

/** 版式：图片、视频和封面的质量 */
class LayoutSettings {
    private Quality quality;

    Quality getQuality() { return quality; }

    static class Quality {
        private int imageQuality = 70, videoQuality = 70, coverQuality = 50;

        int getImageQuality() { return imageQuality; }
        int getVideoQuality() { return videoQuality; }
        int getCoverQuality() { return coverQuality; }
    }
}
