/*
 * Callbacks a swipeable list sends to its client: rows opening, closing and moving under a swipe,
 * clicks on front and back views, row dismissal, reaching the first or last item, and choice
 * changes.
 */
package com.valsazo.anbei.teacher.widget.swipelistview;

public interface SwipeListViewListener {
	void onOpened(int position, boolean toRight);
	void onClosed(int position, boolean fromRight);
	void onListChanged();
	void onMove(int position, float x);
    void onStartOpen(int position, int action, boolean right);
    void onStartClose(int position, boolean right);
    int onChangeSwipeMode(int position);
    void onClickFrontView(int position);
    void onClickBackView(int position);
    void onDismiss(int[] reverseSortedPositions);

    void onFirstListItem();
    void onLastListItem();
    void onChoiceStarted();
    void onChoiceEnded();
    void onChoiceChanged(int position, boolean selected);
}
