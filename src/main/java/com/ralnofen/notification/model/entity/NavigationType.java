package com.ralnofen.notification.model.entity;

/**
 * Navigation targets of a notification. The index is the number carried as text in a push
 * (sType of a test prep model, the navigation type of legacy and TV pushes).
 */
public enum NavigationType {
    // legacy pushes
    TYPE_OPEN_APP(1),
    TYPE_OPEN_CART(2),
    TYPE_OPEN_BOOKDETAILS(3),
    TYPE_OPEN_BOOK_PAYMENT(4),
    TYPE_OPEN_BOOKHOME(5),
    TYPE_OPEN_BOOKLIST(6),
    TYPE_OPEN_MYLIBRARY(7),
    TYPE_OPEN_NEWS_LIST(8),
    TYPE_OPEN_NEWS_LIST_CATEGORY(9),
    TYPE_OPEN_NEWSITEM(10),
    TYPE_OPEN_TOPIC(11),

    // test prep pushes and deep links
    EP_HOME(100),
    EP_COURSE_WITH_FILTER(101),
    EP_COURSE_STEP_DETAIL(102),
    EP_SHARE(103),
    EP_BUY_STEPS(104),
    EP_PROFILE_HOME(105),
    EP_SETTINGS(106),
    EP_WEB_PAGE(107),
    EP_APP_REVIEW(108),
    EP_ADD_MORE_UNIT_DETAIL(109),
    EP_ADD_PREF(110),
    EP_NEWS_LIST(111),
    EP_NEWS_DETAIL(112),
    EP_DISCUSS_COMPOSE(113),
    EP_DISCUSS_OPEN(114),
    EP_DISCUSS_POST(115),
    EP_OPEN_QUIZ(116),
    EP_SIGN_IN(117),

    // TV pushes
    TYPE_TV_OPEN_TO_DETAIL(500);

    private final int index;

    NavigationType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the type with this index, or null when no type has it.
     */
    public static NavigationType fromIndex(int index) {
        for (NavigationType type : values()) {
            if (type.index == index) {
                return type;
            }
        }
        return null;
    }
}
