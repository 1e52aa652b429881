/*
 * Lists the games from GameBoostGames.getGames in a four-column grid, with an add cell after them.
 * Once the first cell is laid out, it is handed to GameCenterGuideController for a guide.
 * Positions below games.size() are games and position games.size() is the add cell. Taps open
 * either the add-game flow or boostAndLaunch with the game's icon URI. Back first lets the
 * controller hide a guide.
 */
package com.bridazo.test.module.gameboost;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.gameboost.controller.GameCenterGuideController;
import com.drabevik.max.cleaner.booster.support.AppIconLoader;
import com.drabevik.max.cleaner.booster.support.GameBoostGames;

import java.util.List;

/**
 * The game boost: the user's games and an add button. Tapping a game stops the other running apps and
 * opens it. Once laid out, GameCenterGuideController shows the guide that fits: add a game, boost a
 * game, or create the game box.
 */
public class GameBoostActivity extends HSAppCompatActivity {
    public List<ApplicationInfo> games;
    public RecyclerView gameList;
    public GameCenterGuideController guideController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_boost);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        toolbar.inflateMenu(R.menu.game_boost);
        // Any menu item leads to the create-folder guide, and whatever showCreateFolderGuide
        // returns is the consumed flag.
        toolbar.setOnMenuItemClickListener(item -> guideController.showCreateFolderGuide(toolbar));

        games = GameBoostGames.getGames();
        gameList = findViewById(R.id.game_list);
        gameList.setLayoutManager(new GridLayoutManager(this, 4));
        gameList.setAdapter(new GameAdapter());

        ViewStub maskStub = findViewById(R.id.game_boost_guide_mask_stub);
        guideController = new GameCenterGuideController(this, maskStub, "Main", 0,
                getResources().getDisplayMetrics().heightPixels, false);
        // Posting defers the lookup until the grid has laid out; before that,
        // findViewHolderForAdapterPosition returns null.
        gameList.post(this::showGuide);
    }

    public final void showGuide() {
        GameAdapter.GameHolder first = (GameAdapter.GameHolder) gameList.findViewHolderForAdapterPosition(0);
        // If cell 0 is still not laid out, or the page is closing, no guide is shown.
        if (first == null || isFinishing()) {
            return;
        }
        // The guide copies the first cell's icon over the mask, where the icon itself is.
        if (games.isEmpty()) {
            // With no games, cell 0 is the add cell, so the add-game guide points at it.
            guideController.showAddGameGuide(first.icon);
        } else {
            // Otherwise cell 0 shows games[0], whose label and icon URI go to the boost guide.
            ApplicationInfo game = games.get(0);
            guideController.showBoostGameGuide(first.icon, getPackageManager().getApplicationLabel(game).toString(),
                    GameBoostGames.iconUri(game));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is consumed only when the controller reports that it hid a guide; otherwise the
        // page closes as usual.
        if (guideController == null || !guideController.hide()) {
            super.onBackPressed();
        }
    }

    public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameHolder> {
        @NonNull
        @Override
        public GameHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GameHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_boost, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull GameHolder holder, int position) {
            // The position just past the last game is the add cell, e.g. position 3 with 3 games.
            if (position == games.size()) {
                holder.icon.setImageResource(R.drawable.game_boost_add_item);
                holder.name.setText(R.string.text_add);
                holder.itemView.setOnClickListener(v -> GameBoostGames.showAddGame(GameBoostActivity.this, "Main"));
                return;
            }
            ApplicationInfo game = games.get(position);
            AppIconLoader.with(GameBoostActivity.this).load(game.packageName).into(holder.icon);
            holder.name.setText(getPackageManager().getApplicationLabel(game));
            holder.itemView.setOnClickListener(v -> GameBoostGames.boostAndLaunch(GameBoostActivity.this, GameBoostGames.iconUri(game)));
        }

        @Override
        public int getItemCount() {
            // One more than the games for the add cell, so an empty list still shows one cell.
            return games.size() + 1;
        }

        public class GameHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView name;

            public GameHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.game_icon);
                name = itemView.findViewById(R.id.game_name);
            }
        }
    }
}
