/*
 * Re-exports the consent layouts' view ids from the generated R class as int fields, so the
 * bindings look views up through ViewIds rather than R.id. Each field holds the same value as the
 * R.id field of the same name. Renaming or removing a view id in the layouts breaks this class at
 * compile time, not at lookup time.
 */
package app.lib.consent;

import com.lorrafen.chamy.R;

/**
 * The view ids of the consent layouts that the bindings look up.
 */
public final class ViewIds {
    public static final int fragmentContainer = R.id.fragmentContainer;

    public static final int webHeader = R.id.webHeader;

    public static final int noticeText = R.id.noticeText;

    public static final int acceptButton = R.id.acceptButton;

    public static final int progressBar = R.id.progressBar;

    public static final int toolbar = R.id.toolbar;

    public static final int webView = R.id.webView;

    public static final int checkBox = R.id.checkBox;

    public static final int icon = R.id.icon;

    public static final int heading = R.id.heading;

    public static final int description = R.id.description;

    public static final int actions = R.id.actions;

    public static final int labelOne = R.id.labelOne;

    public static final int labelTwo = R.id.labelTwo;

    public static final int labelThree = R.id.labelThree;

    public static final int valueLabel = R.id.valueLabel;

    public static final int detailLabel = R.id.detailLabel;

    public static final int toggle = R.id.toggle;

    public static final int extras = R.id.extras;

    public static final int note = R.id.note;

    public static final int hint = R.id.hint;

    public static final int status = R.id.status;

    public static final int valueText = R.id.valueText;
}
