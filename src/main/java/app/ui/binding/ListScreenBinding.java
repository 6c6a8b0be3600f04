/*
 * Binds a list screen by looking up a header, a RecyclerView, a ProgressBar, a Guideline and a
 * Toolbar in that order under one root. The header view is wrapped through ListHeaderBinding.bind
 * as soon as it is found, before the other lookups run.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import app.lib.consent.ViewIds;

public final class ListScreenBinding implements h.i0.a_2 {
    public final ListHeaderBinding header;

    public final ProgressBar progress;

    public final Toolbar toolbar;

    public final RecyclerView list;

    /**
     * Stores the views as given, with no checks; bind is the path that ensures each one is
     * non-null.
     */
    public ListScreenBinding(ConstraintLayout root, ListHeaderBinding header, RecyclerView list, ProgressBar progress,
            Guideline listGuide, Toolbar toolbar) {
        this.header = header;
        this.progress = progress;
        this.toolbar = toolbar;
        this.list = list;
    }

    public static ListScreenBinding bind(View root) {
        int id = ViewIds.listHeader;
        final View headerView = root.findViewById(id);
        if (headerView != null) {
            // Runs ListHeaderBinding.bind on the nested view, so any exception it throws surfaces
            // before the RecyclerView is checked.
            ListHeaderBinding header = ListHeaderBinding.bind(headerView);

            id = ViewIds.recyclerView;
            RecyclerView list = root.findViewById(id);
            if (list != null) {
                id = ViewIds.progressBar;
                ProgressBar progress = root.findViewById(id);
                if (progress != null) {
                    // The guideline must be present for bind to succeed.
                    id = ViewIds.guideline;
                    Guideline listGuide = root.findViewById(id);
                    if (listGuide != null) {
                        id = ViewIds.toolbar;
                        Toolbar toolbar = root.findViewById(id);
                        if (toolbar != null) {
                            return new ListScreenBinding((ConstraintLayout) root, header, list, progress, listGuide, toolbar);
                        }
                    }
                }
            }
        }
        // id holds the first lookup that returned null; for example, a missing toolbar with
        // everything else present reports ViewIds.toolbar.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
