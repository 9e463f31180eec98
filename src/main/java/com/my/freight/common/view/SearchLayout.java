/*
 * Builds its single EditText in code and lets it fill the row; the editor-action handler treats
 * the search action or an enter key-down as a submit, hides the soft keyboard, then calls the one
 * listener if set.
 */
package com.my.freight.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.my.freight.R;

/**
 * A search box: one line of text whose keyboard key is "search". Pressing it (or enter) hides the
 * keyboard and tells the listener, which reads the text through getEtSearch().
 */
public class SearchLayout extends LinearLayout {

    public interface OnKeyBoardClickListener {
        void onKeyBoardClick();
    }

    private final EditText etSearch;
    private OnKeyBoardClickListener listener;

    public SearchLayout(Context context) {
        this(context, null);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Created in code, so no layout resource is inflated; subclasses can add more children
        // around it.
        etSearch = new EditText(context);
        etSearch.setSingleLine(true);
        etSearch.setTextSize(14);
        etSearch.setBackgroundResource(R.color.common_color_bg);
        // Gives the soft keyboard a search key, which reports IME_ACTION_SEARCH to the handler
        // below.
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Enter can arrive as a KeyEvent with another actionId; only its key-down counts, so
            // the key-up of the same press does not submit a second time.
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN;
            // Returning false leaves every other action to the EditText's default handling.
            if (actionId != EditorInfo.IME_ACTION_SEARCH && !enter) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard before the listener runs, using this field's window token.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (listener != null) {
                listener.onKeyBoardClick();
            }
            return true;
        });
        // Width 0 with weight 1: the field takes all the space its siblings leave, such as the
        // spinner SwitchSearchLayout puts in front of it.
        addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public EditText getEtSearch() {
        return etSearch;
    }

    public void setOnKeyBoardClickListener(OnKeyBoardClickListener listener) {
        this.listener = listener;
    }
}
