/*
 * A dislike dialog for the ad SDK that builds its view in code: one padded TextView per
 * FilterWord, stacked vertically in list order. A tap hands that word to the listener set through
 * setOnDislikeItemClick and then dismisses the dialog.
 */
package com.jaldenor.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;

import java.util.List;

/**
 * Lists the ad's dislike reasons; a tap reports that reason and closes the dialog.
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    private final List<FilterWord> words;
    /**
     * Must be set before any item can be tapped: the click handler calls it without a null check,
     * so a tap with no listener throws before the dialog closes.
     */
    private OnDislikeItemClick onDislikeItemClick;

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        // Kept by reference, not copied; it is read when onCreate builds the rows.
        this.words = words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        for (final FilterWord word : words) {
            TextView item = new TextView(getContext());
            item.setText(word.getName());
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, so it sees the dialog still showing.
                    onDislikeItemClick.onItemClick(word);
                    dismiss();
                }
            });
            list.addView(item);
        }
        setContentView(list);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }
}
