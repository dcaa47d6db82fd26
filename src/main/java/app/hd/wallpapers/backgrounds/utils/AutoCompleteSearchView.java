/*
 * Extends the support SearchView so that each non-empty edit of its query text asks a suggestion
 * service for completions and shows them in the field's dropdown. Each change builds a URL from
 * the suggest_url string resource plus the text and queues a Volley JSON array request, and the
 * response replaces the suggestion list. Choosing a suggestion puts it into the query and submits
 * it.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.SearchView;

import app.hd.wallpapers.backgrounds.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;

public class AutoCompleteSearchView extends SearchView implements TextWatcher {
    private SearchView.SearchAutoComplete searchAutoComplete;
    /**
     * Backing list of the dropdown adapter; each response clears and refills it before a new
     * adapter is set.
     */
    ArrayList<String> hint = new ArrayList<>();
    private RequestQueue requestQueue;
    private String searchString;
    private Context mContext;

    public AutoCompleteSearchView(Context context) {
        super(context);
        setSearch(context);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSearch(context);
    }

    public AutoCompleteSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSearch(context);
    }

    private void updateSuggestions(JSONArray jsonArray) {
        try {
            // Only element 1 of the response is read, and it must be an array of strings. If it is
            // missing or of another type, the exception is caught before the list is cleared, so
            // the earlier suggestions stay.
            final JSONArray suggestions = jsonArray.getJSONArray(1);

            hint.clear();

            for (int k = 0; k < suggestions.length(); k++) {
                hint.add(suggestions.getString(k));
            }

            final ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_item, hint);
            searchAutoComplete.setAdapter(adapter);
        } catch (Exception e) {
            Logger.error("Exception", "" + e);
        }
    }

    /**
     * Every constructor runs this. It looks up the SearchView's inner text field and attaches this
     * view as its text watcher and item click handler.
     */
    private void setSearch(Context context) {
        mContext = context;
        searchAutoComplete = AutoCompleteSearchView.this.findViewById(androidx.appcompat.R.id.search_src_text);
        searchAutoComplete.addTextChangedListener(this);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchString = (String) parent.getItemAtPosition(position);
                // The watcher is detached while setQuery writes the chosen text, so filling in a
                // suggestion sends no new request. It is attached again right after.
                searchAutoComplete.removeTextChangedListener(AutoCompleteSearchView.this);
                AutoCompleteSearchView.this.setQuery(searchString, true);
                searchAutoComplete.addTextChangedListener(AutoCompleteSearchView.this);
            }
        });
    }

    /**
     * Empty; TextWatcher requires it, and only onTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s != null && !TextUtils.isEmpty(s)) {

            // One queue per view, created on the first typed character.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(mContext);
            }

            // The typed text is URL-encoded, so spaces and symbols reach the service intact.
            JsonArrayRequest request = new JsonArrayRequest
                    (mContext.getString(R.string.suggest_url) + Uri.encode(s.toString()),
                            array -> updateSuggestions(array),
                            error -> Logger.error("Exception", "Volley exception " + error));

            requestQueue.add(request);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
