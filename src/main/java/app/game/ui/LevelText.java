package app.game.ui;

/**
 * The level table shown on LevelSelectView's five buttons, easiest first. The time limits and
 * shadow-guard counts in the descriptions are GameState's.
 */
public class LevelText {

    public static final String[] names = {
            "第一关 · 初入迷宫",
            "第二关 · 幽暗回廊",
            "第三关 · 暗影徘徊",
            "第四关 · 迷雾深处",
            "第五关 · 永夜之心"
    };

    public static final String[] descriptions = {
            "限时120秒 · 1个暗影守卫",
            "限时100秒 · 2个暗影守卫",
            "限时80秒 · 3个暗影守卫",
            "限时70秒 · 4个暗影守卫",
            "限时60秒 · 5个暗影守卫"
    };

    /** Colours of the game; colors[0] is the glowing orb's. */
    public static final int[] colors = { 0xFF00FFAA };
}
