package com.lorlalin.fontli;

/**
 * Attribute sets the app's views read with obtainStyledAttributes.
 */
public class Attributes {

    public static final class Styleables {
        /**
         * Index 0 is behavior_offset, a dimension.
         */
        public static final int[] ProfileImageBehavior = R.styleable.ProfileImageBehavior;
        /**
         * Index 0 is behavior_offset, a dimension.
         */
        public static final int[] ProfileNameBehavior = R.styleable.ProfileNameBehavior;
    }
}
