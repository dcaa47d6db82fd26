package app.hd.wallpapers.backgrounds.listener;

/**
 * Callbacks for selection, item, page and reload events on category views.
 */
public interface CategoryActionListener {


    void onSelectionChanged(int position, boolean visibility);

    void onItemChanged(String name, int position, boolean visibility);

    void onPageSelected(int position);

    void onRetry();

    void onRefresh();

}
