/*
 * Holds only constants: interface fields are implicitly public static final, so views read them as
 * Constant.ViewSize.TITLE_HEIGHT[index] without an instance. Each array has four entries, one per
 * view index, and every entry is a plain multiplier with no unit.
 */
package com.ralvevia.tc.constant;

/**
 * Sizes and colours of the platform's views. Each size array is indexed by the view's index:
 * 0 phone portrait, 1 phone landscape, 2 tablet portrait, 3 tablet landscape. A *_HEIGHT entry is a
 * share of the screen height, a *_WIDTH entry is a width to height ratio.
 */
public interface Constant {

    /**
     * Example: on a phone in landscape (index 1) with a screen 720 px high, TITLE_HEIGHT gives
     * 0.12 × 720 = 86.4 px.
     */
    interface ViewSize {
        float[] TITLE_HEIGHT = {0.08f, 0.12f, 0.06f, 0.08f};
        float[] TITLE_BACK_HEIGHT = {0.05f, 0.08f, 0.04f, 0.05f};
        float[] TITLE_NAME_HEIGHT = {0.04f, 0.06f, 0.03f, 0.04f};
        float[] TITLE_SET_HEIGHT = {0.05f, 0.08f, 0.04f, 0.05f};
        /**
         * Example: with ratio 3, a title item 40 px high is 120 px wide, and the same ratio holds
         * on all four indexes.
         */
        float[] TITLE_LOGIN_WIDTH = {3f, 3f, 3f, 3f};
        float[] TITLE_REGISTER_WIDTH = {3f, 3f, 3f, 3f};
        float[] TITLE_RETRIEVE_WIDTH = {4f, 4f, 4f, 4f};
        float[] TITLE_RESETPASSWORD_WIDTH = {4f, 4f, 4f, 4f};
        float[] TITLE_CLAUSE_WIDTH = {3f, 3f, 3f, 3f};
        float[] TITLE_BIND_WIDTH = {4f, 4f, 4f, 4f};
        float[] TITLE_BIND_FB_WIDTH = {5f, 5f, 5f, 5f};
        float[] TITLE_BIND_BAHA_WIDTH = {5f, 5f, 5f, 5f};
        float[] TITLE_BIG_PLAYER_WIDTH = {4f, 4f, 4f, 4f};
        float[] TITLE_ACCOUNT_MANAGER_WIDTH = {4f, 4f, 4f, 4f};
        float[] TITLE_ANNOUNCEMENT_HEIGHT = {0.08f, 0.1f, 0.06f, 0.08f};
        float[] TITLE_ANNOUNCEMENT_IMAGE_HEIGHT = {0.05f, 0.07f, 0.04f, 0.05f};
        float[] TITLE_ANNOUNCEMENT_WIDTH = {4f, 4f, 4f, 4f};
        float[] INPUT_ITEM_HEIGHT = {0.07f, 0.1f, 0.05f, 0.07f};
        /**
         * This is the one width row that differs by index. At index 0 on a 1280 px high screen,
         * the height is 0.07 × 1280 = 89.6 px and the width 1.9 × 89.6 ≈ 170 px, while index 1
         * uses 4.5.
         */
        float[] INPUT_ITEM_WIDTH = {1.9f, 4.5f, 2.5f, 4.5f};
        float[] COMMON_BUTTON_HEIGHT = {0.16f, 0.22f, 0.12f, 0.16f};
        float[] COMMON_BUTTON_LOGIN_WIDTH = {3f, 3f, 3f, 3f};
        float[] COMMON_BUTTON_REGISTER_WIDTH = {3f, 3f, 3f, 3f};
        float[] COMMON_BUTTON_RETRIEVE_WIDTH = {3f, 3f, 3f, 3f};
        float[] COMMON_BUTTON_RESET_PASSWORD_WIDTH = {3f, 3f, 3f, 3f};
        float[] COMMON_BUTTON_BIND_WIDTH = {3f, 3f, 3f, 3f};
        float[] COMMON_BUTTON_CLAUSE_SURE_WIDTH = {2.5f, 2.5f, 2.5f, 2.5f};
        float[] COMMON_BUTTON_CLAUSE_CANNEL_WIDTH = {2.5f, 2.5f, 2.5f, 2.5f};
        float[] COMMON_BUTTON_ACCOUNT_MANAGER_RESET_WIDTH = {5f, 5f, 5f, 5f};
        float[] COMMON_BUTTON_ACCOUNT_MANAGER_FREEBIND_WIDTH = {5f, 5f, 5f, 5f};
        float[] COMMON_BUTTON_ACCOUNT_MANAGER_FACEBOOKBIND_WIDTH = {5f, 5f, 5f, 5f};
        float[] TEXT_HEIGHT = {0.04f, 0.06f, 0.03f, 0.04f};
        float[] TEXT_RETRIVE_WIDTH = {3f, 3f, 3f, 3f};
        float[] TEXT_REGISTER_WIDTH = {3f, 3f, 3f, 3f};
        float[] TEXT_AGREE_WIDTH = {3f, 3f, 3f, 3f};
        float[] TEXT_PROTORL_WIDTH = {3f, 3f, 3f, 3f};
        float[] OTHER_LOGIN_TITLE_HEIGHT = {0.03f, 0.05f, 0.03f, 0.04f};
        float[] OTHER_LOGIN_TITLE_WIDTH = {6f, 6f, 6f, 6f};
        float[] THIRD_LOGIN_BUTTON_HEIGHT = {0.065f, 0.12f, 0.07f, 0.09f};
        float[] THIRD_LOGIN_BUTTON_GOOGLE_WIDTH = {2f, 2f, 2f, 2f};
        float[] ANNOUNCEMENT_BUTTON_HEIGHT = {0.1f, 0.14f, 0.08f, 0.1f};
    }

    /**
     * The leading FF is the alpha byte, so the colour is fully opaque; the string has the form
     * that android.graphics.Color.parseColor accepts.
     */
    interface ViewColor {
        /** ARGB of the pages' background. */
        String COLORS_BACKGROUND = "#FFE9EEF4";
    }
}
