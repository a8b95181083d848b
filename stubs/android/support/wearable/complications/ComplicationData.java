/*
 * Stand-in, not the library: the data a provider hands a watch face complication, of
 * android.support.wearable.complications (the wearable support library is not served here).
 */
package android.support.wearable.complications;

/**
 * Keeps the short text, title and value a Builder set.
 */
public class ComplicationData {

    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;

    private final ComplicationText shortText;
    private final ComplicationText shortTitle;
    private final float value;

    private ComplicationData(Builder builder) {
        shortText = builder.shortText;
        shortTitle = builder.shortTitle;
        value = builder.value;
    }

    public ComplicationText getShortText() {
        return shortText;
    }

    public ComplicationText getShortTitle() {
        return shortTitle;
    }

    public float getValue() {
        return value;
    }

    public static class Builder {
        private ComplicationText shortText;
        private ComplicationText shortTitle;
        private float value;

        /**
         * Ignores the type; the library keeps it and checks its required fields in build.
         */
        public Builder(int type) {
        }

        public Builder setShortText(ComplicationText shortText) {
            this.shortText = shortText;
            return this;
        }

        public Builder setShortTitle(ComplicationText shortTitle) {
            this.shortTitle = shortTitle;
            return this;
        }

        public Builder setValue(float value) {
            this.value = value;
            return this;
        }

        public Builder setMinValue(float minValue) {
            return this;
        }

        public Builder setMaxValue(float maxValue) {
            return this;
        }

        public ComplicationData build() {
            return new ComplicationData(this);
        }
    }
}
