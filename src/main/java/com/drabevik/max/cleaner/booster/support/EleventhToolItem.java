/*
 * Declares the home page's GameBooster tool, handing ToolItem its key, the number 1, an icon, four
 * string resources, and GameBoostState.startGameBoost as its action.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's GameBooster tool.
 */
public class EleventhToolItem extends ToolItem {
    public EleventhToolItem() {
        super("GameBooster", 1, new ItemData(R.drawable.ic_more_func_game_boost, R.string.more_func_game_boost_name,
                R.string.more_func_game_boost_des, R.string.tool_button_boost, R.string.more_func_game_boost_alert), GameBoostState::startGameBoost);
    }
}
