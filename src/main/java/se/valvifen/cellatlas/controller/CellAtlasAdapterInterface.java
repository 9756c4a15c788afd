package se.valvifen.cellatlas.controller;

/**
 * This interface contains all the methods that have to be overridden by the activity that implements
 * it.
 */
public interface CellAtlasAdapterInterface {
    /**
     * Called for rows with no body text, which don't expand.
     */
    void onItemViewClicked(CellAtlasViewHolder holder);

    void onItemImageClicked(CellAtlasViewHolder holder, int index);

    /**
     * Receives -1 when no row is expanded.
     */
    void savePosition(int position);
}
