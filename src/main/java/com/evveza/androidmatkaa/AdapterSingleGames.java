/*
 * Extends the read-only bid rows with a visible delete control. Tapping it passes the row's
 * current adapter position to the GameRemovable, which owns the lists and decides what is removed
 * and how the rows are refreshed.
 */
package com.evveza.androidmatkaa;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/** The rows of AdapterSingleGamesConfirm, each with a control that removes its bid. */
public class AdapterSingleGames extends AdapterSingleGamesConfirm {
    GameRemovable gameRemovable;

    public AdapterSingleGames(Context context, ArrayList<String> numbers, ArrayList<String> amounts, ArrayList<String> markets, GameRemovable gameRemovable) {
        super(context, numbers, amounts, markets);
        this.gameRemovable = gameRemovable;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.delete.setVisibility(View.VISIBLE);
        // getAdapterPosition is read at click time, not at bind time, so a row that moved after an
        // earlier removal still reports where it now sits.
        holder.delete.setOnClickListener(v -> gameRemovable.removeGame(holder.getAdapterPosition()));
    }
}
