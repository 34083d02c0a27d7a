/*
 * Stores ad placement numbers, which validate repairs in place.
 */
package unnamed;

/** 广告位置：首个广告的位置和广告间隔 */
class AdSettings {
    private int firstPosition = 3, interval = 5;

    /** 位置从 0 起、间隔至少为 1，越界时取默认值 */
    void validate() {
        // For example, firstPosition -1 becomes 3 and interval 0 becomes 5.
        if (firstPosition < 0) firstPosition = 3;
        if (interval < 1) interval = 5;
    }
}
