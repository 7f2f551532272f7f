package online.talberex.onlynovelbrowser.fragment;

import online.talberex.onlynovelbrowser.constant.NovelState;

/**
 * Maps NovelState ordinals to switch case indices.
 */
public final class NovelStateSwitchMap {
    /**
     * Sized from the enum, so states not set below keep 0 and match no case; values 1 to 3 must
     * match the case labels.
     */
    public static final int[] $SwitchMap$online$talberex$onlynovelbrowser$constant$NovelState = new int[NovelState.values().length];

    static {
        $SwitchMap$online$talberex$onlynovelbrowser$constant$NovelState[NovelState.SEARCHED.ordinal()] = 1;
        $SwitchMap$online$talberex$onlynovelbrowser$constant$NovelState[NovelState.HISTORY.ordinal()] = 2;
        $SwitchMap$online$talberex$onlynovelbrowser$constant$NovelState[NovelState.COLLECT.ordinal()] = 3;
    }
}
