/*
 * Hard-coded Android resource IDs for the footer layouts, views, strings and drawables that the
 * endless-loading classes use in place of generated R references. They resolve correctly only
 * while they match the R values generated for the app they are built into.
 */
package com.galderel.endlessrecyclerview;

final public class ResourceIds
{
    public final static class LayoutIds
    {
        /**
         * These values double as FooterAdapter view types, so a wrapped adapter must not return
         * the same integers from getItemViewType.
         */
        public final static int loadingFooterLayout = 2131427464;
        public final static int emptyFooterLayout = 2131427463;
    }

    public static final class ViewIds
    {
        public final static int loadingText = 2131296662;
        public final static int loadingProgress = 2131296478;
        public final static int loadingContainer = 2131296522;
        public final static int emptyContainer = 2131296408;
        public final static int emptyImage = 2131296349;
        public final static int emptyMessage = 2131296631;
        public final static int retryButton = 2131296632;
    }

    public static final class StringIds
    {
        public final static int loadingText = 2131624001;
        public final static int endText = 2131624000;
        public final static int emptyText = 2131623999;
    }

    public static final class DrawableIds
    {
        public final static int noContentIcon = 2131230993;
        public final static int networkErrorIcon = 2131230995;
    }
}
