package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A floating "+" button holding the menu items laid out inside it: a tap on the button opens the
 * menu (the items show) and another tap, or collapse(), closes it. The listener hears
 * onMenuExpanded() when it opens and onMenuCollapsed() when it closes.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private Button addButton;
    private boolean expanded;
    private OnFloatingActionsMenuUpdateListener listener;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        addButton = new Button(context);
        addButton.setText("+");
        addButton.setId(com.jalsaria.hardware.R.id.fab_expand_menu_button);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showItems(false);
        addView(addButton);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    /** Opens the menu. */
    public void expand() {
        if (!expanded) {
            expanded = true;
            showItems(true);
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    /** Closes the menu. */
    public void collapse() {
        if (expanded) {
            expanded = false;
            showItems(false);
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }

    private void showItems(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != addButton) {
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
