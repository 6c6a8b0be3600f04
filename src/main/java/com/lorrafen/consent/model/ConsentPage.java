/*
 * Describes one page of a consent flow as resource ids and flags. It is built through an inner
 * Builder and passed between components as a Parcelable. newBuilder creates the page first and the
 * Builder writes straight into it, so build returns that same instance with the collected message
 * ids attached. buildMessage joins the message strings in the order they were added. The two
 * ConstraintSets count in equals and hashCode but are not written to the Parcel, so a page rebuilt
 * from a Parcel has both set to null.
 */
package com.lorrafen.consent.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.util.ObjectsCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConsentPage implements Parcelable {
    private List<Integer> messageIds;
    private int nextButton;
    private int buttonTitle;
    private int style;
    private String id;
    private int title;
    private boolean required;
    private int imageRes;
    private ConstraintSet constraintSet;
    private ConstraintSet tabletConstraintSet;
    private int layoutRes;
    private boolean scrollable;
    public static final Creator<ConsentPage> CREATOR = new Creator<ConsentPage>() {
        public ConsentPage createFromParcel(Parcel source) {
            return new ConsentPage(source);
        }

        public ConsentPage[] newArray(int size) {
            return new ConsentPage[size];
        }
    };

    /**
     * Two pages are equal only when both are exactly ConsentPage and all twelve fields match,
     * including the message order and both constraint sets.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ConsentPage that = (ConsentPage)o;
            // The nested conditions return false at the first field that differs and compare the
            // constraint sets last.
            return this.title != that.title ? false : (!ObjectsCompat.equals(this.messageIds, that.messageIds) ? false : (this.imageRes != that.imageRes ? false : (this.nextButton != that.nextButton ? false : (this.buttonTitle != that.buttonTitle ? false : (this.style != that.style ? false : (this.layoutRes != that.layoutRes ? false : (this.required != that.required ? false : (this.scrollable != that.scrollable ? false : (!ObjectsCompat.equals(this.id, that.id) ? false : (!ObjectsCompat.equals(this.constraintSet, that.constraintSet) ? false : ObjectsCompat.equals(this.tabletConstraintSet, that.tabletConstraintSet)))))))))));
        } else {
            return false;
        }
    }

    /**
     * Hashes the same twelve fields that equals compares, so equal pages always give equal hashes.
     */
    public int hashCode() {
        return ObjectsCompat.hash(this.id, this.title, this.messageIds, this.imageRes, this.nextButton, this.buttonTitle, this.style, this.layoutRes, this.required, this.scrollable, this.constraintSet, this.tabletConstraintSet);
    }

    /**
     * Reached only through newBuilder, which wraps the new page in a Builder.
     */
    private ConsentPage(String id) {
        this.id = id;
        this.messageIds = new ArrayList();
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Reordering either side
     * would shift every later value.
     */
    private ConsentPage(Parcel in) {
        this.messageIds = new ArrayList();
        this.id = in.readString();
        this.title = in.readInt();
        in.readList(this.messageIds, Integer.class.getClassLoader());
        this.imageRes = in.readInt();
        this.nextButton = in.readInt();
        this.buttonTitle = in.readInt();
        this.style = in.readInt();
        this.layoutRes = in.readInt();
        // Booleans travel as bytes, and any nonzero byte reads as true.
        this.required = in.readByte() != 0;
        this.scrollable = in.readByte() != 0;
    }

    public String getId() {
        return this.id;
    }

    public int getTitle() {
        return this.title;
    }

    public int getStyle() {
        return this.style;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the ten parcelled fields in the order the Parcel constructor reads them back; the
     * constraint sets are skipped.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.title);
        dest.writeList(this.messageIds);
        dest.writeInt(this.imageRes);
        dest.writeInt(this.nextButton);
        dest.writeInt(this.buttonTitle);
        dest.writeInt(this.style);
        dest.writeInt(this.layoutRes);
        dest.writeByte((byte)(this.required ? 1 : 0));
        dest.writeByte((byte)(this.scrollable ? 1 : 0));
    }

    public int getButtonTitle() {
        return this.buttonTitle;
    }

    public int getImageRes() {
        return this.imageRes;
    }

    public int getLayoutRes() {
        return this.layoutRes;
    }

    public boolean isRequired() {
        return this.required;
    }

    public boolean isScrollable() {
        return this.scrollable;
    }

    public int getNextButton() {
        return this.nextButton;
    }

    /**
     * Each id is resolved with getText, so styled text keeps its spans. For ids [a, b] the result
     * is a's text followed directly by b's with no separator. An empty list gives an empty result.
     */
    public CharSequence buildMessage(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Iterator iterator = this.messageIds.iterator();

        while(iterator.hasNext()) {
            Integer id = (Integer)iterator.next();
            builder.append(context.getText(id));
        }

        return builder;
    }

    public ConstraintSet getConstraintSet() {
        return this.constraintSet;
    }

    public void setConstraintSet(ConstraintSet constraintSet) {
        this.constraintSet = constraintSet;
    }

    public ConstraintSet getTabletConstraintSet() {
        return this.tabletConstraintSet;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setTabletConstraintSet(ConstraintSet constraintSet) {
        this.tabletConstraintSet = constraintSet;
    }

    /**
     * Builder is an inner class, so each builder is tied to the page created here, and its setters
     * change that page directly.
     */
    public static Builder newBuilder(String id) {
        return (new ConsentPage(id)).new Builder();
    }

    public class Builder {
        /**
         * Collects message ids apart from the page until build copies the reference across.
         */
        private final ArrayList<Integer> messages;

        public Builder() {
            this.messages = new ArrayList();
        }

        public Builder addMessage(int messageRes) {
            this.messages.add(messageRes);
            return this;
        }

        public Builder setNextButton(int nextButton) {
            ConsentPage.this.nextButton = nextButton;
            return this;
        }

        public Builder setButtonTitle(int buttonTitle) {
            ConsentPage.this.buttonTitle = buttonTitle;
            return this;
        }

        public Builder setImageRes(int imageRes) {
            ConsentPage.this.imageRes = imageRes;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            ConsentPage.this.layoutRes = layoutRes;
            return this;
        }

        public Builder setStyle(int style) {
            ConsentPage.this.style = style;
            return this;
        }

        public Builder setTitle(int title) {
            ConsentPage.this.title = title;
            return this;
        }

        public Builder setRequired(boolean required) {
            ConsentPage.this.required = required;
            return this;
        }

        /**
         * Hands over the builder's own list, not a copy, so a later addMessage on the same builder
         * also changes the built page. Calling build again returns the same instance.
         */
        public ConsentPage build() {
            ConsentPage.this.messageIds = this.messages;
            return ConsentPage.this;
        }
    }
}
