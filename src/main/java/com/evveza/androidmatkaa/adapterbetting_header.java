package com.evveza.androidmatkaa;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A grid cell a number, with a field for the amount bet on it. Amounts live in the bets map
 * shared with the screen: each edit writes it (an emptied field as "0") and calls removeGame so
 * the screen re-sums its total.
 */
public class adapterbetting_header extends RecyclerView.Adapter<adapterbetting_header.ViewHolder> {
    Context context;
    ArrayList<String> numbers;
    HashMap<String, String> bets;
    GameRemovable gameRemovable;

    public adapterbetting_header(Context context, ArrayList<String> numbers, HashMap<String, String> bets, GameRemovable gameRemovable) {
        this.context = context;
        this.numbers = numbers;
        this.bets = bets;
        this.gameRemovable = gameRemovable;
    }

    public HashMap<String, String> getHashmap() {
        return bets;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.betting_header_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String number = numbers.get(position);
        holder.number.setText(number);
        // The old watcher goes first, so showing the stored amount writes nothing back.
        holder.amount.removeTextChangedListener(holder.watcher);
        String amount = bets.containsKey(number) ? bets.get(number) : "0";
        holder.amount.setText(amount.equals("0") ? "" : amount);
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                bets.put(number, editable.length() == 0 ? "0" : editable.toString());
                gameRemovable.removeGame(holder.getAdapterPosition());
            }
        };
        holder.amount.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        EditText amount;
        TextWatcher watcher;

        ViewHolder(View view) {
            super(view);
            number = view.findViewById(R.id.number);
            amount = view.findViewById(R.id.amount);
        }
    }
}
