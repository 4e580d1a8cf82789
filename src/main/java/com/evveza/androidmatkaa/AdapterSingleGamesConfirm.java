/*
 * Shows bids as rows built from three parallel lists (number, amount, market), which the caller
 * owns and keeps at equal length. Only numbers sets the row count, so a shorter amounts or markets
 * list would throw an IndexOutOfBoundsException while binding. Each row comes from
 * single_game_row. Its delete view is found but left as the layout sets it; AdapterSingleGames
 * makes it visible.
 */
package com.evveza.androidmatkaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One read-only row a bid: its number, amount and OPEN/CLOSE (or nothing), at the same index of
 * the three parallel lists.
 */
public class AdapterSingleGamesConfirm extends RecyclerView.Adapter<AdapterSingleGamesConfirm.ViewHolder> {
    Context context;
    /**
     * The three lists are kept by reference, not copied. Changes the owner makes appear once it
     * notifies the adapter.
     */
    ArrayList<String> numbers, amounts, markets;

    public AdapterSingleGamesConfirm(Context context, ArrayList<String> numbers, ArrayList<String> amounts, ArrayList<String> markets) {
        this.context = context;
        this.numbers = numbers;
        this.amounts = amounts;
        this.markets = markets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.single_game_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.number.setText(numbers.get(position));
        holder.amount.setText(amounts.get(position));
        holder.type.setText(markets.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from numbers alone.
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * delete is looked up in every row so that the subclass can show it and give it a click
         * listener.
         */
        TextView number, amount, type, delete;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            amount = view.findViewById(R.id.amount);
            type = view.findViewById(R.id.type);
            delete = view.findViewById(R.id.delete);
        }
    }
}
