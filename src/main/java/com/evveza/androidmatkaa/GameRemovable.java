package com.evveza.androidmatkaa;

/** Told by the bet adapters when a bid is removed or its amount changes. */
public interface GameRemovable {
    void removeGame(int position);
}
