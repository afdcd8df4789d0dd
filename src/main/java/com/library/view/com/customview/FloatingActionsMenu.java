package com.library.view.com.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A floating "+" button holding the menu items laid out inside it: a tap on the button opens the
 * menu (the items show) and another tap, or b(), closes it. The listener hears a() when it opens
 * and b() when it closes.
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface b_2 {
        void a();

        void b();
    }

    private Button addButton;
    private boolean expanded;
    private b_2 listener;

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
                    b();
                } else {
                    a();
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

    public void setOnFloatingActionsMenuUpdateListener(b_2 listener) {
        this.listener = listener;
    }

    /** Opens the menu. */
    public void a() {
        if (!expanded) {
            expanded = true;
            showItems(true);
            if (listener != null) {
                listener.a();
            }
        }
    }

    /** Closes the menu. */
    public void b() {
        if (expanded) {
            expanded = false;
            showItems(false);
            if (listener != null) {
                listener.b();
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
