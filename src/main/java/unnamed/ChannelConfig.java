/*
 * Holds the channel section of the server config: colors, channel tabs, margins and options. Only
 * getters are exposed, so all values come from deserialization. When Gson fills it, the field
 * initializers in Margins and Options survive for keys the JSON leaves out.
 */
package unnamed;

import java.util.List;

/** 频道：颜色、频道标签、边距和选项 */
class ChannelConfig {
    private Colors colors;
    /**
     * Stays null when the JSON has no channel list; ConfigParser.parseChannels turns that into an
     * empty list.
     */
    private List<ChannelTab> channels;
    private Margins margins;
    private Options options;
    /**
     * Both are 0 when absent.
     */
    private int shareMode, shareFlag;

    Colors getColors() { return colors; }
    List<ChannelTab> getChannels() { return channels; }
    Margins getMargins() { return margins; }
    Options getOptions() { return options; }
    int getShareMode() { return shareMode; }
    int getShareFlag() { return shareFlag; }

    /** 频道标签：名称和频道 key */
    static class ChannelTab {
        private final String name;
        private final String key;

        ChannelTab(String name, String key) {
            this.name = name;
            this.key = key;
        }

        String getName() { return name; }
    }

    /** 未下发的颜色为 null，取值时换成默认色 */
    static class Colors {
        private String primary, accent, selected, backgroundLight, tab, textDark, shadow, white, alert, text, hint, subText, red;

        String getPrimary() { return primary; }
        String getAccent() { return accent; }
        String getSelected() { return selected; }
        String getBackgroundLight() { return backgroundLight; }
        String getTab() { return tab; }
        String getTextDark() { return textDark; }
        String getShadow() { return shadow; }
        String getWhite() { return white; }
        String getAlert() { return alert; }
        String getText() { return text; }
        String getHint() { return hint; }
        String getSubText() { return subText; }
        String getRed() { return red; }
    }

    static class Margins {
        /**
         * Defaults apply whenever the server omits a key; a Margins object sent as
         * {"leftMargin":20} keeps topMargin 17 and rightMargin 13.
         */
        private int topMargin = 17, channelPadding = 12, bottomMargin = 15, leftMargin = 15, rightMargin = 13;
        private int itemHeight = 14, itemWidth = 17, iconSize = 12, iconPadding = 12;

        int getTopMargin() { return topMargin; }
        int getChannelPadding() { return channelPadding; }
        int getBottomMargin() { return bottomMargin; }
        int getLeftMargin() { return leftMargin; }
        int getRightMargin() { return rightMargin; }
        int getItemHeight() { return itemHeight; }
        int getItemWidth() { return itemWidth; }
        int getIconSize() { return iconSize; }
        int getIconPadding() { return iconPadding; }
    }

    static class Options {
        /**
         * tabCount and cardCount default to 4 and nightMode to 0; colorBlack stays null unless
         * sent.
         */
        private int tabCount = 4, cardCount = 4, nightMode;
        private String colorBlack;

        int getTabCount() { return tabCount; }
        int getCardCount() { return cardCount; }
        int getNightMode() { return nightMode; }
        String getColorBlack() { return colorBlack; }
    }
}
