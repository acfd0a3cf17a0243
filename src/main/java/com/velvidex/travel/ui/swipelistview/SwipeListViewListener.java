package com.velvidex.travel.ui.swipelistview;

/**
 * Implementers must define every callback, since none has a body here. onChangeSwipeMode is the
 * only one that returns a value, an int chosen per position; the others are notifications. The
 * open and close callbacks report direction through a boolean.
 */
public interface SwipeListViewListener
{

    /**
     * Called before start action
     *
     * @param position
     * @param right
     */
    void onStartOpen(int position, int action, boolean right);

    /**
     * Called before start close
     *
     * @param position
     * @param right
     */
    void onStartClose(int position, boolean right);

    /**
     * Called when open
     *
     * @param position
     */
    void onOpened(int position, boolean toRight);

    /**
     * Called when close
     *
     * @param position
     */
    void onClosed(int position, boolean fromRight);

    /**
     * Called when exist swiped item
     */
    void onListChanged();

    /**
     * Called when user is moving one item
     *
     * @param position
     * @param x
     */
    void onMove(int position, float x);

    /**
     * Called when users clicks on a list item
     *
     * @param position
     */
    void onClickFrontView(int position);

    /**
     * Called when user click on back view
     *
     * @param position
     */
    void onClickBackView(int position);

    /**
     * Called when dismiss item
     *
     * @param reverseSortedPositions
     */
    void onDismiss(int[] reverseSortedPositions);

    /**
     * Start choice mode
     */
    void onChoiceStarted();

    /**
     * End choice mode
     */
    void onChoiceEnded();

    /**
     * When choice item
     *
     * @param position
     * @param selected
     */
    void onChoiceChanged(int position, boolean selected);

    /**
     * Call before start change swipe mode
     */
    public int onChangeSwipeMode(int position);

    /**
     * Call when we reach the beginning of the list
     */
    void onFirstListItem();

    /**
     * Call when we reach the end of the list
     */
    void onLastListItem();

}
