package app.hd.wallpapers.backgrounds.imagesearch;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the grid is scrolled near its end. Pages count from 1 after each
 * reset; a new page is asked for only once the previous one has added items.
 */
public abstract class EndlessRecyclerListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    /**
     * How many items may remain below the last visible one before the next page is asked for.
     */
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // The list shrank: it was replaced, so paging starts again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * For a list restored with its pages already loaded: the next page asked for is page + 1.
     */
    public void restoreState(int page, int totalItemCount) {
        currentPage = page;
        previousTotalItemCount = totalItemCount;
        loading = false;
    }

    public void resetState() {
        currentPage = 0;
        previousTotalItemCount = 0;
        loading = true;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
