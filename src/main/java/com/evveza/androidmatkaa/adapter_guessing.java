/*
 * Lists guessing entries held as JSON objects. Each row is the platform's two-line list row, with
 * the object's "market" on the first line and its "guess" on the second. The list is kept by
 * reference, so whatever fills it after a reply has to notify the adapter before new rows appear.
 */
package com.evveza.androidmatkaa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;

/** One row a guessing entry: its market above its guess. */
public class adapter_guessing extends RecyclerView.Adapter<adapter_guessing.ViewHolder> {
    Context context;
    ArrayList<JSONObject> list;

    public adapter_guessing(Context context, ArrayList<JSONObject> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // optString returns an empty string for a missing key, so an entry without "market" or
        // "guess" shows a blank line instead of failing.
        holder.market.setText(list.get(position).optString("market"));
        holder.guess.setText(list.get(position).optString("guess"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView market, guess;

        ViewHolder(View view) {
            super(view);
            // text1 and text2 are the ids simple_list_item_2 gives its two lines.
            market = view.findViewById(android.R.id.text1);
            guess = view.findViewById(android.R.id.text2);
        }
    }
}
